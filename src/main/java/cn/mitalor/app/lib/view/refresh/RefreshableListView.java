/*
 * A ListView that, when built with hasHeader, turns vertical drags into offsets of a refresh
 * header owned by a Refreshable before letting the list scroll. onInterceptTouchEvent and
 * onTouchEvent both call calculateHeaderTranslationY, which compares the raw y with lastY and the
 * header's current offset; a non-null result means the header takes the move and the list does
 * not. moveStarted and moveFinished bracket a drag or scroll so the start and finish callbacks
 * come in pairs, and the scrolling flag from ScrollHandler holds the finish until the scroll is
 * idle. It also manages an optional load-more footer.
 */
package cn.mitalor.app.lib.view.refresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class RefreshableListView extends ListView {

    /**
     * Caller's listener; the listener actually installed on the list is ScrollHandler, which
     * forwards to this one.
     */
    private AbsListView.OnScrollListener onScrollListener;
    protected Refreshable refreshable;

    private float lastY;//上一次手指滑动位置
    private boolean moveStarted;//开始滑动
    /**
     * While true, moveFinished waits for the idle scroll state.
     */
    private boolean scrolling;//滚动标记
    private MotionEvent lastDownEvent;//上次点击事件
    private boolean flingDown;//Fling滑动方向
    private View touchedChild;//当前点击的Item
    private GestureDetector gestureDetector;

    /**
     * When false, touch handling is plain ListView behaviour plus a load-more check after each
     * handled event.
     */
    private boolean hasHeader;
    /**
     * True when the last move went upward on screen (dY < 0).
     */
    private boolean scrollDown;
    private ViewGroup footerView;
    /**
     * Guards against adding footerView twice. It starts false, and removeFooterView clears it
     * again.
     */
    private boolean bottomRefreshViewAdded = false;

    /**加载更多提示文本*/
    private TextView footerTextView;
    /**加载更多图标*/
    private ImageView footerIconView;

    public RefreshableListView(Context context, Refreshable refreshable, boolean hasHeader) {
        super(context);
        this.refreshable = refreshable;
        this.hasHeader = hasHeader;
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Registered through super because the override of setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(new ScrollHandler());
        // Flings are detected from onTouchEvent, which passes every event to this detector when
        // hasHeader is true.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
                return RefreshableListView.this.fling(e1, e2, vX, vY);
            }
        });
    }


    public void addFooterRefreshView(ViewGroup footerRefreshView) {
        // Only the first footer passed is kept. Later calls re-add that same view, and
        // addFooterView ignores it while it is still attached.
        if (footerView == null) {
            footerView = footerRefreshView;
        }
        if (null != footerView) {
            footerView.setVisibility(View.INVISIBLE); // add之前隐藏
            // Not selectable, so the list never scrolls down to keep the footer selected.
            addFooterView(footerView, null, false);
        }
    }

    public void removeFooterRefreshView() {
        if (null != footerView) {
            footerView.setVisibility(View.GONE); // remove之前隐藏
            removeFooterView(footerView);
        }
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        // Only the stored footer is guarded against duplicates; other views go straight to
        // ListView.
        if (v == footerView) {
            if (bottomRefreshViewAdded) {
                return;
            }
            bottomRefreshViewAdded = true;
        }
        super.addFooterView(v, data, isSelectable);
    }

    @Override
    public boolean removeFooterView(View v) {
        boolean r = false;
        if (v == footerView) {
            bottomRefreshViewAdded = false;
        }
        r = super.removeFooterView(v);
        return r;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (hasHeader) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Baseline for the first move's dY.
                    lastY = ev.getRawY();
                    int position = pointToPosition((int) ev.getX(), (int) ev.getY());

                    // A negative position means no item is under the point. Otherwise the item is
                    // kept so its pressed state can be cleared if the header takes the drag.
                    if (position >= 0)
                        touchedChild = getChildAt(position - getFirstVisiblePosition());
                    // Kept for fling, in case the detector passes a null first event.
                    updateDownLastEvent(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Intercepting whenever the header would move takes the gesture from the
                    // children, so onTouchEvent then handles the drag.
                    Float newTranslationY = calculateHeaderTranslationY(ev);
                    ret = newTranslationY != null;
                    break;
            }
        }
        return ret || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (hasHeader) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ends the header drag unless the list is still scrolling, then clears the
                    // touch state for the next gesture.
                    moveFinished();
                    touchedChild = null;
                    lastY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Float newTranslationY = calculateHeaderTranslationY(ev);
                    if (newTranslationY != null) {
                        ret = true;
                        // super.onTouchEvent is skipped because ret is true, so only the header
                        // moves for this event.
                        refreshable.onHeaderMoved(newTranslationY);
                        try {
                            // Pending clicks and long presses are cancelled so the drag does not
                            // trigger them; any error from the call is ignored.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                onCancelPendingInputEvents();
                            }
                        } catch (Throwable ignore) {
                        }
                        // Cleared so moveFinished can end the drag on UP.
                        scrolling = false;
                        setPressed(false);
                        moveStarted();
                        if (touchedChild != null)
                            touchedChild.setPressed(false);
                    } else {
                        refreshable.loadMoreIfNeeded(this);
                    }
                    // Updated on every move, so each dY is measured from the previous event, not
                    // from the down point.
                    lastY = ev.getRawY();
                    break;
            }
            // The detector sees every event in header mode, including moves the header took.
            gestureDetector.onTouchEvent(ev);
        }
        if (!ret) {
            ret = super.onTouchEvent(ev);
            // Without a header, the load-more check runs after every event the list handles.
            if (!hasHeader) refreshable.loadMoreIfNeeded(this);
        }
        return ret;
    }

    private boolean fling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        // Falls back to the copy from the last intercepted ACTION_DOWN and clears it, so a later
        // fling cannot reuse it.
        if (e1 == null) e1 = lastDownEvent;
        lastDownEvent = null;
        if (hasHeader && e1 != null && e2 != null) {
            float dx = e2.getRawX() - e1.getRawX();
            float dy = e2.getRawY() - e1.getRawY();
            // Only mostly vertical flings are reported. The direction comes from the last move,
            // not from the sign of vY; for example, dx 20, dy -300 and vY -4000 report a speed of
            // 4000.
            if (Math.abs(dy) > Math.abs(dx)) {
                refreshable.onVerticalFling(flingDown, Math.abs(vY));
            }
        }
        // The result is not used, because onTouchEvent ignores what the detector returns.
        return true;
    }

    /**
     * 计算偏移量
     */
    private Float calculateHeaderTranslationY(MotionEvent ev) {
        float newY = ev.getRawY();
        // Positive dY means the finger moved down since the previous event.
        float dY = newY - lastY;
        scrollDown = dY < 0;
        updateFlingDirection(dY > 0);//更新fling的方向

        // The absolute value is used, so the sign of the refresh view's translation does not
        // matter.
        float headerTranslationY = Math.abs(refreshable.getRefreshView().getTranslationY());
        //偏移的最大值
        int maxTranslationY = refreshable.getMaxTranslationY();

        Float translationY = null;
        // A downward move shrinks an existing offset, but only while the list is empty or its
        // first item sits at the top. For example, offset 80 and dY 30 give 50, and dY 100 clamps
        // to 0.
        if (dY > 0 && headerTranslationY > 0) {
            int itemCount = getChildCount();
            if (itemCount == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0))
                translationY = Math.max(0, headerTranslationY - Math.abs(dY));
        } else if (dY < 0 && headerTranslationY < maxTranslationY) {
            // An upward move grows the offset toward the maximum. For example, offset 50, dY -40
            // and max 120 give 90, and dY -100 gives 120; once at the maximum the result is null
            // and the list scrolls.
            translationY = Math.min(Math.abs(dY) + headerTranslationY, maxTranslationY);
        }
        // Null means the header does not take this move, which includes a dY of 0.
        return translationY;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public boolean canScrollList(int direction) {
        boolean canScroll;
        // On older platforms the check is computed from the visible children and the list padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            canScroll = super.canScrollList(direction);
        else {
            int itemCount = getChildCount();
            if (itemCount == 0) {
                canScroll = false;
            } else {
                int firstVisibleItem = getFirstVisiblePosition();

                Rect listPadding = new Rect(getListPaddingLeft(),
                        getListPaddingTop(),
                        getListPaddingRight(),
                        getListPaddingBottom());

                if (direction > 0) {
                    // Scrolling toward the end is possible when items lie past the last visible
                    // one or the last child reaches below the bottom padding. For example, 20
                    // items with positions 0 to 9 shown give end 10, which is less than 20.
                    int bottom = getChildAt(itemCount - 1).getBottom();
                    int end = firstVisibleItem + itemCount;
                    canScroll = end < getCount() ||
                            bottom > getHeight() - listPadding.bottom;
                } else {
                    // Scrolling toward the start is possible when the first item is not shown or
                    // the first child starts above the top padding.
                    int top = getChildAt(0).getTop();
                    canScroll = firstVisibleItem > 0 ||
                            top < listPadding.top;
                }
            }
        }
        return canScroll;
    }

    private void moveStarted() {
        // Keeps onHeaderMoveStarted to one call per drag or scroll.
        if (!moveStarted) {
            moveStarted = true;
            refreshable.onHeaderMoveStarted();
        }
    }

    private void moveFinished() {
        // Held while scrolling is true, so the finish is reported from the idle scroll state
        // instead of from UP.
        if (moveStarted && !scrolling) {
            moveStarted = false;
            refreshable.onHeaderMoveFinished();
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Stored, not installed, so ScrollHandler stays the list's listener and passes events on.
        this.onScrollListener = l;
    }

    private class ScrollHandler implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // On idle the held finish is delivered and more data may be loaded.
                    scrolling = false;
                    moveFinished();
                    refreshable.loadMoreIfNeeded(RefreshableListView.this);
                    break;
                case SCROLL_STATE_FLING:
                case SCROLL_STATE_TOUCH_SCROLL:
                    // A scroll counts as a move unless the last finger motion was upward and the
                    // list cannot scroll any further toward the end.
                    if (!scrollDown || canScrollList(1)) {
                        scrolling = true;
                        moveStarted();
                    }
                    break;
            }
            if (onScrollListener != null)
                onScrollListener.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (onScrollListener != null)
                onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setFooterLoadingInfo(String loadInfo) {
        // Does nothing until a text view is given through setFooterTextView.
        if (null != footerTextView) {
            footerTextView.setText(loadInfo);
        }
    }

    public String getFooterLoadingInfo() {
        CharSequence result = null;
        if (null != footerTextView) {
            result = footerTextView.getText();
        }
        // Null when no text view is set or it holds no text.
        return null == result ? null : result.toString();
    }

    public ViewGroup getFooterView() {
        return footerView;
    }

    public TextView getFooterTextView() {
        return footerTextView;
    }

    public void setFooterTextView(TextView footerTextView) {
        this.footerTextView = footerTextView;
    }

    public ImageView getFooterIconView() {
        return footerIconView;
    }

    public void setFooterIconView(ImageView footerIconView) {
        this.footerIconView = footerIconView;
    }

    public boolean isBottomRefreshViewAdded() {
        return bottomRefreshViewAdded;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void updateDownLastEvent(MotionEvent event) {
        if (event != null) {
            // MotionEvent.obtain makes a separate copy, so later changes to the dispatched event
            // do not affect it.
            lastDownEvent = MotionEvent.obtain(event);
        }
    }
    public void updateFlingDirection(boolean isFlingDown) {
        // Set on each header check from dY > 0, so a fling reports down when the last move went
        // down.
        flingDown = isFlingDown;
    }
}
