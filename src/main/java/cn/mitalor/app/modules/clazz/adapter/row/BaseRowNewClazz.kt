package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.mitalor.app.R
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import com.torsano.lib.core.row.ExRowListView
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert

/**
 * Base for classroom list rows, the classroom twin of BaseRowNews: initRoot inflates into mRoot,
 * getSplit builds the spacer rows.
 */
abstract class BaseRowNewClazz(@JvmField protected var mContext: Context, @JvmField protected var mListener: OnClazzClickListener) : ExRowListView() {

    @JvmField
    protected var mRoot: View? = null

    protected var mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    fun getMListener(): OnClazzClickListener = mListener

    fun getMRoot(): View? = mRoot

    protected fun initRoot(resId: Int, parent: ViewGroup?) {
        mRoot = mLayoutInflater.inflate(resId, parent, false)
    }

    /**
     * TYPE_SPLIT_LINE gives a 0.5-high divider, TYPE_SPLIT_WHITE_DEFAULT a white 10-high gap and
     * any other type a grey 10-high gap.
     */
    protected fun getSplit(type: Int): View {
        val height = if (type == TYPE_SPLIT_LINE) SPLIT_LINE_HEIGHT else SPLIT_HEIGHT
        val color = if (type == TYPE_SPLIT_WHITE_DEFAULT) R.color.white else R.color.color_f1f1f1
        val line = View(mContext)
        line.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ExConvert.getDip2Px(mContext, height))
        line.setBackgroundColor(ExAndroid.resources().getColor(color))
        return line
    }

    /**
     * getViewType returns these ordinals; the adapters count their view types with values().size.
     */
    enum class RowType {
        ROW_TYPE_NEW_CLAZZ_ITEM, ROW_TYPE_NEW_CLAZZ_HOT_ITEM, ROW_TYPE_NEW_CLAZZ_ITEM_VIDEO, ROW_TYPE_NEW_CLAZZ_TITLE,
        ROW_TYPE_NEW_CLAZZ_EMPTY, ROW_TYPE_NEW_CLAZZ_BANNER, ROW_TYPE_NEW_CLAZZ_ADVER, ROW_TYPE_NEW_CLAZZ_COURES,
        ROW_TYPE_NEW_CLAZZ_SHARING_SUMMARY, ROW_TYPE_NEW_CLAZZ_SPLIT_HEIGHT, ROW_TYPE_NEW_CLAZZ_SPLIT_LINE,
        ROW_TYPE_NEW_CLAZZ_WHITE_SPLIT_HEIGHT, ROW_TYPE_NEW_CLAZZ_TODAY_ITEM, ROW_TYPE_NEW_CLAZZ_TODAY_TOP
    }

    companion object {
        private const val SPLIT_HEIGHT = 10f

        private const val SPLIT_LINE_HEIGHT = 0.5f

        const val TYPE_SPLIT_DEFAULT = 1

        const val TYPE_SPLIT_LINE = 2

        const val TYPE_SPLIT_WHITE_DEFAULT = 3
    }
}
