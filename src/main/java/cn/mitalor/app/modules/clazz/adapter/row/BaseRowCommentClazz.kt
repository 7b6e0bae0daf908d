package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torsano.lib.core.row.ExRowListView

/**
 * Base of the lesson page rows (info, PPT, messages); initRoot inflates into mRoot.
 */
abstract class BaseRowCommentClazz(protected var mContext: Context) : ExRowListView() {

    protected var mRoot: View? = null

    protected fun initRoot(resId: Int, parent: ViewGroup?) {
        mRoot = LayoutInflater.from(mContext).inflate(resId, parent, false)
    }

    enum class RowType {
        ROW_TYPE_NEW_INFO, ROW_TYPE_NEW_ITEM, ROW_TYPE_NEW_PPT, ROW_TYPE_NEW_TITLE, ROW_TYPE_NEW_CONTENT
    }
}
