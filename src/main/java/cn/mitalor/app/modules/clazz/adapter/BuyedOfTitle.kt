/*
 * Builds a header row that shows a fixed title string in the buyed_title layout. The title is set
 * once at creation and rebound on every getView, so a recycled header view shows this row's text.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseBuyed

import com.torsano.lib.core.utils.ExAndroid

class BuyedOfTitle constructor(context: Context, private val mTitle: String, listener: OnClazzClickListener) : BaseBuyed(context, listener) {

    override fun getViewType(): Int {
        return RowType.ROW_TYPE_BUYED_TITLE.ordinal
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflates only when no recycled view is given; if initRoot leaves mRoot null, the method
        // throws NullPointerException instead of returning a view.
        var convertView = convertView
        if (convertView == null) {
            initRoot(R.layout.buyed_title, parent)
            convertView = mRoot
        }
        if (convertView == null) {
            throw NullPointerException()
        } else {
            val tv_title_buyed = ExAndroid.getViewHolder(convertView, R.id.tv_title_buyed) as TextView
            tv_title_buyed.text = mTitle
            return convertView
        }
    }

    companion object {
        /**
         * The parameter named type is the title text that the row displays.
         */
        fun create(context: Context, type: String, listener: OnClazzClickListener): BuyedOfTitle {
            return BuyedOfTitle(context, type, listener)
        }
    }
}
