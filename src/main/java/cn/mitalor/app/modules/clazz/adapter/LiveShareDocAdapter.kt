/*
 * Builds the rows of one live-share detail screen from a NetLiveShareDetailsResponse.
 * setDataOfContent appends rows to the inherited mExRowRepo in a fixed order: info, PPT, course
 * intro text, then title. Rows that need a click handler are only built when mListener is
 * non-null, so setListener must be called before setDataOfContent. Nothing here removes earlier
 * rows before new ones are appended.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context
import android.view.View

import cn.mitalor.app.bean.ClazzMessage
import cn.mitalor.app.bean.response.clazz.NetLiveShareDetailsResponse
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz
import cn.mitalor.app.modules.clazz.adapter.row.RowCommentClazzOfContent
import cn.mitalor.app.modules.clazz.adapter.row.RowCommentClazzOfInfo
import cn.mitalor.app.modules.clazz.adapter.row.RowCommentClazzOfItem
import cn.mitalor.app.modules.clazz.adapter.row.RowCommentClazzOfPPT
import cn.mitalor.app.modules.clazz.adapter.row.RowCommentClazzOfTitle

import com.torsano.lib.core.row.ExRowListViewAdapter

/**
 * @description：直播详情
 *
 */
class LiveShareDocAdapter(mContext: Context) : ExRowListViewAdapter(mContext) {

    /**
     * TAG holds the fully qualified class name; getTAG exposes it to callers outside the class.
     */
    companion object {
        private val TAG = LiveShareDocAdapter::class.java.name
        fun getTAG(): String {
            return TAG
        }
    }

    /**
     * Stays null until setListener is called; while it is null, the PPT and title rows are
     * skipped.
     */
    private var mListener: View.OnClickListener? = null

    init {
        init()
    }

    /**
     * ListView needs every row's view type to fall in 0 until this count, so each row's
     * getViewType has to return an ordinal no larger than the size of BaseRowNewClazz.RowType
     * minus one.
     */
    override fun getRowViewTypeCount(): Int {
        return BaseRowNewClazz.RowType.values().size
    }

    fun clear() {}

    fun init() {}

    fun setListener(listener: View.OnClickListener) {
        mListener = listener
    }

    /**
     * The call order fixes the on-screen order: cover/title/teacher info first, then the PPT
     * images, then the class intro, then the title row last.
     */
    fun setDataOfContent(content: NetLiveShareDetailsResponse) {
        addInfo(content.cover,content.title,content.teacher)
        addPPT(content.pptimagelist)
        addItemContent(content.classintr)
        addItemTitle()
    }

    /**
     * Always adds a row, even when all three values are null; the nullable values go to the row
     * unchanged.
     */
    private fun addInfo(urlImage:String?,title:String?,name :String?){
        mExRowRepo.addLast(RowCommentClazzOfInfo.create(mContext,urlImage,title,name))
    }

    /**
     * Adds a row only when the list is non-null, has at least one image and a listener is set; a
     * null or empty list adds nothing.
     */
    private fun addPPT(images: MutableList<String>?) {
        if (images != null && images.isEmpty().not()) {
            mListener?.let {
                mExRowRepo.addLast(RowCommentClazzOfPPT.create(mContext, images, it))
            }
        }
    }

    /**
     * The row is stored under item.ID as well as appended.
     */
    private fun addItem(item: ClazzMessage) {
        mExRowRepo.addLast(item.ID,
            RowCommentClazzOfItem.create(mContext, item, mListener!!))
    }

    private fun addItemTitle(){
        mListener?.let {
            mExRowRepo.addLast(RowCommentClazzOfTitle.create(mContext, it))
        }
    }

    private fun addItemContent(item: String){
        mExRowRepo.addLast(RowCommentClazzOfContent.create(mContext, item))
    }

}
