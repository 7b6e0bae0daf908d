/*
 * Builds a list with pull-down refresh and pull-up paging, and strips the list's row dividers and
 * cache color hint. Construction reads XML attributes, then creates a RefreshableListView and
 * attaches a footer row built from them when bottom refresh is on. Scrolling reaches
 * loadMoreIfNeeded, which starts one page load at a time: it disables pull-down, shows the footer
 * and calls the OnLoadMoreListener. The loadingMore flag and the layout's enabled state are shared
 * between starting and finishing a load. Callers must end each load with loadMoreFinished or
 * onRefreshComplete so pull-down and later loads work again.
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
 * 去掉分割线的 SwipeRefreshListView
 * <p>
 * ListView，支持下拉刷新、上拉加载更多、直接添加到视图等功能。<br><br>
 * <p>
 * 例：
 * <pre class="prettyprint">
 *     &lt;cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
 *         android:id="@+id/swipe_refresh_list_view"
 *         android:layout_width="match_parent"
 *         android:layout_height="match_parent"
 *         app:enable_bottom_refresh="true" /&gt;
 * </pre>
 * <p>
 * <p/>
 * 备注：若{@link #enableBottomRefresh}==true，则完成数据加载后，需调用{@link #loadMoreFinished()}。
 *
 * @see LimitedSwipeRefreshLayout
 */

public class SwipeRefreshNoSplitListView extends LimitedSwipeRefreshLayout implements Refreshable {

    /* Flag：是否添加上拉加载更多 */
    protected boolean enableBottomRefresh;
    /* Flag：是否启用下拉刷新 */
    protected boolean topRefreshEnabled;

    /* 上拉加载时 ListView 尾部提示文字 */
    protected String footerLoadingInfo;
    /* 上拉加载时 ListView 尾部图标 */
    protected Drawable footerIcon;
    /* 尾部表示加载中的动画 */
    private Animation loadingAnimation;
    /* 上拉加载时 ListView 尾部图标大小 */
    protected int footerIconSize;
    /* 上拉加载时 ListView 尾部顶部 padding */
    protected int footerPaddingTop;
    /* 上拉加载时 ListView 尾部底部 padding */
    protected int footerPaddingBottom;

    /* Flag：是否正在加载更多 */
    private boolean loadingMore;
    /* 上拉加载更多的Listener */
    private OnLoadMoreListener onLoadMoreListener;

    /* ListView */
    private RefreshableListView mListView;


    /**
     * Without an attribute set, pull-down refresh is enabled and every other field keeps its Java
     * default. Bottom refresh stays off and no footer view is added.
     */
    public SwipeRefreshNoSplitListView(Context context) {
        super(context, null);
        topRefreshEnabled = true;
        init(null);
    }

    /**
     * Attribute values, and their defaults when absent, set both refresh flags and the footer's
     * look before the list is built.
     */
    public SwipeRefreshNoSplitListView(Context context, AttributeSet attrs) {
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

        // Parsing comes first, because the footer built in resetFooterView uses the parsed icon
        // size, paddings and icon.
        if (attrs != null) {
            parseAttributes(ctx, attrs);
        }

        // Subclasses may return another list from createListView; null skips list and footer setup
        // entirely.
        mListView = createListView();
        if (mListView != null) {
            mListView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            // A zero divider height removes the line between rows.
            mListView.setDividerHeight(0);
            // A cache color hint of 0 is transparent.
            mListView.setCacheColorHint(0);
            addView(mListView);
            // Also sends the stored footer text to the list, which did not exist yet when
            // parseAttributes ran the setter.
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
            // Without the attribute, XML-inflated views get bottom refresh on; the one-argument
            // constructor leaves it off.
            enableBottomRefresh = a.getBoolean(R.styleable
                    .SwipeRefreshListView_enable_bottom_refresh, true);
            // The setter also applies setEnabled, so the gesture state agrees with the flag from
            // the start.
            setTopRefreshEnabled(a.getBoolean(R.styleable
                    .SwipeRefreshListView_top_refresh_enabled, true));

            // Null from a missing attribute becomes the loading_more string in the setter.
            setFooterLoadingInfo(a.getString(R.styleable.SwipeRefreshListView_footer_loading_info));

            footerIcon = a.getDrawable(R.styleable.SwipeRefreshListView_footer_icon);
            // Context.getDrawable exists only from Lollipop, so earlier releases get no
            // loading_gray fallback, and the icon stays null and is hidden in the footer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                footerIcon = footerIcon == null ? getContext().getDrawable(R.drawable
                        .loading_gray) : footerIcon;
            }
            // A missing size reads as 0, which the setter turns into 18 dp, e.g. 27 px at density
            // 1.5.
            setFooterIconSize(a.getDimensionPixelSize(R.styleable.SwipeRefreshListView_footer_icon_size, 0));

            // dp2px rounds up, so at density 2.625 the 26.25 px default becomes 27 px; both
            // paddings share it.
            int defaultTopBottomPadding = dp2px(ctx, 10);
            footerPaddingTop = a.getDimensionPixelSize(R.styleable.SwipeRefreshListView_footer_padding_top,
                    defaultTopBottomPadding);
            footerPaddingBottom = a.getDimensionPixelSize(R.styleable.SwipeRefreshListView_footer_padding_bottom,
                    defaultTopBottomPadding);

            // Without the attribute, the refresh_footer_rotate resource is loaded as the spinner.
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

        // As a ListView footer the row needs AbsListView params: match parent width, content
        // height.
        res.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        res.setOrientation(LinearLayout.HORIZONTAL);
        res.setGravity(Gravity.CENTER);
        res.setPadding(0, footerPaddingTop, 0, footerPaddingBottom);

        // footerIconSize gives a square icon; the 15 dp right margin separates it from the text
        // and vanishes with the icon when it is GONE.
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
        // Text is a fixed gray at 13 sp, centered.
        textView.setTextColor(0xFF666666);
        textView.setTextSize(13);
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        res.addView(textView);

        // Registering the views on the list lets the setters and the load-more code reach them
        // later.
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
            // Only a list without a footer gets a newly built one; with a footer present, null is
            // passed and nothing new is built. The current text is re-sent each time.
            listView.addFooterRefreshView(listView.getFooterView() == null ? createFooterView(listView) : null);
            listView.setFooterLoadingInfo(footerLoadingInfo);
        } else {
            // With bottom refresh off, the footer row is taken out of the list.
            listView.removeFooterRefreshView();
        }
    }

    /**
     * 必要时加载更多，无需连续调用{@link #loadMoreStart()}
     */
    @Override
    public void loadMoreIfNeeded(RefreshableListView listView) {
        // Starts a load only if the footer is present, nothing is loading or refreshing, an
        // adapter exists, and the last visible position is the adapter's final index; for 35 items
        // that is position 34. loadingMore keeps a user resting at the bottom from firing it
        // again.
        if (listView.isBottomRefreshViewAdded() && !loadingMore && !isRefreshing()
                && listView.getAdapter() != null
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
            // Blocks pull-down while the page loads; loadMoreFinished restores it.
            setEnabled(false);
            loadMoreStart();
        }
    }

    /**
     * 调用此方法，会自动回调{@link #onLoadMoreListener}
     */
    private void loadMoreStart() {
        // Raised before calling the listener so a synchronous loadMoreFinished inside onLoadMore
        // is not undone.
        loadingMore = true;
        RefreshableListView listView = (RefreshableListView) getListView();
        if (listView != null) {
            listView.getFooterView().setVisibility(View.VISIBLE);
            // The icon animates only when there is both an icon and an animation.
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
                // INVISIBLE keeps the footer's space, so rows do not move each time a load starts
                // or ends.
                footer.setVisibility(View.INVISIBLE);
                // Clearing is tied to footerIcon, matching the condition under which the animation
                // may have started.
                if (this.footerIcon != null) {
                    listView.getFooterIconView().clearAnimation();
                }
            }
        }

        // Pull-down returns to topRefreshEnabled, not to true, so a disabled top refresh stays
        // disabled.
        setEnabled(topRefreshEnabled);
    }

    /**
     * 结束刷新和加载更多；emptyView 不为空时设为 ListView 的空视图。
     */
    public void onRefreshComplete(View emptyView) {
        // Finishes pull-down and paging together, so it works after either one.
        setRefreshing(false);
        loadMoreFinished();

        // The empty view is replaced only for a non-null argument.
        if (emptyView != null) {
            mListView.setEmptyView(emptyView);
        }
    }

    /**
     * These Refreshable callbacks are no-ops here.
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
        // Null means the loading_more string; the list gets the value too once it exists.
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
                // A null drawable hides the icon with GONE, so the text sits centered alone.
                imageView.setVisibility(footerIcon == null ? View.GONE : View.VISIBLE);
            }
        }
    }

    public int getFooterIconSize() {
        return footerIconSize;
    }

    public void setFooterIconSize(int footerIconSize) {
        // Sizes of 0 or less fall back to 18 dp, e.g. 36 px at density 2.0; an existing icon view
        // is resized through its layout params.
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
        // Kept even before a footer exists, so a footer created later picks them up.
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
        // Answers from the list's footer state rather than from enableBottomRefresh, which only
        // records the constructed value.
        return mListView.isBottomRefreshViewAdded();
    }

    public void setBottomRefreshEnabled(boolean enableBottomRefresh) {
        // Adds or removes the footer; the enableBottomRefresh field is not changed.
        resetFooterView(mListView, enableBottomRefresh);
    }

    public boolean isTopRefreshEnabled() {
        return topRefreshEnabled;
    }

    public void setTopRefreshEnabled(boolean topRefreshEnabled) {
        this.topRefreshEnabled = topRefreshEnabled;
        // Applies to the gesture immediately through setEnabled.
        setEnabled(topRefreshEnabled);
    }

    public Animation getLoadingAnimation() {
        return loadingAnimation;
    }

    public void setLoadingAnimation(Animation loadingAnimation) {
        // Stored only; the next loadMoreStart uses it.
        this.loadingAnimation = loadingAnimation;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public SwipeRefreshLayout getRefreshView() {
        // This layout is its own refresh view.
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
     * Any fraction rounds up: 7 dp at density 1.5 is 10.5 px, returned as 11, while 9 dp at 2.0
     * gives exactly 18.
     */
    public int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float px = dp * scale;
        return (int) (px == (int) px ? px : (int) px + 1);
    }

    /**
     * Also rounds up: 25 px at density 2.0 is 12.5 dp, returned as 13.
     */
    public int px2dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float dp = px / scale;
        return (int) (dp == (int) dp ? dp : (int) dp + 1);
    }
}
