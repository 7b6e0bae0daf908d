package cn.mitalor.app.modules.clazz.views

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/**
 * ViewPager as tall as its current page: each page view is registered with setObjectForPosition,
 * and resetHeight(position) fits the pager to that page.
 */
class WrapContentViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private val mObjects = HashMap<Int, View>()
    private var mCurrent = 0

    fun setObjectForPosition(view: View?, position: Int) {
        if (view != null) mObjects[position] = view
    }

    fun resetHeight(position: Int) {
        mCurrent = position
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val page = mObjects[mCurrent]
        if (page == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(page.measuredHeight, MeasureSpec.EXACTLY))
    }
}
