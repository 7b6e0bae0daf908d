package cn.mitalor.app.modules.clazz.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * ListView as tall as all its rows, for use inside a scroll view.
 */
class WrapContentListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
