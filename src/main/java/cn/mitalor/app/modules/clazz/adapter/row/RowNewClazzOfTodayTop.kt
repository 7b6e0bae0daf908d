/*
 * Builds the header above the audio list: a banner image, a count of updated audio items, a
 * play-all button and a sort toggle. getView inflates row_clazz_new_today_top only when no view is
 * recycled, then binds the count text and, via initOfViewSort, the sort label for mSortType. Both
 * buttons report to the one mClickListener. The sort button first flips mSortType, redraws its
 * label and updates its tag, then forwards the click, so the handler reads the new order from the
 * tag. mSortType lives on the row object, so the chosen order survives later rebinds of this row.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * mItem is the audio count shown in the header and attached to the play button.
 */
class RowNewClazzOfTodayTop(
        context: Context,
        /** 数据 */
        private val mItem: Int,
        private val mImageUrl: String?,
        /** 排序 */
        private var mSortType: Int = TYPE_SORT_UP,
        /** 播放全部 */
        val mClickListener: View.OnClickListener?,
        listener: OnClazzClickListener
) : BaseRowNewClazz(context, listener) {

    override fun getViewType(): Int = RowType.ROW_TYPE_NEW_CLAZZ_TODAY_TOP.ordinal

    companion object {
        /**正序*/
        const val TYPE_SORT_UP = 0x001
        /**倒序*/
        const val TYPE_SORT_DOWN = 0x002

        /**
         * Unlike the constructor, this factory requires sortType to be passed explicitly.
         */
        fun create(
                context: Context,
                item: Int,
                url: String?,
                sortType: Int,
                clickListener: View.OnClickListener?,
                listener: OnClazzClickListener
        ): RowNewClazzOfTodayTop {
            return RowNewClazzOfTodayTop(context, item, url, sortType, clickListener, listener)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView2Line = convertView
        if (convertView2Line == null) {
            initRoot(R.layout.row_clazz_new_today_top, parent)
            convertView2Line = mRoot
        }
        var iv_top_banner = ExAndroid.getViewHolder<ImageView>(convertView2Line!!, R.id.iv_top_banner)
        var tv_play = ExAndroid.getViewHolder<TextView>(convertView2Line, R.id.tv_play)
        val tv_tip_total_music = ExAndroid.getViewHolder<TextView>(convertView2Line, R.id.tv_tip_total_music)
        val tv_paixu = ExAndroid.getViewHolder<TextView>(convertView2Line, R.id.tv_paixu)


        //**************************************************************************************
        // 逻辑处理设置
        //**************************************************************************************

        iv_top_banner.loadImage(mImageUrl)
        // For example, mItem 12 gives 已更新12条音频.
        tv_tip_total_music.text = "已更新" + mItem + "条音频"
        // Draws the label for the stored order, so a rebind restores the order chosen by earlier
        // taps.
        this.initOfViewSort(tv_paixu)

        //**************************************************************************************
        // 逻辑处理设置事件
        //**************************************************************************************

        /**播放按钮点击事件*/
        mClickListener?.let {
            // The play button carries the count under its own id for the shared handler to read.
            tv_play.setTag(R.id.tv_play, mItem)
            tv_play.setOnClickListener(it)
        }
        /**排序按钮*/
        mClickListener?.let {
            tv_paixu.setTag(R.id.tv_paixu, mSortType)
            // Only registered when mClickListener is non-null, which is what lets the !! call
            // below hold.
            tv_paixu.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    //**************************************************************************************
                    // 逻辑处理设置
                    //**************************************************************************************
                    this@RowNewClazzOfTodayTop.mSortType = if (this@RowNewClazzOfTodayTop.mSortType == TYPE_SORT_DOWN) {
                        TYPE_SORT_UP
                    } else {
                        TYPE_SORT_DOWN
                    }
                    this@RowNewClazzOfTodayTop.initOfViewSort((it as TextView)!!)
                    //**************************************************************************************
                    // 逻辑处理设置事件
                    //**************************************************************************************
                    it.setTag(R.id.tv_paixu, this@RowNewClazzOfTodayTop.mSortType)
                    this@RowNewClazzOfTodayTop.mClickListener!!.onClick(it)
                }
            })
        }

        return convertView2Line
    }

    /**
     * Sets the label and left icon for the current mSortType; a value other than the two constants
     * leaves the view unchanged.
     */
    private fun initOfViewSort(tv_paixu: TextView) {
        when (mSortType) {
            TYPE_SORT_UP -> {
                tv_paixu.text = "正序"
                //大的icon
                val leftIcon = this@RowNewClazzOfTodayTop.mContext!!.resources.getDrawable(R.drawable.icon_zhengxu)
                //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                leftIcon.setBounds(0, 0, leftIcon.minimumWidth, leftIcon.minimumHeight)
                tv_paixu.setCompoundDrawables(leftIcon, null, null, null)
            }
            TYPE_SORT_DOWN -> {
                tv_paixu.text = "倒序"
                //大的icon
                val leftIcon = this@RowNewClazzOfTodayTop.mContext!!.resources.getDrawable(R.drawable.icon_daoxu)
                //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                leftIcon.setBounds(0, 0, leftIcon.minimumWidth, leftIcon.minimumHeight)
                tv_paixu.setCompoundDrawables(leftIcon, null, null, null)
            }
        }
    }
}
