/*
 * Wraps a RefreshableListView in a swipe-refresh layout, so the list gets pull-down refresh from
 * the layout and pull-up "load more" through a footer row. Construction parses XML attributes
 * first, then creates the list and adds or omits the footer, so footer size, padding, text and
 * icon come from those attributes. The list reports scrolling through loadMoreIfNeeded. When its
 * last item shows, loadMoreStart sets loadingMore, disables pull-down, shows and animates the
 * footer and calls the OnLoadMoreListener. The caller then must call loadMoreFinished or
 * onRefreshComplete, which clears the flag, hides the footer and restores pull-down to
 * topRefreshEnabled.
 */
package cn.mitalor.app.lib.view.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mitalor.app.lib.common.R;

/**
 * ListView，支持下拉刷新、上拉加载更多、直接添加到视图等功能。<br><br>
 *
 * 例：
 * <pre class="prettyprint">
 *     &lt;cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
 *         android:id="@+id/swipe_refresh_list_view"
 *         android:layout_width="match_parent"
 *         android:layout_height="match_parent"
 *         app:enable_bottom_refresh="true" /&gt;
 * </pre>
 *
 * <p/>
 * 备注：若{@link #enableBottomRefresh}==true，则完成数据加载后，需调用{@link #loadMoreFinished()}。
 *
 * @see LimitedSwipeRefreshLayout
 */
public class SwipeRefreshListView extends LimitedSwipeRefreshLayout implements Refreshable {

    /* 是否添加上拉加载更多 */
    protected boolean enableBottomRefresh;

    /* 上拉加载时 ListView 尾部提示文字 */
    protected String footerLoadingInfo;
    /* 上拉加载时 ListView 尾部图标 */
    protected Drawable footerIcon;
    /* 上拉加载时 ListView 尾部图标大小 */
    protected int footerIconSize;
    /* 上拉加载时 ListView 尾部顶部 padding */
    protected int footerPaddingTop;
    /* 上拉加载时 ListView 尾部底部 padding */
    protected int footerPaddingBottom;
    /* 尾部表示加载中的动画 */
    private Animation loadingAnimation;

    /* Flag：是否启用下拉刷新 */
    protected boolean topRefreshEnabled;

    /* Flag：是否正在加载更多 */
    private boolean loadingMore;
    /* 上拉加载更多的Listener */
    private OnLoadMoreListener onLoadMoreListener;

    /* ListView */
    private RefreshableListView mListView;


    /**
     * Without an attribute set, parseAttributes is skipped, pull-down refresh is enabled and every
     * other field keeps its Java default. enableBottomRefresh is then false, so init adds no footer.
     */
    public SwipeRefreshListView(Context context) {
        super(context, null);
        topRefreshEnabled = true;
        init(null);
    }

    /**
     * With attributes, topRefreshEnabled and the footer settings are read in parseAttributes, and
     * any attribute left out falls back to the default given there.
     */
    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, null);
        init(attrs);
    }


    /**
     * 初始化
     *
     * @param attrs 属性集合
     */
    protected void init(AttributeSet attrs) {
        setColorSchemeResources(getDefaultColorSchemeResources());

        Context ctx = getContext();

        // Attributes must be parsed before the list is created, because createFooterView reads
        // footerIconSize and the paddings when resetFooterView builds the footer.
        if (attrs != null) {
            parseAttributes(ctx, attrs);
        }

        // createListView is overridable; a null result leaves the layout without a list and skips
        // all footer setup.
        mListView = createListView();
        if (mListView != null) {
            mListView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            addView(mListView);
            // Also pushes the parsed footer text to the list; during parseAttributes mListView was
            // still null, so setFooterLoadingInfo could only store it.
            resetFooterView(mListView, enableBottomRefresh);
        }
    }

    /**
     * 解析样式属性
     *
     * @param ctx   Context
     * @param attrs 属性集合
     */
    protected void parseAttributes(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.SwipeRefreshListView);
        try {
            // Declared in XML without this attribute, bottom refresh defaults to true, unlike the
            // one-argument constructor where it stays false.
            enableBottomRefresh = a.getBoolean(R.styleable
                    .SwipeRefreshListView_enable_bottom_refresh, true);
            // Goes through the setter so the layout's enabled state matches the flag at once.
            setTopRefreshEnabled(a.getBoolean(R.styleable
                    .SwipeRefreshListView_top_refresh_enabled, true));

            // A missing attribute yields null, which the setter replaces with the loading_more
            // string resource.
            setFooterLoadingInfo(a.getString(R.styleable.SwipeRefreshListView_footer_loading_info));

            footerIcon = a.getDrawable(R.styleable.SwipeRefreshListView_footer_icon);
            // The loading_gray fallback applies only from Lollipop on, where Context.getDrawable
            // exists; on older releases a missing attribute leaves footerIcon null, and the footer
            // then hides its icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                footerIcon = footerIcon == null ? getContext().getDrawable(R.drawable
                        .loading_gray) : footerIcon;
            }
            // The default of 0 makes the setter use 18 dp instead, e.g. 36 px at density 2.0.
            setFooterIconSize(a.getDimensionPixelSize(R.styleable.SwipeRefreshListView_footer_icon_size, 0));

            // 10 dp rounded up by dp2px: 15 px at density 1.5, and 26.25 rounded to 27 px at
            // density 2.625.
            int defaultTopBottomPadding = dp2px(ctx, 10);
            footerPaddingTop = a.getDimensionPixelSize(R.styleable.SwipeRefreshListView_footer_padding_top,
                    defaultTopBottomPadding);
            footerPaddingBottom = a.getDimensionPixelSize(R.styleable.SwipeRefreshListView_footer_padding_bottom,
                    defaultTopBottomPadding);

            // Falls back to the refresh_footer_rotate animation resource when no animation
            // attribute is given.
            int loadingId = a.getResourceId(R.styleable.SwipeRefreshListView_loading_animation, R.anim.refresh_footer_rotate);
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), loadingId);
        } catch (Throwable ex) {
        } finally {
            a.recycle();
        }
    }

    /**
     * 创建 ListView
     *
     * @return ListView
     */
    protected RefreshableListView createListView() {
        RefreshableListView res = new RefreshableListView(getContext(), this, false);
        return res;
    }

    /**
     * 创建上拉加载更多时在 ListView 尾部展示的 View
     *
     * @param listView ListView
     * @return View
     */
    protected ViewGroup createFooterView(RefreshableListView listView) {
        Context ctx = getContext();
        LinearLayout res = new LinearLayout(ctx);

        // The row lives inside a ListView, whose children take AbsListView layout params; it is
        // full width and as tall as its content plus the vertical padding.
        res.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        res.setOrientation(LinearLayout.HORIZONTAL);
        res.setGravity(Gravity.CENTER);
        res.setPadding(0, footerPaddingTop, 0, footerPaddingBottom);

        // The icon is a square of footerIconSize pixels with a 15 dp gap before the text; when the
        // icon is GONE, that margin takes no space either.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(footerIconSize, footerIconSize);
        ImageView imageView = new ImageView(ctx);
        lp.rightMargin = dp2px(ctx, 15);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        res.addView(imageView);

        if (footerIcon != null) {
            imageView.setImageDrawable(footerIcon);
        } else {
            imageView.setVisibility(View.GONE);
        }

        TextView textView = new TextView(ctx);
        textView.setGravity(Gravity.CENTER);
        // Fixed gray text at 13 sp.
        textView.setTextColor(0xFF666666);
        textView.setTextSize(13);
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        res.addView(textView);

        // Hands both child views to the list so later setters and loadMoreStart can reach them
        // through getFooterTextView and getFooterIconView.
        listView.setFooterTextView(textView);
        listView.setFooterIconView(imageView);

        return res;
    }

    /**
     * 重置上拉加载更多时在 ListView 尾部展示的 View
     *
     * @param listView Listview
     */
    protected void resetFooterView(RefreshableListView listView, boolean enableBottomRefresh) {
        // 添加 ListView 尾部视图
        if (enableBottomRefresh) {
            // A new footer is built only when the list has none; otherwise null is passed instead
            // of building a second one. The text is pushed on every call.
            listView.addFooterRefreshView(listView.getFooterView() == null ? createFooterView(listView) : null);
            listView.setFooterLoadingInfo(footerLoadingInfo);
        } else {
            // Turning bottom refresh off removes the footer row from the list.
            listView.removeFooterRefreshView();
        }
    }

    /**
     * 必要时加载更多，无需连续调用{@link #loadMoreStart()}
     */
    @Override
    public void loadMoreIfNeeded(RefreshableListView listView) {
        // All conditions must hold: footer added, no load running, no pull-down refresh in
        // progress, an adapter set, and the last visible position equal to the adapter's last
        // index. With a count of 20, the load starts once position 19 is visible. The loadingMore
        // check stops repeated starts while the user stays at the bottom.
        if (listView.isBottomRefreshViewAdded() && !loadingMore && !isRefreshing()
                && listView.getAdapter() != null
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
            // Pull-down is disabled so a refresh cannot begin while the page load runs;
            // loadMoreFinished re-enables it according to topRefreshEnabled.
            setEnabled(false);
            loadMoreStart();
        }
    }

    /**
     * 调用此方法，会自动回调{@link #onLoadMoreListener}
     */
    private void loadMoreStart() {
        // Set before the listener runs, so a listener that finishes synchronously by calling
        // loadMoreFinished leaves the flag cleared rather than reset to true afterwards.
        loadingMore = true;
        RefreshableListView listView = (RefreshableListView) getListView();
        if (listView != null) {
            listView.getFooterView().setVisibility(View.VISIBLE);
            // The loading animation runs on the icon only when both an icon and an animation are
            // present.
            if (this.footerIcon != null && loadingAnimation != null) {
                listView.getFooterIconView().startAnimation(loadingAnimation);
            }
        }

        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 完成加载更多
     */
    public void loadMoreFinished() {
        loadingMore = false;
        RefreshableListView listView = (RefreshableListView) getListView();
        if (listView != null) {
            ViewGroup footer = listView.getFooterView();
            if (footer != null) {
                // INVISIBLE rather than GONE keeps the footer's height, so the rows above do not
                // shift when the footer shows again.
                footer.setVisibility(View.INVISIBLE);
                // The animation is only ever started when footerIcon is non-null, so only then is
                // there one to clear.
                if (this.footerIcon != null) {
                    listView.getFooterIconView().clearAnimation();
                }
            }
        }

        // Restores pull-down to the configured flag rather than to true, so a list with top
        // refresh off stays off after a page load.
        setEnabled(topRefreshEnabled);
    }

    /**
     * 结束刷新和加载更多；emptyView 不为空时设为 ListView 的空视图。
     */
    public void onRefreshComplete(View emptyView) {
        // Ends both kinds of refresh, so one call serves after either a pull-down refresh or a
        // page load.
        setRefreshing(false);
        loadMoreFinished();

        // Only a non-null view replaces the list's empty view; null keeps whatever is set.
        if (emptyView != null) {
            mListView.setEmptyView(emptyView);
        }
    }

    /**
     * The header callbacks of Refreshable do nothing in this layout.
     */
    @Override
    public void onHeaderMoved(float moveY) {

    }

    @Override
    public void onHeaderMoveStarted() {

    }

    @Override
    public void onHeaderMoveFinished() {

    }

    @Override
    public void onVerticalFling(boolean fingDown, float velocity) {

    }

    public String getFooterLoadingInfo() {
        return footerLoadingInfo;
    }

    public void setFooterLoadingInfo(String footerLoadingInfo) {
        // Null falls back to the loading_more string; once the list exists, the value is forwarded
        // to it as well.
        this.footerLoadingInfo = footerLoadingInfo == null ?
                getContext().getString(R.string.loading_more) : footerLoadingInfo;
        if (mListView != null) {
            mListView.setFooterLoadingInfo(this.footerLoadingInfo);
        }
    }

    public Drawable getFooterIcon() {
        return footerIcon;
    }

    public void setFooterIcon(Drawable footerIcon) {
        this.footerIcon = footerIcon;
        if (mListView != null) {
            ImageView imageView = mListView.getFooterIconView();
            if (imageView != null) {
                imageView.setImageDrawable(footerIcon);
                // Visibility follows the drawable: null hides the icon with GONE, so the text
                // centers alone without the icon's margin.
                imageView.setVisibility(footerIcon == null ? View.GONE : View.VISIBLE);
            }
        }
    }

    public int getFooterIconSize() {
        return footerIconSize;
    }

    public void setFooterIconSize(int footerIconSize) {
        // Zero or negative means the 18 dp default, e.g. -5 at density 3.0 gives 54 px. An
        // existing icon view is resized in place through its current layout params.
        this.footerIconSize = footerIconSize <= 0 ? dp2px(getContext(), 18) : footerIconSize;
        if (mListView != null) {
            ImageView imageView = mListView.getFooterIconView();
            if (imageView != null) {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width = lp.height = this.footerIconSize;
                imageView.setLayoutParams(lp);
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
        // Stored even when no footer exists yet, so a footer built later by resetFooterView uses
        // these values.
        this.footerPaddingTop = footerPaddingTop;
        this.footerPaddingBottom = footerPaddingBottom;
        if (mListView != null) {
            ViewGroup footerView = mListView.getFooterView();
            if (footerView != null) {
                footerView.setPadding(0, footerPaddingTop, 0, footerPaddingBottom);
            }
        }
    }

    public boolean isBottomRefreshEnabled() {
        // Reads the list's footer state, not the enableBottomRefresh field, which holds only the
        // value parsed at construction.
        return mListView.isBottomRefreshViewAdded();
    }

    public void setBottomRefreshEnabled(boolean enableBottomRefresh) {
        // Changes only the footer; the enableBottomRefresh field keeps its constructed value.
        resetFooterView(mListView, enableBottomRefresh);
    }

    public boolean isTopRefreshEnabled() {
        return topRefreshEnabled;
    }

    public void setTopRefreshEnabled(boolean topRefreshEnabled) {
        this.topRefreshEnabled = topRefreshEnabled;
        // setEnabled turns the layout's pull-down gesture on or off immediately.
        setEnabled(topRefreshEnabled);
    }

    public Animation getLoadingAnimation() {
        return loadingAnimation;
    }

    public void setLoadingAnimation(Animation loadingAnimation) {
        // Only stored; it takes effect at the next loadMoreStart.
        this.loadingAnimation = loadingAnimation;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public SwipeRefreshLayout getRefreshView() {
        // The layout itself serves as the refresh view.
        return this;
    }


    public TextView getFooterTextView() {
        return mListView == null ? null : mListView.getFooterTextView();
    }

    public ImageView getFooterIconView() {
        return mListView == null ? null : mListView.getFooterIconView();
    }

    public ListView getListView() {
        return mListView;
    }

    @Override
    public int getMaxTranslationY() {
        return 0;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Rounds any fractional result up: 15 dp at density 1.5 is 22.5 px, returned as 23, while 10
     * dp at density 2.0 stays 20.
     */
    public int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float px = dp * scale;
        return (int) (px == (int) px ? px : (int) px + 1);
    }

    /**
     * Rounds up the same way in the other direction: 45 px at density 2.0 is 22.5 dp, returned as
     * 23.
     */
    public int px2dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float dp = px / scale;
        return (int) (dp == (int) dp ? dp : (int) dp + 1);
    }
}
