/*
 * Stand-in for MZBannerView (not served by any registry): a pager whose pages each holder builds
 * and binds.
 */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
