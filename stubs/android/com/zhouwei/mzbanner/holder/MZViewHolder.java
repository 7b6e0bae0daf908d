/*
 * Stand-in for MZBannerView (not served by any registry): a pager whose pages each holder builds
 * and binds.
 */
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
