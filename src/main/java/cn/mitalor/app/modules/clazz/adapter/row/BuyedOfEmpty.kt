/*
 * Supplies the placeholder row shown when there are no bought courses. getViewType marks it as the
 * empty row type, and getView inflates the no-content layout and fills it with a fixed icon and a
 * fixed prompt. It keeps no data of its own beyond the context and listener handed to the base
 * class.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * Description : 已购买总课 - 空页面
 */
class BuyedOfEmpty(
        context: Context,
        listener: OnClazzClickListener) : BaseRowNewClazz(context, listener) {


    companion object {
        fun create(
                context: Context,
                listener: OnClazzClickListener): BuyedOfEmpty {
            return BuyedOfEmpty(context, listener)
        }
    }


    override fun getViewType(): Int {
        return RowType.ROW_TYPE_NEW_CLAZZ_EMPTY.ordinal
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var mConvertView = convertView

        if (mConvertView == null) {
            initRoot(R.layout.fragment_not_content, parent)
            mConvertView = mRoot
        }

        // The icon and the text are set on every call, so a recycled view always ends up showing
        // the same content.
        val iv_no_content = ExAndroid.getViewHolder<ImageView>(mConvertView!!, R.id.iv_no_content)
        val tv_no_content = ExAndroid.getViewHolder<TextView>(mConvertView, R.id.tv_no_content)

        //update image
        iv_no_content.setImageResource(R.drawable.yg_icon_shuji)

        //update text
        tv_no_content.text = "快去挑选一节喜欢的课程~"

        return mConvertView
    }

}
