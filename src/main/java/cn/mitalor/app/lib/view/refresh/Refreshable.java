/*
 * Callback contract between RefreshableListView and its owner: the list reads the refresh view's
 * translation and its maximum, reports header drag start, movement, end and vertical flings, and
 * asks for more data near the bottom.
 */
package cn.mitalor.app.lib.view.refresh;

import android.support.v4.widget.SwipeRefreshLayout;

public interface Refreshable {
    /**
     * 获取SwipeRefreshLayout
     */
   public SwipeRefreshLayout getRefreshView();
    /**
     * 获取刷新头部允许下拉的最大偏移值
     */
   public int getMaxTranslationY();
    /**
     * 手指开始滑动
     */
   public void onHeaderMoveStarted();
    /**
     * 手指滑动完成
     */
   public void onHeaderMoveFinished();
    /**
     * 计算偏移量
     */
   public void onHeaderMoved(float translationY);
    /**
     * 处理fling滑动
     */
   public void onVerticalFling(boolean up, float velocity);
    /**
     * 滚动到底部加载更多
     */
   public void loadMoreIfNeeded(RefreshableListView lv);
}
