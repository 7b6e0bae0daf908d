package cn.mitalor.app.view

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 页签标题: takes the selected colour once the page has scrolled more than half way onto it.
 */
class ColorFlipPagerTitleView(context: Context) : SimplePagerTitleView(context) {

    private val mChangePercent = 0.5f

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        setTextColor(if (leavePercent >= mChangePercent) mNormalColor else mSelectedColor)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        setTextColor(if (enterPercent >= mChangePercent) mSelectedColor else mNormalColor)
    }
}
