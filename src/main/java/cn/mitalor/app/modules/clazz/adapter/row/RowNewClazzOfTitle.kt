/*
 * Builds the section-header row of the course list. getView inflates row_clazz_title only when no
 * recycled view is supplied, then looks up its title views. A local lambda then switches on the
 * mType given at construction to set which texts, spacer and image are visible and what they say.
 * Afterwards the whole row is wired to OnClazzClickListener with TYPE_TRIP_TITLE and the same
 * mType, so the listener can tell which header was tapped.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * mType picks the header variant; only the values handled in getView's when (1, 3, 4, 6, 7, 8, 9)
 * change the views.
 */
class RowNewClazzOfTitle(context: Context, private val mType: Int, listener: OnClazzClickListener) : BaseRowNewClazz(context, listener) {

    /**
     * Every title row reports the same view type whatever its mType, so the adapter may pass in a
     * view last bound for a different header; each handled variant therefore sets visibility on
     * the views it uses rather than trusting the layout defaults.
     */
    override fun getViewType(): Int = RowType.ROW_TYPE_NEW_CLAZZ_TITLE.ordinal

    companion object {
        /**
         * Plain factory forwarding its arguments to the constructor.
         */
        fun create(context: Context, type: Int, listener: OnClazzClickListener): RowNewClazzOfTitle {
            return RowNewClazzOfTitle(context, type, listener)
        }

        /***专区*/
        const val TYPE_FREE_AREA = 5
        /***热门*/
        const val TYPE_GO_HOT = 4
        /***已购*/
        const val TYPE_GO_BUYED = 3
        /***课件*/
        const val TYPE_CLAZZ = 2
        /***体验話題*/
        const val TYPE_EXPNEWS = 1
        /***分享会*/
        const val TYPE_LIVE_SHARE = 6
        /***精品音频课程*/
        const val TYPE_FINE_AUDIO = 7
        /***精品视频课程*/
        const val TYPE_FINE_VIDEO = 8
        /***专区下面广告*/
        const val TYPE_BOTTOM_ADS = 9
        /**去免费专区*/
        const val TYPE_GO_BFALLE = 5
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView2Line = convertView
        // A null convertView means nothing can be reused: the layout is built through initRoot and
        // the result is read back from mRoot.
        if (convertView2Line == null) {
            this.initRoot(R.layout.row_clazz_title, parent)
            convertView2Line = mRoot
        }
        val ll_Free_zone_title = ExAndroid.getViewHolder<LinearLayout>(convertView2Line!!, R.id.ll_Free_zone_title)
        val tv_title_content = ExAndroid.getViewHolder<TextView>(convertView2Line, R.id.tv_title_content)
        val tv_go_content = ExAndroid.getViewHolder<TextView>(convertView2Line, R.id.tv_go_content)
        val tv_big_title = ExAndroid.getViewHolder<TextView>(convertView2Line, R.id.tv_big_title)
        val tv_big_title_content = ExAndroid.getViewHolder<TextView>(convertView2Line, R.id.tv_big_title_content)
        val iv_row_bf = ExAndroid.getViewHolder<ImageView>(convertView2Line, R.id.iv_row_bf)
        val view_15 = ExAndroid.getViewHolder<View>(convertView2Line, R.id.view_15)

        // Maps a header type to a view setup. Any type not listed, such as 2 or 5, falls into the
        // empty else and leaves every view as the previous binding left it.
        val statusBaseViewOfTotal = { huge: Int ->
            when (huge) {
                1 -> {
                    view_15.visibility = View.VISIBLE
                    iv_row_bf.visibility = View.VISIBLE
                    tv_big_title.visibility = View.VISIBLE
                    tv_big_title_content.visibility = View.VISIBLE
                    tv_title_content.visibility = View.VISIBLE
                    tv_go_content.visibility = View.VISIBLE
                    tv_big_title.text = "免费区"
                    tv_big_title_content.text = "播放全部"
                    tv_title_content.text = "工程那些事儿"
                    tv_go_content.text = "查看全部"
                    // Returning false leaves the long press unconsumed.
                    tv_big_title.setOnLongClickListener {
                        return@setOnLongClickListener false
                    }
                    // Only type 1 gives the inner ll_Free_zone_title its own click, reported as
                    // TYPE_TRIP_FREE_ZONE_BFALL with the value 1, apart from the row-wide click
                    // set after the when.
                    mListener!!.setOnClickListener(ll_Free_zone_title, OnClazzClickListener.TYPE_TRIP_FREE_ZONE_BFALL, huge)
                }
                // Only the small title texts are shown here. The big-title views and the spacer are hidden.
                3 -> {
                    view_15.visibility = View.GONE
                    tv_big_title.visibility = View.GONE
                    tv_big_title_content.visibility = View.GONE
                    tv_title_content.visibility = View.VISIBLE
                    tv_go_content.visibility = View.VISIBLE
                    tv_title_content.text = "已购"
                    tv_go_content.text = "查看全部"
                }
                // Type 4 also hides the trailing link text and clears it, so only the small title
                // remains.
                4 -> {
                    view_15.visibility = View.GONE
                    tv_big_title.visibility = View.GONE
                    tv_big_title_content.visibility = View.GONE
                    tv_title_content.visibility = View.VISIBLE
                    tv_title_content.text = "赠送课程"
                    tv_go_content.text = ""
                    tv_go_content.visibility = View.GONE
                }
                // Type 6 shows the big title pair only; the small title, the image and the
                // trailing link are hidden.
                6 -> {
                    view_15.visibility = View.VISIBLE
                    tv_big_title.visibility = View.VISIBLE
                    tv_big_title_content.visibility = View.VISIBLE
                    iv_row_bf.visibility = View.GONE
                    tv_title_content.visibility = View.GONE
                    tv_go_content.visibility = View.GONE
                    tv_big_title.text = "分享汇"
                    tv_big_title_content.text = "进入专区"
                    // Removes any compound drawables from tv_big_title_content so only its text
                    // shows; types 7 and 8 do the same.
                    tv_big_title_content.setCompoundDrawables(null, null, null, null)
                }
                // Types 7 and 8 differ only in the big title text; both show the big title pair
                // plus the small title and hide the image and the trailing link.
                7 -> {
                    view_15.visibility = View.VISIBLE
                    tv_big_title.visibility = View.VISIBLE
                    tv_big_title_content.visibility = View.VISIBLE
                    tv_title_content.visibility = View.VISIBLE
                    iv_row_bf.visibility = View.GONE
                    tv_go_content.visibility = View.GONE
                    tv_big_title.text = "精品音频课程"
                    tv_big_title_content.text = "查看全部"
                    tv_title_content.text = "最近更新"
                    tv_big_title_content.setCompoundDrawables(null, null, null, null)
                }
                8 -> {
                    view_15.visibility = View.VISIBLE
                    tv_big_title.visibility = View.VISIBLE
                    tv_big_title_content.visibility = View.VISIBLE
                    tv_title_content.visibility = View.VISIBLE
                    iv_row_bf.visibility = View.GONE
                    tv_go_content.visibility = View.GONE
                    tv_big_title.text = "精品视频课程"
                    tv_big_title_content.text = "查看全部"
                    tv_title_content.text = "最近更新"
                    tv_big_title_content.setCompoundDrawables(null, null, null, null)
                }
                // Type 9 keeps only tv_big_title visible, with no spacer above it.
                9 -> {
                    view_15.visibility = View.GONE
                    tv_big_title.visibility = View.VISIBLE
                    iv_row_bf.visibility = View.GONE
                    tv_big_title_content.visibility = View.GONE
                    tv_title_content.visibility = View.GONE
                    tv_go_content.visibility = View.GONE
                    tv_big_title.text = "热门推荐"
                }
                else -> {
                }
            }
        }
        statusBaseViewOfTotal(mType)

        // Set on every bind, so a recycled view always reports this row's mType rather than the
        // one it was last bound with.
        mListener!!.setOnClickListener(convertView2Line, OnClazzClickListener.TYPE_TRIP_TITLE, mType)
        return convertView2Line
    }
}
