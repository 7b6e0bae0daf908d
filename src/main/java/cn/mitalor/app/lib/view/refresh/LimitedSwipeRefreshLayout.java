/*
 * Limits the swipe-to-refresh gesture so a pull only starts a refresh when the list is at its top
 * and the first move of the gesture is mostly vertical. dispatchTouchEvent records the down point
 * and classifies the first move that changes y. onTouchEvent clears that result when the gesture
 * ends. canChildScrollUp reads the result together with the current list from splitView and the
 * layout's own translation.
 */
package cn.mitalor.app.lib.view.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 限定只响应刷新的下拉事件，同时保留ListView的惯性滚动效果
 */
public class LimitedSwipeRefreshLayout extends SwipeRefreshLayout {
    private SplitRefreshListView splitView;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used only to classify the first move.
     */
    private float downX,downY;
    /**是否消化了移动事件**/
    private Boolean consumedMove;

    public LimitedSwipeRefreshLayout(Context context, SplitRefreshListView splitView) {
        super(context);
        init(splitView);
    }

    public LimitedSwipeRefreshLayout(Context context, AttributeSet attrs, SplitRefreshListView splitView) {
        super(context, attrs);
        init(splitView);
    }

    private void init(SplitRefreshListView splitView){
        // This runs from the constructor before splitView is set, so the colours come from
        // getDefaultColorSchemeResources.
        setColorSchemeResources(getDefaultColorSchemeResources());
        this.splitView = splitView;
    }

    @Override
    public boolean canChildScrollUp() {
        // Refresh may only start when the layout is not offset and the current list is missing,
        // empty or has its first child's top at 0; otherwise true is reported, so the pull scrolls
        // the list instead.
        ListView listView = splitView == null ? null : splitView.getCurrentListView();
        if (getTranslationY() == 0 && (listView == null || (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() == 0)))
            return (consumedMove != null && consumedMove) || super.canChildScrollUp();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                consumedMove = null;
                break;
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Null means the gesture is not yet classified.
                consumedMove = null;
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Classified once per gesture, on the first move whose raw y differs from the down
                // point. For example, down at (100,100) and a move to (130,110) give dy 10 and dx
                // 30, so the result is true and refresh is blocked, while (105,140) gives false.
                if (consumedMove == null) {
                    float dy = event.getRawY() - downY;
                    if (dy != 0) {
                        float dx = event.getRawX() - downX;
                        consumedMove = dy > 0 && Math.abs(dx) > Math.abs(dy);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public int[] getDefaultColorSchemeResources(){
        return new int[]{
                android.R.color.holo_blue_light,android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,android.R.color.holo_red_light,
                android.R.color.holo_purple
        };
    }
}
