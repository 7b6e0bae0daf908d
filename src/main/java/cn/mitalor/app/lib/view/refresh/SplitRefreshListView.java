/*
 * Wraps a list in a pull-to-refresh layout whose header area can slide up out of view, and shows a
 * footer at the bottom while more items load. The view tree is this frame, then a
 * SwipeRefreshLayout, then a vertical LinearLayout, then the header container above a frame
 * holding the list. Collapsing moves the whole refresh layout upward by up to maxTranslationY,
 * which is kept equal to header height minus minTopHeight. The refresh layout is also made that
 * much taller, so the list still reaches the bottom. The list calls back through the Refreshable
 * methods to move the header, fling it and ask for load-more; load-more runs only with the header
 * fully collapsed and pauses pull-down refresh until the host calls loadMoreFinished.
 */
package cn.mitalor.app.lib.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mitalor.app.lib.common.R;

/**
 * 可下拉刷新、支持上拉加载更多、可以实现列表头部可收缩功能(需要启用功能，并实现收缩的列表内容)的列表
 *     <br/> 1、如果顶部还有其他内容，比如Banner，当上滑列表时，其他内容同比例收起顶部布局中，最后成为只有列表的全屏效果，
 *     并且内容中最后一项也不能上滑超出底部的效果
 *     <br/> 2、继承自{@link RefreshableListView}的列表或者列表控件，均支持此种顶部收缩的效果
 *     <br/> 3、下拉刷新发生的时间与列表数据是否到达底部无关
 *     <br/> 4、上拉刷新时间触发的时机是当前列表内容确定到底时才触发
 */
public class SplitRefreshListView extends FrameLayout implements Refreshable {

    /**
     * Fired once each time loadMoreIfNeeded decides to start a load; the host must end it with
     * loadMoreFinished or onRefreshComplete, or no further load can start.
     */
    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives the collapse distance in pixels passed to onHeaderMoved, where 0 is fully expanded,
     * plus the start and finish notices forwarded from the Refreshable callbacks.
     */
    public static interface OnHeaderMovedListener {
        void onHeaderMoved(float translationY);
        void onHeaderMoveStarted();
        void onHeaderMoveFinished();
    }

    /**
     * Vertical column inside the refresh layout holding headerParent and then listParent.
     */
    protected LinearLayout contentView;
    private OnHeaderMovedListener onHeaderMovedListener;
    private SwipeRefreshLayout refreshView;
    private LinearLayout headerParent;
    private OnLoadMoreListener onLoadMoreListener;
    protected boolean topRefreshEnabled;
    /**
     * Read from XML with a default of true; it stays false when the view is built without
     * attributes, so such a view starts without a bottom footer.
     */
    protected boolean enableAllBottomRefresh;
    /**
     * Gates HeaderTouchHandlder; when false, touches on the header are still consumed but move
     * nothing.
     */
    private boolean enableHeaderMove;
    /**
     * Set while a load-more is running, which stops loadMoreIfNeeded from firing again until
     * loadMoreFinished clears it.
     */
    private boolean loadingMore;
    /**
     * Frame holding the list and, once setEmptyView is called, the empty view stacked on top of
     * it; null when createListView returns null.
     */
    protected FrameLayout listParent;
    private RefreshableListView listView;
    protected String footerLoadingInfo;
    protected Drawable footerIcon;
    protected int footerIconSize;
    protected int footerPaddingTop;
    protected int footerPaddingBottom;
    private Animation loadingAnimation;
    /**
     * Largest collapse distance, header height minus minTopHeight; it stays 0 until the header has
     * been laid out with a positive height.
     */
    private int maxTranslationY;
    /**
     * Part of the header, in pixels, that stays visible when fully collapsed; never negative.
     */
    private int minTopHeight;

    public SplitRefreshListView(Context context) {
        super(context);
        init(null);
    }

    public SplitRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SplitRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Attributes are parsed first so the footer settings exist before the footer is built; setters
     * called from parseAttributes skip their view updates because refreshView, headerParent and
     * listView are still null at that point.
     */
    protected void init(AttributeSet attrs) {
        Context context = getContext();
        // Lets the taller, translated refresh layout draw outside this frame's bounds.
        setClipChildren(false);
        if (attrs != null) {
            parseAttributes(context, attrs);
        }
        refreshView = createSwipeRefreshLayout();
        // Without attributes topRefreshEnabled is still false, so it is applied only after
        // parsing; a view built in code keeps the refresh layout's default enabled state.
        if (attrs != null)
            refreshView.setEnabled(topRefreshEnabled);
        refreshView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshView);
        contentView = new LinearLayout(context);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setOrientation(LinearLayout.VERTICAL);
        refreshView.addView(contentView);
        headerParent = new LinearLayout(context);
        headerParent.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerParent.setOrientation(LinearLayout.VERTICAL);
        // Recomputes the collapse range whenever the header's vertical bounds change, such as
        // after a header view is added; zero heights are ignored, so an empty header leaves
        // maxTranslationY at 0.
        headerParent.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getHeight() > 0 && (top != oldTop || bottom != oldBottom))
                    resetRefreshViewHeight();
            }
        });
        // The header is a sibling of the list, so its touches do not pass through the list and
        // need their own handler to move the collapse position.
        headerParent.setOnTouchListener(new HeaderTouchHandlder());
        contentView.addView(headerParent);
        // Subclasses may return null; then no list frame and no footer are created.
        listView = createListView();
        if (listView != null) {
            listParent = new FrameLayout(context);
            listParent.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listParent.addView(listView);
            contentView.addView(listParent);
            // Runs after the list is in place; with the XML default this adds the loading footer,
            // otherwise it removes it.
            resetFooterView(listView, enableAllBottomRefresh);
        }
    }

    /**
     * The TypedArray is recycled in every case; an exception stops reading, and the remaining
     * fields keep their prior values.
     */
    protected void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SplitRefreshListView);
        try {
            enableAllBottomRefresh = ta.getBoolean(
                    R.styleable.SplitRefreshListView_enable_all_bottom_refresh, true);
            enableHeaderMove = ta.getBoolean(
                    R.styleable.SplitRefreshListView_enable_header_move, false);
            setTopRefreshEnabled(ta.getBoolean(
                    R.styleable.SplitRefreshListView_top_refresh_enabled, true));
            setMinTopHeight(ta.getDimensionPixelSize(
                    R.styleable.SplitRefreshListView_min_top_height, 0));
            setFooterLoadingInfo(ta.getString(R.styleable.SplitRefreshListView_footer_loading_info));
            footerIcon = ta.getDrawable(R.styleable.SplitRefreshListView_footer_icon);
            // On Lollipop and later a missing icon falls back to the gray loading drawable; on
            // older versions it stays null and the footer icon is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                footerIcon = footerIcon == null ? getContext().getDrawable(R.drawable.loading_gray) : footerIcon;
            }
            // 0 means unset and becomes 18dp inside setFooterIconSize.
            setFooterIconSize(ta.getDimensionPixelSize(
                    R.styleable.SplitRefreshListView_footer_icon_size, 0));
            int defaultTopBottomPadding = dp2px(context, 10);
            footerPaddingTop = ta.getDimensionPixelSize(
                    R.styleable.SplitRefreshListView_footer_padding_top, defaultTopBottomPadding);
            footerPaddingBottom = ta.getDimensionPixelSize(
                    R.styleable.SplitRefreshListView_footer_padding_bottom, defaultTopBottomPadding);
            // Uses the default rotation animation unless another anim resource is given.
            int animationResid = ta.getResourceId(
                    R.styleable.SplitRefreshListView_loading_animation, R.anim.refresh_footer_rotate);
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), animationResid);
        } catch (Throwable e) {
            // DO NOTHING.
        } finally {
            ta.recycle();
        }
    }

    /*
     * 还原刷新布局到正确的高度
     * 此方法可用于头部管理布局高度发生变化时，重新启用最大收缩高度
     */
    private void resetRefreshViewHeight() {
        // Worked example: view height 1000, header 300 and minTopHeight 50 give maxTranslationY
        // 250 and a refresh layout 1250 tall. After moving up 250, the list still ends at this
        // view's bottom with 50 pixels of header showing.
        int headerHeight = headerParent.getHeight();
        if (headerHeight > 0) {
            maxTranslationY = headerHeight - minTopHeight;
            // The height is changed in place on the existing layout params, so requestLayout is
            // needed for it to take effect.
            refreshView.getLayoutParams().height = getHeight() + headerHeight - minTopHeight;
            requestLayout();
        }
    }

    /**
     * Header views stack vertically in headerParent; the layout listener then updates the collapse
     * range.
     */
    public void addHeaderView(View view) {
        headerParent.addView(view);
    }

    public View addHeaderView(int layoutResid) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Attaches the inflated view to headerParent; inflate with attach set to true returns
        // headerParent, not the inflated view.
        return layoutInflater.inflate(layoutResid, headerParent, true);
    }

    /*
     * 初始化列表，如果不需要则返回null即可（兼容特殊情况）
     */
    protected RefreshableListView createListView() {
        // This frame is passed in as the list's Refreshable callback.
        return new RefreshableListView(getContext(), this, true);
    }

    protected SwipeRefreshLayout createSwipeRefreshLayout() {
        return new LimitedSwipeRefreshLayout(getContext(), this);
    }

    /*
     * 列表执行到底部的加载动画UI
     */
    protected ViewGroup createFooterView(RefreshableListView listView) {
        // The footer row is a list child, hence the AbsListView layout params; it holds the icon
        // and then the text, centered, with padding taken from the footer fields.
        Context context = getContext();
        LinearLayout footerView = new LinearLayout(context);
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, footerPaddingTop, 0, footerPaddingBottom);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(footerIconSize, footerIconSize);
        ImageView footerIconView = new ImageView(context);
        lp.rightMargin = dp2px(context, 15);
        footerIconView.setLayoutParams(lp);
        footerIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        footerView.addView(footerIconView);
        // With no icon the image view is still added but hidden, so setFooterIcon can show it
        // later.
        if (footerIcon != null) {
            footerIconView.setImageDrawable(footerIcon);
        } else {
            footerIconView.setVisibility(View.GONE);
        }
        TextView footerTextView = new TextView(context);
        footerTextView.setGravity(Gravity.CENTER);
        footerTextView.setTextColor(0xFF666666);
        footerTextView.setTextSize(13);
        footerTextView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.addView(footerTextView);
        // Handing both views to the list lets the footer setters and the load-more code reach them
        // later through listView.
        listView.setFooterTextView(footerTextView);
        listView.setFooterIconView(footerIconView);
        return footerView;
    }

    /*
     * 设置列表是否支持：到达列表底部展示加载动画
     */
    protected void resetFooterView(RefreshableListView listView, boolean bottomRefreshEnabled) {
        // A new footer is built only when the list reports none; otherwise null is passed. The
        // loading text is reapplied every time.
        if (bottomRefreshEnabled) {
            listView.addFooterRefreshView(listView.getFooterView() == null ?
                    createFooterView(listView) : null);
            listView.setFooterLoadingInfo(footerLoadingInfo);
        } else
            listView.removeFooterRefreshView();
    }

    /*
     * 用于RefreshableListView的回调设置，判断是否需要执行上拉加载更多操作
     */
    @Override
    public void loadMoreIfNeeded(RefreshableListView listView) {
        // Uses the absolute value because the refresh layout is translated upward, which gives a
        // negative translationY.
        float translationY = Math.abs(refreshView.getTranslationY());
        ListAdapter adapter = listView.getAdapter();
        // Load-more starts only if all of these hold: there is an adapter and a footer, no load or
        // refresh is running, the header is fully collapsed and the last adapter position is
        // visible. Example: with an empty header maxTranslationY is 0, so an untranslated list
        // qualifies; with a count of 21 it needs getLastVisiblePosition to be 20.
        if (adapter != null
                && listView.isBottomRefreshViewAdded() && !loadingMore && !isRefreshing()
                && translationY == maxTranslationY
                && listView.getLastVisiblePosition() == adapter.getCount() - 1) {
            refreshView.setEnabled(false); // 切断所有下拉刷新功能
            loadMoreStart();
        }
    }

    /**
     * Marks loading before notifying the host, so repeat calls to loadMoreIfNeeded are blocked;
     * the icon spins only when both an icon and an animation exist.
     */
    private void loadMoreStart() {
        loadingMore = true;
        // The cast is needed because getCurrentListView is declared as ListView.
        RefreshableListView listView = (RefreshableListView) getCurrentListView();
        if (listView != null) {
            listView.getFooterView().setVisibility(View.VISIBLE);
            if (footerIcon != null && loadingAnimation != null)
                listView.getFooterIconView().startAnimation(loadingAnimation);
        }
        if (onLoadMoreListener != null)
            onLoadMoreListener.onLoadMore();
    }

    /**
     * <b>加载更多结束</b>时需要由宿主主动调用
     */
    public void loadMoreFinished() {
        // Can be called when no load is running; it still hides the footer and restores pull-down
        // refresh from topRefreshEnabled.
        loadingMore = false;
        RefreshableListView listView = (RefreshableListView) getCurrentListView();
        if (listView != null) {
            ViewGroup footerView = listView.getFooterView();
            if (footerView != null) {
                // INVISIBLE keeps the footer's height in the list, while GONE would remove it.
                footerView.setVisibility(View.INVISIBLE); // 注意区分GONE和INVISIBLE，此处不能执行GONE
                if (footerIcon != null)
                    listView.getFooterIconView().clearAnimation();
            }
        }
        refreshView.setEnabled(topRefreshEnabled); // 上拉刷新完成后还原下拉操作的开关
    }

    /**
     * Ends both pull-down refresh and any load-more in one call.
     */
    public void onRefreshComplete() {
        setRefreshing(false);
        loadMoreFinished();
    }

    /*
     * 头部位置移动的最终回调
     * 由平移后的位置反向处理头部的收缩或展开操作
     */
    @Override
    public void onHeaderMoved(float translationY) {
        // Negated because a positive collapse distance must move the refresh layout, and with it
        // the header and list, upward.
        refreshView.setTranslationY(-translationY);
        if (onHeaderMovedListener != null) {
            onHeaderMovedListener.onHeaderMoved(translationY);
        }
    }

    @Override
    public void onHeaderMoveStarted() {
        if (onHeaderMovedListener != null)
            onHeaderMovedListener.onHeaderMoveStarted();
    }

    @Override
    public void onHeaderMoveFinished() {
        if (onHeaderMovedListener != null)
            onHeaderMovedListener.onHeaderMoveFinished();
    }

    @Override
    public void onVerticalFling(boolean flingDown, float velocityY) {
        float from = Math.abs(refreshView.getTranslationY());
        // Only a partly collapsed header is animated; when it is fully expanded or fully collapsed
        // nothing happens.
        if (from > 0 && from < maxTranslationY) {
            float to = flingDown ? 0 : maxTranslationY;
            // The animator drives setScrollLocation by reflection on the property name
            // scrollLocation.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "scrollLocation", from, to);
            // Duration is 0.3 ms per pixel: an upward fling from 100 with a max of 300 lasts (300
            // - 100) * 0.3 = 60 ms.
            animator.setDuration((long) (Math.abs(to - from) * 0.3F));
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the finish notice is sent here; no start notice is sent for animated
                    // moves.
                    onHeaderMoveFinished();
                }
            });
            animator.start();
        }
    }

    /**
     * Returns a collapsed header to fully expanded at 0.8 ms per pixel, so 250 pixels take 200 ms;
     * nothing happens when it is already expanded.
     */
    public void smoothScrollToTop() {
        float from = Math.abs(refreshView.getTranslationY());
        if (from != 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "scrollLocation", from, 0);
            animator.setDuration((long) (0.8F * from));
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onHeaderMoveFinished();
                }
            });
            animator.start();
        }
    }

    public void setEmptyView(View emptyView) {
        // Adds the empty view only while the list frame holds just the list, so a second call is
        // ignored; the empty view is stacked over the list inside the frame.
        if (listParent != null && listParent.getChildCount() == 1) {
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listParent.addView(emptyView);
            if (listView != null)
                listView.setEmptyView(emptyView);
        }
    }

    // 用于ObjectAnimator的回调，不允许修改方法名称
    public void setScrollLocation(float location) {
        // Header drags also take this path, so every move reaches onHeaderMoved and its listener.
        onHeaderMoved(location);
    }

    public int getMinTopHeight() {
        return minTopHeight;
    }

    public void setMinTopHeight(int minTopHeight) {
        // Negative values become 0; the range is recomputed only once headerParent exists, which
        // is not yet true while attributes are being parsed.
        this.minTopHeight = Math.max(0, minTopHeight);
        if (headerParent != null)
            resetRefreshViewHeight();
    }

    public String getFooterLoadingInfo() {
        return footerLoadingInfo;
    }

    public void setFooterLoadingInfo(String footerLoadingInfo) {
        // Null falls back to the loading_more string, so the stored text is never null.
        this.footerLoadingInfo = footerLoadingInfo == null ? getContext().getString(R.string.loading_more) : footerLoadingInfo;
        if (listView != null)
            listView.setFooterLoadingInfo(this.footerLoadingInfo);
    }

    public Drawable getFooterIcon() {
        return footerIcon;
    }

    public void setFooterIcon(Drawable footerIcon) {
        // A null icon hides the icon view; a non-null icon shows it.
        this.footerIcon = footerIcon;
        if (listView != null) {
            ImageView footerIconView = listView.getFooterIconView();
            if (footerIconView != null) {
                footerIconView.setImageDrawable(footerIcon);
                footerIconView.setVisibility(footerIcon == null ? View.GONE : View.VISIBLE);
            }
        }
    }

    public int getFooterIconSize() {
        return footerIconSize;
    }

    public void setFooterIconSize(int footerIconSize) {
        // Zero or negative sizes become 18dp; the new size reaches an existing icon view by
        // rewriting its layout params.
        this.footerIconSize = footerIconSize <= 0 ? dp2px(getContext(), 18) : footerIconSize;
        if (listView != null) {
            ImageView footerIconView = listView.getFooterIconView();
            if (footerIconView != null) {
                ViewGroup.LayoutParams lp = footerIconView.getLayoutParams();
                lp.width = this.footerIconSize;
                lp.height = this.footerIconSize;
                footerIconView.setLayoutParams(lp);
            }
        }
    }

    public int getFooterPaddingTop() {
        return footerPaddingTop;
    }

    public int getFooterPaddingBottom() {
        return footerPaddingBottom;
    }

    public void setFooterVerticalPadding(int footerPaddingTop, int footerPaddingBottom) {
        // Footers built later use the stored values; an existing footer gets the new padding at
        // once.
        this.footerPaddingTop = footerPaddingTop;
        this.footerPaddingBottom = footerPaddingBottom;
        if (listView != null) {
            ViewGroup footerView = listView.getFooterView();
            if (footerView != null) {
                footerView.setPadding(0, footerPaddingTop, 0, footerPaddingBottom);
            }
        }
    }

    public boolean isBottomRefreshEnabled() {
        // Reports the list's actual footer state rather than a stored flag.
        return listView.isBottomRefreshViewAdded();
    }

    public void setBottomRefreshEnabled(boolean bottomRefreshEnabled) {
        // Adds or removes the loading footer on the current list.
        resetFooterView(listView, bottomRefreshEnabled);
    }

    public boolean isTopRefreshEnabled() {
        return topRefreshEnabled;
    }

    public void setTopRefreshEnabled(boolean topRefreshEnabled) {
        // Applied both to this frame and to the refresh layout; loadMoreFinished also restores the
        // refresh layout from this value.
        this.topRefreshEnabled = topRefreshEnabled;
        setEnabled(topRefreshEnabled);
        if (refreshView != null)
            refreshView.setEnabled(topRefreshEnabled);
    }

    public boolean isEnableHeaderMove() {
        return enableHeaderMove;
    }

    public void setEnableHeaderMove(boolean enableHeaderMove) {
        // Read on each header touch, so the change takes effect on the next event.
        this.enableHeaderMove = enableHeaderMove;
    }

    public void setRefreshing(boolean refreshing) {
        refreshView.setRefreshing(refreshing);
    }

    public boolean isRefreshing() {
        return refreshView.isRefreshing();
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        refreshView.setOnRefreshListener(onRefreshListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public OnHeaderMovedListener getOnHeaderMovedListener() {
        return onHeaderMovedListener;
    }

    public void setOnHeaderMovedListener(OnHeaderMovedListener onHeaderMovedListener) {
        this.onHeaderMovedListener = onHeaderMovedListener;
    }

    @Override
    public SwipeRefreshLayout getRefreshView() {
        return refreshView;
    }

    public LinearLayout getHeaderParent() {
        return headerParent;
    }

    public TextView getFooterTextView() {
        return listView == null ? null : listView.getFooterTextView();
    }

    public ImageView getFooterIconView() {
        return listView == null ? null : listView.getFooterIconView();
    }

    public ListView getListView() {
        return listView;
    }

    /* 获取当前列表 */
    public ListView getCurrentListView() {
        return listView;
    }

    public Animation getLoadingAnimation() {
        return loadingAnimation;
    }

    public void setLoadingAnimation(Animation loadingAnimation) {
        this.loadingAnimation = loadingAnimation;
    }

    @Override
    public int getMaxTranslationY() {
        return maxTranslationY;
    }

    public float getCurrentTranslationY() {
        return Math.abs(refreshView.getTranslationY());
    }

    /**
     * Handles drags on the header. Raw screen Y is used because the header moves with the refresh
     * layout during the drag, so a view-relative Y would shift under the finger.
     */
    private class HeaderTouchHandlder implements OnTouchListener {

        private float lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (enableHeaderMove) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getRawY();
                        listView.updateDownLastEvent(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getRawY();
                        // A finger moving up gives a negative diffY, which increases the collapse
                        // distance.
                        float diffY = y - lastY;
                        float translationY = refreshView.getTranslationY();
                        int max = headerParent.getHeight() - minTopHeight;
                        // Moves only while the current translation lies within the collapse range,
                        // and clamps the new distance to 0 through max. Example: translation -50,
                        // max 250 and a finger moving up 20 pixels give a location of 70.
                        if (translationY <= 0 && -translationY <= max)
                            setScrollLocation(Math.min(Math.max(0, -translationY - diffY), max));
                        // Tells the list whether this move was downward.
                        listView.updateFlingDirection(diffY > 0);
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        lastY = 0;
                        break;
                }
                // Every header event, down, move and up alike, is also fed to the list's gesture
                // detector so that header gestures are recognized there.
                listView.getGestureDetector().onTouchEvent(event);
            }
            // Always consumes the event, even when header moving is off, so header touches never
            // fall through.
            return true;
        }
    }

    /**
     * Positive results are rounded up to the next whole pixel: at density 2.75, 10dp gives 27.5
     * and returns 28, while an exact 20.0 stays 20.
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float pxValue = dpValue * scale;
        int px = (int) pxValue;
        return pxValue == px ? px : px + 1;
    }

    /**
     * Positive results are rounded up the same way: 30px at density 2.75 is about 10.9 and returns
     * 11.
     */
    public int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float dpValue = pxValue / scale;
        int dp = (int) dpValue;
        return dpValue == dp ? dp : dp + 1;
    }
}
