/*
 * Stand-in for MagicIndicator (not served by any registry): a tab strip of titles over a pager,
 * the selected one marked by an indicator line.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {

    private CommonNavigatorAdapter mAdapter;
    private float mScrollPivotX = 0.5f;
    private final LinearLayout mTitleContainer;
    private final FrameLayout mContent;
    private final List<View> mTitles = new ArrayList<>();
    private IPagerIndicator mIndicator;
    private int mSelected = -1;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        mContent = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mContent.addView(mTitleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public float getScrollPivotX() {
        return mScrollPivotX;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    /** Builds one title per page and the indicator under them. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        mTitleContainer.removeAllViews();
        mTitles.clear();
        if (mIndicator instanceof View) mContent.removeView((View) mIndicator);
        // Titles and the indicator are built at once here, whereas the library builds them when
        // the navigator is attached to a MagicIndicator.
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            mTitleContainer.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTitles.add(title);
            ((IPagerTitleView) title).onDeselected(i, count);
        }
        mIndicator = adapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mContent.addView((View) mIndicator, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIndicator.onPositionDataProvide(mTitles);
        }
        mSelected = -1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int count = mTitles.size();
        // onLeave and onEnter always get leftToRight true here, while the library works out the
        // scroll direction.
        if (position < count && position + 1 < count && positionOffset > 0) {
            ((IPagerTitleView) mTitles.get(position)).onLeave(position, count, positionOffset, true);
            ((IPagerTitleView) mTitles.get(position + 1)).onEnter(position + 1, count, positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = mTitles.size();
        if (position < 0 || position >= count) return;
        if (mSelected >= 0 && mSelected < count) ((IPagerTitleView) mTitles.get(mSelected)).onDeselected(mSelected, count);
        mSelected = position;
        ((IPagerTitleView) mTitles.get(position)).onSelected(position, count);
        if (mIndicator != null) mIndicator.onPageScrolled(position, 0, 0);
        View title = mTitles.get(position);
        // The strip scrolls to the pivot only when a page is selected, not while a page is dragged
        // as the library does by default.
        smoothScrollTo((int) (title.getLeft() + title.getWidth() / 2f - getWidth() * mScrollPivotX), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
