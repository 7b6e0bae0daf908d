/*
 * A navigation bar built by inflating a layout into this LinearLayout and caching its back icon,
 * title, right-hand text, right-hand image and divider. Construction applies the default color
 * scheme, and switchOfWhite and switchOfBlue recolour the background, back icon and title. The
 * getters hand out the child views so callers can attach listeners or set content directly.
 */
package cn.mitalor.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mitalor.app.R;

public class WCNavigationBar extends LinearLayout {

    /**
     * Kept for the resource lookups in the switch methods.
     */
    private Context mContext;
    private FrameLayout mNavRootView;
    private ImageView mTvNavLeft;
    private TextView mTvNavRight;
    private View mTvNavLine;
    private TextView mTvNavTitle;
    private ImageView mTvNavRightImg;

    public WCNavigationBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WCNavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // attachToRoot true adds the layout's views as children of this bar, so the findViewById
        // calls below find them; they must run before any switch method.
        LayoutInflater.from(mContext).inflate(R.layout.navigation_view, this, true);
        mNavRootView = findViewById(R.id.ll_nav_root);
        mTvNavLeft = findViewById(R.id.tv_nav_back);
        mTvNavRightImg = findViewById(R.id.iv_nav_right);
        mTvNavTitle = findViewById(R.id.tv_nav_title);
        mTvNavRight = findViewById(R.id.tv_nav_right);
        mTvNavLine = findViewById(R.id.v_nav_line);
        switchOfDefault();
    }

    /**
     * Only this scheme touches the divider, making it visible; the other two leave it alone, so
     * the line stays shown after a later switch.
     */
    public void switchOfWhite() {
        mNavRootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mTvNavLeft.setImageResource(R.drawable.icon_fanhui_huise);
        mTvNavTitle.setTextColor(mContext.getResources().getColor(R.color.color_202020));
        mTvNavLine.setVisibility(VISIBLE);
    }

    public void switchOfBlue() {
        mNavRootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_2ea9df));
        mTvNavLeft.setImageResource(R.drawable.icon_fanhui_baise);
        mTvNavTitle.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    public void switchOfDefault() {
        mNavRootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff4040));
        mTvNavLeft.setImageResource(R.drawable.icon_fanhui_baise);
        mTvNavTitle.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    public void setTitle(String title) {
        mTvNavTitle.setText(title);
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setTitle(int id) {
        mTvNavTitle.setText(id);
    }

    public ImageView getNavLeft() {
        return mTvNavLeft;
    }

    public ImageView getNavRightImg() {
        return mTvNavRightImg;
    }

    public TextView getNavTitle() {
        return mTvNavTitle;
    }

    public TextView getNavRight() {
        return mTvNavRight;
    }
}
