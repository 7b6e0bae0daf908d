/*
 * Builds a list of course-video rows and drops any video whose ID has already been added, using
 * the bean list as the record of seen IDs. It shows padding lines between items and can switch to
 * a single empty-state row. Rows go into the base adapter's mExRowRepo, and clear resets both the
 * rows and the record.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context

import cn.mitalor.app.bean.ClazzCourseMasterVideo
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfEmpty
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfItemVideo
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitHeight
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitLinePadding

import com.torsano.lib.core.row.ExRowListViewAdapter

class VideoListAdapter(mContext: Context, private val mListener: OnClazzClickListener) :
        ExRowListViewAdapter(mContext) {

    init {
        init()
    }

    fun init() {

    }

    override fun getRowViewTypeCount(): Int {
        return BaseRowNewClazz.RowType.values().size
    }

    /**
     * Serves both as the adapter's data and as the duplicate filter; it is cleared only by clear
     * or setEmpty.
     */
    private var mDatasOfClazzCourseMasterVideo: MutableList<ClazzCourseMasterVideo> = mutableListOf()
    fun clear() {
        try {
            mDatasOfClazzCourseMasterVideo.clear()
            mExRowRepo.clear()
        } catch (e: Exception) {

        }
    }

    /**
     * A linear scan, so checking n new videos against m stored ones costs about n×m comparisons.
     */
    private fun containsOfClazzCourseMasterVideo(id: String): Boolean {
        return mDatasOfClazzCourseMasterVideo.any { it.ID == id }
    }

    fun setEmpty() {
        clear()
        addEmpty()
    }

    private fun addEmpty() {
        mExRowRepo.addLast(RowNewClazzOfEmpty.create(mContext, mListener))
    }

    // Skips videos already added; a padding line follows every item except the last of the list.
    fun setDataOfVideo(videoInfo: List<ClazzCourseMasterVideo>?) {
        videoInfo?.forEachIndexed { index, clazzCourseMasterVideo ->
            if (!containsOfClazzCourseMasterVideo(clazzCourseMasterVideo.ID)) {
                addItem(clazzCourseMasterVideo)
                // The check uses the index in the input list, not the count of items added. With
                // [a, b, a2] where a2 repeats a's ID, both a and b get padding, and the skipped a2
                // leaves a trailing line. Items from a later call follow the previous last item
                // with no line between them.
                if (index + 1 < videoInfo.size) {
                    addLinePadding()
                }
                // The bean is added inside the loop, so a repeated ID within the same input list
                // is skipped too.
                mDatasOfClazzCourseMasterVideo.add(clazzCourseMasterVideo)
            }
        }
    }

    private fun addItem(item: ClazzCourseMasterVideo) {
        mExRowRepo.addLast(RowNewClazzOfItemVideo.create(mContext, item, mListener))
    }

    private fun addLinePadding() {
        mExRowRepo.addLast(RowNewClazzOfSplitLinePadding.create(mContext, mListener))
    }

    private fun addLineHeight() {
        mExRowRepo.addLast(RowNewClazzOfSplitHeight.create(mContext, mListener))
    }

    companion object {
        val TAG = VideoListAdapter::class.java.name
    }
}
