/*
 * Binds one entry of a ClazzExpNews list: getView inflates item_new_clazz_today_list when no view
 * is recycled, then fills the title, play icon and listen line from mItem and hooks the optional
 * click listener to two views. The listener is shared, and each view carries mItem under its own
 * id-keyed tag, so the handler can fetch the entry from whichever view was tapped.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzExpNews
import cn.mitalor.app.ext.formatOfFriendlyTimeByFormat003
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

class RowNewClazzOfTodayItem(
        context: Context,
        /** 数据 */
        val mItem: ClazzExpNews,
        /** list 点击事件 */
        private val mClickListener: View.OnClickListener?,
        listener: OnClazzClickListener) : BaseRowNewClazz(context, listener) {

    override fun getViewType(): Int = RowType.ROW_TYPE_NEW_CLAZZ_TODAY_ITEM.ordinal

    companion object {
        fun create(context: Context, item: ClazzExpNews, clickListener: View.OnClickListener?, listener: OnClazzClickListener): RowNewClazzOfTodayItem {
            return RowNewClazzOfTodayItem(context, item, clickListener, listener)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView2line = convertView
        if (convertView2line == null) {
            this.initRoot(R.layout.item_new_clazz_today_list, parent)
            convertView2line = mRoot
        }
        val ll_new_clazz_item_content = ExAndroid.getViewHolder<LinearLayout>(convertView2line!!, R.id.ll_new_clazz_item_content)
        val iv_play = ExAndroid.getViewHolder<ImageView>(convertView2line, R.id.iv_play)
        val iv_look = ExAndroid.getViewHolder<ImageView>(convertView2line, R.id.iv_look)
        val tv_title = ExAndroid.getViewHolder<TextView>(convertView2line, R.id.tv_title)
        val tv_time_show = ExAndroid.getViewHolder<TextView>(convertView2line, R.id.tv_time_show)
        // isPlay chooses both the icon and the title colour, so the two always change together.
        if (mItem.isPlay) {
            iv_play.setImageResource(R.drawable.gcs_icon_bofang)
            tv_title.setTextColor(ExAndroid.resources().getColor(R.color.color_f87f5b))
        } else {
            iv_play.setImageResource(R.drawable.gcs_icon_zanting)
            tv_title.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
        }

        tv_title.text = mItem.Title
        tv_time_show.text = "${mItem.CreateTime.formatOfFriendlyTimeByFormat003()}  时长: ${mItem.TimeLong}"
        // A null ListeningCount shows as "0"; for example null with TimeLong 10 gives "0 人已收听  时长:
        // 10".
        tv_time_show.text = "${mItem.ListeningCount ?: "0" } 人已收听  时长: ${mItem.TimeLong}"

        //**************************************************************************************
        // 逻辑处理设置事件
        //**************************************************************************************

        mClickListener?.let {
            // setTag with an int key only accepts resource ids as keys, so each view's own id
            // serves as the key the handler reads back.
            iv_look.setTag(R.id.iv_look, mItem)
            iv_look.setOnClickListener(it)
        }

        // When mClickListener is null, neither view gets a listener or a tag here.
        mClickListener?.let {
            ll_new_clazz_item_content.setTag(R.id.ll_new_clazz_item_content, mItem)
            ll_new_clazz_item_content.setOnClickListener(it)
        }

        return convertView2line
    }

}
