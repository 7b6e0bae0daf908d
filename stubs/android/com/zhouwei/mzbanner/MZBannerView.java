/*
 * Stand-in for MZBannerView (not served by any registry): a pager whose pages each holder builds
 * and binds.
 */
package com.zhouwei.mzbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Autoplay here jumps back to page 0 after the last page, because the adapter holds exactly one
 * page per item; MZBannerView by default loops its pages endlessly instead.
 */
public class MZBannerView<T> extends RelativeLayout {

    private static final long DELAY = 3000;

    private final ViewPager mViewPager;
    private final List<T> mDatas = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mScrollable = true;
    private boolean mPlaying;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            int count = mDatas.size();
            if (mPlaying && count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, DELAY);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return mScrollable && super.onTouchEvent(ev);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return mScrollable && super.onInterceptTouchEvent(ev);
            }
        };
        mViewPager.setId(View.generateViewId());
        // The pager fills the whole view with no side margins or page transformer, so the
        // neighbouring pages of MZBannerView's default effect are not shown.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPages(List<T> datas, final MZHolderCreator creator) {
        mDatas.clear();
        if (datas != null) mDatas.addAll(datas);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                MZViewHolder<T> holder = creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.onBind(container.getContext(), position, mDatas.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    /** The page indicator is not drawn. */
    public void setIndicatorVisible(boolean visible) {
    }

    public void setCurrentPosition(int position) {
        mViewPager.setCurrentItem(position, false);
    }

    public void addPageChangeLisnter(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void start() {
        pause();
        mPlaying = true;
        mHandler.postDelayed(mNext, DELAY);
    }

    public void pause() {
        mPlaying = false;
        mHandler.removeCallbacks(mNext);
    }
}
