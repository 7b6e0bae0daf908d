/*
 * Stand-in for MagicIndicator (not served by any registry): a tab strip of titles over a pager,
 * the selected one marked by an indicator line.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
