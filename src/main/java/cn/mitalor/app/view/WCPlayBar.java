/*
 * Shows a compact now-playing bar for the application's PlayService and passes playback commands
 * to it. At construction it inflates its layout, registers mPlayCallback with the service and, if
 * a player already exists, fills in the title, cover and play/pause state. Every service callback
 * is forwarded to an optional external callback, while view changes go through mHandler messages
 * or a UI-thread runnable. Registration is dropped on detach and restored on the next attach,
 * unless setOnPlayCallback(null) removed it. Public methods turn course beans into PlayItem lists
 * for the service and toggle or switch the playing course by id.
 */
package cn.mitalor.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mitalor.app.R;
import cn.mitalor.app.bean.ClazzDetail;
import cn.mitalor.app.bean.ClazzExpNews;
import cn.mitalor.app.core.WCApplication;
import cn.mitalor.app.lib.util.ImageLoader;
import cn.mitalor.app.lib.view.RoundImageView;
import cn.mitalor.app.modules.clazz.activity.NewClazzPlayActivity;
import cn.mitalor.app.service.PlayService;

import com.torsano.lib.core.utils.ExIs;
import com.torsano.lib.core.utils.ExThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 播放栏
 */
public class WCPlayBar extends LinearLayout {

    /**
     * Message codes handled by mHandler: 1001 fills title and cover from the current item, while
     * 1002 and 1003 switch the status icon and close button for playing or paused.
     */
    private static final int WHAT_MESSAGE_INIT_VIEW = 1001; // 初始化布局
    private static final int WHAT_MESSAGE_INIT_VIEW_IS_PLAY_TRUE = 1002; // 播放状态初始化
    private static final int WHAT_MESSAGE_INIT_VIEW_IS_PLAY_FALSE = 1003; // 暂停状态初始化
    private static final int WHAT_MESSAGE_INIT_VIEW_PLAY_TIME = 1004;

    private Context mContext;
    private RoundImageView mPIvImage;
    private TextView mPTvTitle;
    private TextView mPTvDesc;
    private View mRootView;
    private ImageView mPIvClose;
    private ImageView mPIvShowPlay;
    private ImageView mPIvPlayStatus; // 播放状态

    /**
     * Taken from the application once in init; when it is null the bar stays inert, because no
     * listeners are set and every public entry point except loopList returns early.
     */
    private PlayService mService;
    /**
     * Optional external listener; each event mPlayCallback receives is passed on to it after the
     * bar updates itself.
     */
    private PlayService.OnPlayCallback mCallback;
    /**
     * True while mPlayCallback is registered with the service, so detaching removes it only once.
     */
    private boolean mListening; // 监听已注册
    /**
     * Set when detaching removed the registration, so that only that case re-registers on the next
     * attach.
     */
    private boolean mRelistenOnAttach; // 重新挂载时恢复监听

    public WCPlayBar(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public WCPlayBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below resolve against it.
        LayoutInflater.from(mContext).inflate(R.layout.layout_clazz_new_play, this, true);
        mRootView = findViewById(R.id.ll_content_play);
        mPIvImage = (RoundImageView) findViewById(R.id.iv_image);
        mPTvTitle = (TextView) findViewById(R.id.tv_title);
        mPTvDesc = (TextView) findViewById(R.id.tv_desc);
        mPIvClose = (ImageView) findViewById(R.id.iv_close);
        mPIvShowPlay = (ImageView) findViewById(R.id.iv_show_play);
        mPIvPlayStatus = (ImageView) findViewById(R.id.iv_play_status);

        // Returning here when there is no service skips the click listeners and the registration,
        // leaving the bar as inflated.
        mService = WCApplication.Companion.getInstance().getPlayService();
        if (mService == null) {
            return;
        }

        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayListView();
            }
        });

        mPIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mService.stop();
            }
        });

        // 播放的监听
        mService.addOnPlayListener(mPlayCallback);
        // Marks the registration so onDetachedFromWindow knows there is something to remove.
        mListening = true;
        // When a player already exists, the bar is populated at once instead of waiting for the
        // next onPlay. The messages are queued in order, so the title and cover are set before the
        // icon for the current pause state.
        if (mService.getFmlPlayer() != null) {
            mHandler.sendEmptyMessage(WHAT_MESSAGE_INIT_VIEW);
            if (mService.getFmlPlayer().isPausing()) {
                mHandler.sendEmptyMessage(WHAT_MESSAGE_INIT_VIEW_IS_PLAY_FALSE);
            } else {
                mHandler.sendEmptyMessage(WHAT_MESSAGE_INIT_VIEW_IS_PLAY_TRUE);
            }
        }
    }

    /**
     * A non-null callback is only stored. Null also unregisters mPlayCallback and clears
     * mRelistenOnAttach, so a later attach does not re-register it and the bar stops following the
     * service.
     */
    public void setOnPlayCallback(PlayService.OnPlayCallback callback) {
        this.mCallback = callback;
        if (mCallback == null && mService != null) {
            mService.removeOnPlayListener(mPlayCallback);
            mListening = false;
            mRelistenOnAttach = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores only a registration that onDetachedFromWindow removed, so a bar whose callback
        // was cleared stays unregistered.
        if (mService != null && mRelistenOnAttach) {
            mService.addOnPlayListener(mPlayCallback);
            mListening = true;
            mRelistenOnAttach = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the registration while the view is off screen and remembers to restore it on the
        // next attach.
        if (mService != null && mListening) {
            mService.removeOnPlayListener(mPlayCallback);
            mListening = false;
            mRelistenOnAttach = true;
        }
    }

    /**
     * Built before init() runs, because field initializers execute after super() and before the
     * constructor body, so init can register it and post to mHandler.
     */
    private PlayService.OnPlayCallback mPlayCallback = new PlayService.OnPlayCallback() {
        @Override
        public void onStop() {
            // Hides the bar directly rather than through mHandler.
            WCPlayBar.this.mRootView.setVisibility(GONE);
            if (WCPlayBar.this.mCallback != null) {
                WCPlayBar.this.mCallback.onStop();
            }
        }

        @Override
        public void onPrepared(PlayService.PlayItem item) {
            if (WCPlayBar.this.mCallback != null) {
                WCPlayBar.this.mCallback.onPrepared(item);
            }
        }

        @Override
        public void onStart() {
            // Clears the time text, which onProgress fills again with each update.
            WCPlayBar.this.mPTvDesc.setText("");
            if (WCPlayBar.this.mCallback != null) {
                WCPlayBar.this.mCallback.onStart();
            }
        }

        @Override
        public void onPause() {
            // Posts the paused state, which shows the close button and the ic_zt icon.
            WCPlayBar.this.mHandler.sendEmptyMessage(WHAT_MESSAGE_INIT_VIEW_IS_PLAY_FALSE);
            if (WCPlayBar.this.mCallback != null) {
                WCPlayBar.this.mCallback.onPause();
            }
        }

        @Override
        public void onError(@NotNull String message) {
            if (WCPlayBar.this.mCallback != null) {
                WCPlayBar.this.mCallback.onError(message);
            }
        }

        @Override
        public void onPlay(@Nullable PlayService.PlayItem item) {
            // Refreshes title and cover for the new item, then shows the playing state; both
            // messages go to mHandler in that order.
            WCPlayBar.this.mHandler.sendEmptyMessage(WHAT_MESSAGE_INIT_VIEW);
            mHandler.sendEmptyMessage(WHAT_MESSAGE_INIT_VIEW_IS_PLAY_TRUE);
            if (WCPlayBar.this.mCallback != null) {
                WCPlayBar.this.mCallback.onPlay(item);
            }
        }

        @Override
        public void onMaxProgress(int max) {
            if (WCPlayBar.this.mCallback != null) {
                WCPlayBar.this.mCallback.onMaxProgress(max);
            }
        }

        @Override
        public void onProgress(@NotNull String time, final int precent) {
            // The time text is set through ExThread.executeByUI instead of directly in the
            // callback.
            ExThread.INSTANCE.executeByUI(new Runnable() {
                @Override
                public void run() {
                    WCPlayBar.this.mPTvDesc.setText(time);
                }
            });

            if (WCPlayBar.this.mCallback != null) {
                WCPlayBar.this.mCallback.onProgress(time, precent);
            }
        }

        @Override
        public void onCompletion(PlayService.PlayItem item) {
            if (WCPlayBar.this.mCallback != null) {
                WCPlayBar.this.mCallback.onCompletion(item);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_MESSAGE_INIT_VIEW:
                    // With no current item the message is dropped and the bar keeps its previous
                    // visibility and content.
                    if (WCPlayBar.this.mService == null || WCPlayBar.this.mService.getPlayItem() == null)
                        return;

                    WCPlayBar.this.mRootView.setVisibility(VISIBLE);
                    WCPlayBar.this.mPTvTitle.setText(WCPlayBar.this.mService.getPlayItem().getMTitle());
                    ImageLoader.loadImage(WCApplication.Companion.getContext(), WCPlayBar.this.mService.getPlayItem().getMImageUrl(), mPIvImage);
                    break;
                case WHAT_MESSAGE_INIT_VIEW_IS_PLAY_TRUE: // 播放
                    // While playing the close button is hidden, so stop is only offered while
                    // paused.
                    mPIvClose.setVisibility(GONE);
                    mPIvPlayStatus.setImageResource(R.drawable.ic_bf);
                    mPIvPlayStatus.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current item's id is passed to play(), which toggles because it
                            // matches the current item; here it pauses.
                            if (mService.getMCurItem() != null && mService.getMCurItem().getMId() != null) {
                                play(mService.getMCurItem().getMId());
                            }
                        }
                    });
                    break;
                case WHAT_MESSAGE_INIT_VIEW_IS_PLAY_FALSE: // 暂停
                    // Paused state shows the close button, which stops the service.
                    mPIvClose.setVisibility(VISIBLE);
                    mPIvPlayStatus.setImageResource(R.drawable.ic_zt);
                    mPIvPlayStatus.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same toggle as the playing case; with the player pausing, play()
                            // resumes it.
                            if (mService.getMCurItem() != null && mService.getMCurItem().getMId() != null) {
                                play(mService.getMCurItem().getMId());
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 添加详情页推荐课程播放列表
     */
    public void addListOfShowTeacher(List<ClazzDetail> mList, String teacherId) {
        // Null or empty input leaves the service's list untouched.
        if (mService == null || ExIs.INSTANCE.isEmpty(mList)) {
            return;
        }
        List<PlayService.PlayItem> playItemList = new ArrayList<>();
        Iterator<ClazzDetail> iterator = mList.iterator();
        while (iterator.hasNext()) {
            ClazzDetail clazzDetail = iterator.next();
            PlayService.PlayItem playItem = new PlayService.PlayItem();
            // ID is turned into a string here, and every item gets the same teacherId and the
            // teacher type.
            playItem.setMId(clazzDetail.ID.toString());
            playItem.setMUrl(clazzDetail.Media);
            playItem.setMImageUrl(clazzDetail.PlayCover);
            playItem.setMTitle(clazzDetail.ClassName);
            playItem.setMClazzType(PlayService.PlayItem.Companion.getTYPE_CLAZZ_TEACHER());
            playItem.setMTeacherId(teacherId);
            playItem.setMIsFree(clazzDetail.IsFree);
            playItem.setMClazzDetail(clazzDetail);
            playItem.setMTeacher(clazzDetail.teacher);
            playItem.setPptimagelist(clazzDetail.pptimagelist);
            playItemList.add(playItem);
        }
        // Unlike addListOfTodayList, no loopList call follows, so the looping setting is left as
        // it was.
        mService.initPlayList(playItemList);
    }

    /**
     * 添加今日列表到播放列表
     */
    public void addListOfTodayList(List<ClazzExpNews> mList) {
        // Null or empty input leaves the service's list untouched.
        if (mService == null || ExIs.INSTANCE.isEmpty(mList)) {
            return;
        }
        List<PlayService.PlayItem> playItemList = new ArrayList<>();
        Iterator<ClazzExpNews> iterator = mList.iterator();
        while (iterator.hasNext()) {
            ClazzExpNews clazzExpNews = iterator.next();
            PlayService.PlayItem playItem = new PlayService.PlayItem();
            // ID is used as a string directly, and no teacher id is set for today items.
            playItem.setMId(clazzExpNews.ID);
            playItem.setMUrl(clazzExpNews.Media);
            playItem.setMImageUrl(clazzExpNews.Cover);
            playItem.setMTitle(clazzExpNews.Title);
            playItem.setMClazzType(PlayService.PlayItem.Companion.getTYPE_CLAZZ_TODAY());
            playItem.setMClazzExpNews(clazzExpNews);
            playItem.setMTeacher(clazzExpNews.teacher);
            playItem.setPptimagelist(clazzExpNews.pptimagelist);
            playItemList.add(playItem);
        }
        mService.initPlayList(playItemList);
        // Looping is turned off after each list replacement.
        loopList(false);
    }

    /**
     * 播放或暂停详情页课程
     */
    public void playShowTeacher(ClazzDetail item) {
        if (mService == null) {
            return;
        }
        // Converts the bean's ID the same way addListOfShowTeacher does, so it matches the
        // PlayItem ids built there.
        play(item.ID.toString());
    }

    /**
     * 播放或暂停今日列表课程
     */
    public void playShowTodayList(ClazzExpNews item) {
        if (mService == null) {
            return;
        }
        play(item.ID);
    }

    /**
     * 切换播放课程
     *
     * @param id 课程id
     */
    public void play(final String id) {
        // The decision runs later on mHandler's thread, so it reads the service state at that time
        // rather than at call time.
        if (mService == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same id as the current item toggles: with current id "12", play("12") pauses if
                // it is playing and resumes if it is pausing. A different id such as "15", or no
                // current item or player, makes the service play that id.
                if (mService.getFmlPlayer() != null && mService.getMCurItem() != null && mService.getMCurItem().getMId() != null && mService.getMCurItem().getMId().equals(id)) {
                    if (mService.getFmlPlayer().isPausing()) {
                        mService.play();
                    } else {
                        mService.pause();
                    }
                } else {
                    mService.play(id);
                }
            }
        });
    }

    /**
     * 设置下一首播放是否再次循环播放
     */
    public void loopList(boolean isLooping) {
        // No null check on mService here, unlike the other entry points.
        mService.loopList(isLooping);
    }

    /**
     * 显示播放列表
     */
    public void showPlayListView() {
        // The cast requires the bar to be created with an Activity context; any other context
        // throws ClassCastException.
        NewClazzPlayActivity.Companion.start((Activity) getContext());
    }

    /**
     * 获取播放的服务类
     */
    public PlayService getServicePlay() {
        // May be null when the application provided no service at construction.
        return mService;
    }
}
