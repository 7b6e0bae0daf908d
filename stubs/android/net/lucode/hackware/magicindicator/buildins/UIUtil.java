/*
 * Stand-in for MagicIndicator (not served by any registry): a tab strip of titles over a pager,
 * the selected one marked by an indicator line.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
