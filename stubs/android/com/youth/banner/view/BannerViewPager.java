/*
 * Stand-in for youth Banner (not served by any registry): a pager of pictures with one extra page
 * at each end, so positions 1..n are the pictures and paging past an end wraps around.
 */
package com.youth.banner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
