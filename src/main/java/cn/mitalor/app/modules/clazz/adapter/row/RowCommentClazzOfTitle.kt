/*
 * Renders a title row from row_clazz_comment_title whose only wiring sends clicks on
 * tv_add_message to the listener passed in.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.mitalor.app.R

import com.torsano.lib.core.utils.ExAndroid

@SuppressLint("InflateParams")
class RowCommentClazzOfTitle : BaseRowCommentClazz {

    constructor(context: Context, mListener: View.OnClickListener) : super(context) {
        this.mListener = mListener
    }

    companion object {
        fun create(context: Context, listener: View.OnClickListener): RowCommentClazzOfTitle {
            return RowCommentClazzOfTitle(context, listener)
        }
    }

    private val mListener: View.OnClickListener//点击事件

    override fun getViewType(): Int {
        // Row type for the enclosing adapter, from the ordinal of RowType.ROW_TYPE_NEW_TITLE.
        return RowType.ROW_TYPE_NEW_TITLE.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView when present; otherwise the layout goes through initRoot and is read
        // from mRoot, and a null root throws NullPointerException.
        var resView = convertView
        if (resView == null) {
            initRoot(R.layout.row_clazz_comment_title, parent)
            resView = mRoot
        }
        if (resView == null) {
            throw NullPointerException()
        }

        //点击事件
        val tv_add_message = ExAndroid.getViewHolder<TextView>(resView, R.id.tv_add_message)
        // Set on every call, so a recycled view is bound to this row's listener.
        tv_add_message.setOnClickListener(mListener)

        return resView

    }

}
