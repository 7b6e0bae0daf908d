/*
 * Builds the rows of a class detail screen. setDataOfContent appends a header of info, optional
 * slideshow, optional content text and comment title, and setDataOfItem then appends comment rows
 * below it. Rows go into the inherited mExRowRepo in call order. setListener must come first:
 * without a listener the slideshow and title rows are skipped, and comment rows dereference it
 * with !!.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context
import android.view.View

import cn.mitalor.app.bean.ClazzMessage
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterDetailClassResponse
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowCommentClazz
import cn.mitalor.app.modules.clazz.adapter.row.RowCommentClazzOfContent
import cn.mitalor.app.modules.clazz.adapter.row.RowCommentClazzOfInfo
import cn.mitalor.app.modules.clazz.adapter.row.RowCommentClazzOfItem
import cn.mitalor.app.modules.clazz.adapter.row.RowCommentClazzOfPPT
import cn.mitalor.app.modules.clazz.adapter.row.RowCommentClazzOfTitle

import com.torsano.lib.core.row.ExRowListViewAdapter

class RowClazzTeacherDetailListAdapter(mContext: Context) : ExRowListViewAdapter(mContext) {

    companion object {
        val TAG: String = RowClazzTeacherDetailListAdapter::class.java.name
    }

    /**
     * Messages that already have rows; a message with the same _rowNum arriving again on a later
     * page is skipped. Emptied only by clear.
     */
    private var mDatasOfClazzMessage = mutableListOf<ClazzMessage>()

    /**
     * Slideshow row from the last setDataOfContent, or null when the image list was null or empty
     * or no listener was set.
     */
    var mClazzOfPPT: RowCommentClazzOfPPT? = null //轮播图

    private var mListener: View.OnClickListener? = null

    init {

        init()
    }

    /**
     * One view type per RowType constant, so a new constant raises the count without edits here.
     */
    override fun getRowViewTypeCount() = BaseRowCommentClazz.RowType.values().size

    fun init() {}


    // ---------------------------------------------------[ OTHER ]-------------------------------------
    fun setListener(listener: View.OnClickListener) {
        mListener = listener
    }

    fun setDataOfContent(content: NetClazzCourseMasterDetailClassResponse) {

        addInfo(content.ClassImage, content.ClassName, content.Teacher)  //图片+标题+讲师

        mClazzOfPPT = content.imageList?.let { addPPT(it) } //轮播图

        content.details?.let { addItemContent(it) }  //内容

        addItemTitle()  //评论标题
    }

    fun setDataOfItem(list: List<ClazzMessage>) {

        list.forEach {

            // Deduplication uses _rowNum, but the row is stored under item.ID, and setUpdateZan
            // looks rows up by that ID.
            if (!containsOfClazzMessage(it._rowNum)) {

                addItem(item = it)

                mDatasOfClazzMessage.add(it)
            }
        }
    }

    fun containsOfClazzMessage(id: Int): Boolean {

        mDatasOfClazzMessage.forEach {
            if (it._rowNum == id) return true
        }

        return false
    }

    fun setUpdateZan(msgId: String, isZan: Boolean) {

        // A null result or no matching row makes this a no-op; only RowCommentClazzOfItem rows are
        // updated.
        val list = mExRowRepo.getRowList(msgId)

        list?.forEach {
            if (it is RowCommentClazzOfItem) {

                it.update(isZan)
            }
        }
    }

    fun clear() {

        // The tracking list and the row store are emptied together, so the same messages can be
        // added again afterwards; any exception here is swallowed.
        try {
            mDatasOfClazzMessage.clear()
            mExRowRepo.clear()
        } catch (ex: Exception) {
        }
    }

    //  讲师信息
    private fun addInfo(urlImage: String?, title: String?, name: String?) {

        mExRowRepo.addLast(
                RowCommentClazzOfInfo.create(
                        context = mContext,
                        urlImage = urlImage,
                        title = title,
                        name = name
                )
        )
    }

    //  PPT 轮播图
    private fun addPPT(images: List<String>): RowCommentClazzOfPPT? {

        var row: RowCommentClazzOfPPT? = null

        if (images.isNullOrEmpty() || mListener == null)
            return row

        row = RowCommentClazzOfPPT.create(
                context = mContext,
                item = images,
                listener = mListener!!
        )

        mExRowRepo.addLast(
                item = row
        )

        return row
    }

    //  item
    private fun addItem(item: ClazzMessage) {

        mExRowRepo.addLast(
                name = item.ID,
                item = RowCommentClazzOfItem.create(
                        context = mContext,
                        item = item,
                        listener = mListener!!
                )
        )
    }

    // 评论标题
    private fun addItemTitle() {

        if (mListener == null)
            return

        mExRowRepo.addLast(
                item = RowCommentClazzOfTitle.create(
                        context = mContext,
                        listener = mListener!!
                )
        )
    }

    //     内容
    private fun addItemContent(text: String) {

        mExRowRepo.addLast(item = RowCommentClazzOfContent.create(mContext, text))
    }
}
