/*
 * Builds the list row for a course entry. getView inflates the course layout on first use or
 * reuses a recycled view. It then finds three image buttons and registers each with the shared
 * listener, each with its own click type but the same item string. create and getViewType let the
 * adapter build the row and match recycled views to it.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.mitalor.app.R
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * description:获取课程视图
 */
class RowNewClazzOfCourse(context: Context, val mItem: String, listener: OnClazzClickListener)
    : BaseRowNewClazz(context, listener) {

    companion object {
        fun create(context: Context, item: String, listener: OnClazzClickListener): RowNewClazzOfCourse =
                RowNewClazzOfCourse(context, item, listener)
    }

    /**
     * The enum ordinal serves as the view type, so any convertView passed in comes from a row that
     * reported the same ordinal.
     */
    override fun getViewType(): Int = RowType.ROW_TYPE_NEW_CLAZZ_COURES.ordinal

    /**
     * This annotation makes lint require callers to run on API 23 or higher.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is used as is. Otherwise initRoot inflates the layout and must leave
        // mRoot set, or the !! throws.
        val root = convertView ?: run {
            initRoot(R.layout.row_clazz_course, parent)
            mRoot!!
        }

        val iv_row_typ = ExAndroid.getViewHolder<ImageView>(root, R.id.iv_row_typ)
        val iv_row_spk = ExAndroid.getViewHolder<ImageView>(root, R.id.iv_row_spk)
        val iv_row_fxh = ExAndroid.getViewHolder<ImageView>(root, R.id.iv_row_fxh)

        // All three buttons carry the same mItem, so the listener can tell audio, video and share
        // apart only by the click type.
        mListener.setOnClickListener(iv_row_typ, OnClazzClickListener.TYPE_TRIP_CLICK_AUDIO, mItem)
        mListener.setOnClickListener(iv_row_spk, OnClazzClickListener.TYPE_TRIP_CLICK_VIDEO, mItem)
        mListener.setOnClickListener(iv_row_fxh, OnClazzClickListener.TYPE_TRIP_CLICK_SHARE, mItem)
        return root
    }


}
