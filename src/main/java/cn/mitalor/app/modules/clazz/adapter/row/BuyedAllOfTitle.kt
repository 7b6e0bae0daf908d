/*
 * Builds the heading row for one section of bought courses in a list adapter. create only wraps
 * the constructor, and getViewType gives the adapter the title row type. getView inflates the
 * layout once and then sets the heading text from mType, which is expected to hold one of the
 * three type constants.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * Description : 已购买总课 - 标题
 */
class BuyedAllOfTitle(
        context: Context,
        private val mType: Int,
        listener: OnClazzClickListener) : BaseRowNewClazz(context, listener) {

    companion object {
        /**
         * 已购买的直播分享汇
         */
        const val TYPE_BUYED_ALL_LIVE_SHARE = 6

        /**
         * 已购买的音频课
         */
        const val TYPE_BUYED_ALL_AUDIO = 7

        /**
         * 已购买的视频课
         */
        const val TYPE_BUYED_ALL_VIDEO = 8


        fun create(
                context: Context,
                type: Int,
                listener: OnClazzClickListener): BuyedAllOfTitle {
            return BuyedAllOfTitle(context, type, listener)
        }
    }


    override fun getViewType(): Int {
        // The view type is the enum ordinal, so every title row shares one type and the adapter
        // can hand any title row's view to another.
        return RowType.ROW_TYPE_NEW_CLAZZ_TITLE.ordinal
    }

    /**
     * When the adapter passes a recycled view, that view is kept and only its text is rewritten;
     * otherwise initRoot is called and mRoot becomes the row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var mConvertView = convertView
        if (mConvertView == null) {
            initRoot(R.layout.buyed_all_title, parent)
            mConvertView = mRoot
        }

        val tv_buy_all_title_content = ExAndroid.getViewHolder<TextView>(mConvertView!!, R.id.tv_buy_all_title_content)

        //update text
        when (mType) {
            // An mType other than the three constants matches no branch and leaves whatever text
            // the view already shows.
            BuyedAllOfTitle.TYPE_BUYED_ALL_LIVE_SHARE -> "直播分享汇".apply { tv_buy_all_title_content.text = this }

            BuyedAllOfTitle.TYPE_BUYED_ALL_AUDIO -> "音频课".apply { tv_buy_all_title_content.text = this }

            BuyedAllOfTitle.TYPE_BUYED_ALL_VIDEO -> "视频课".apply { tv_buy_all_title_content.text = this }
        }

        return mConvertView
    }

}
