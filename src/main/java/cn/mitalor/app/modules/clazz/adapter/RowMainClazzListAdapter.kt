/*
 * Builds the rows of the class home screen and its paged sub-lists by appending to the inherited
 * mExRowRepo, giving every row the same click listener. setDataOfHome lays out fixed sections,
 * each added only when its data field is non-null, with title and spacer rows around them.
 * setDataOfHotClazz and setDataOfBuyedList append further pages. Three tracking lists record which
 * course, video and purchase items already have rows, so repeats are skipped until clear or
 * setEmpty resets everything. Hot-recommendation rows are stored under their class name, so play
 * and pause can reach all of them.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context

import cn.mitalor.app.bean.ClazzAdver
import cn.mitalor.app.bean.ClazzBanner
import cn.mitalor.app.bean.ClazzBuys
import cn.mitalor.app.bean.ClazzCfg
import cn.mitalor.app.bean.ClazzCourseMaster
import cn.mitalor.app.bean.ClazzCourseMasterVideo
import cn.mitalor.app.bean.ClazzExpNews
import cn.mitalor.app.bean.ClazzSharingSummary
import cn.mitalor.app.bean.response.clazz.NetClazzHomeResponse
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfAdver
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfBanner
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfCourse
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfEmpty
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfItem
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfItemGoBuyed
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfItemHot
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfItemVideo
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSharingSummary1
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSharingSummary2
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitHeight
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitLine
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitLinePadding
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfTitle
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfWhiteSplitHeight

import com.torsano.lib.core.row.ExRowListViewAdapter

class RowMainClazzListAdapter(mContext: Context,
                              private val mListener: OnClazzClickListener) : ExRowListViewAdapter(mContext) {

    companion object {
        val TAG: String = RowMainClazzListAdapter::class.java.name
    }

    /**
     * Items already shown as rows. Each is checked by its contains method before an add, and all
     * survive across setDataOf calls until clear.
     */
    private var mDatasOfClazzCourseMaster = mutableListOf<ClazzCourseMaster>()
    private var mDatasOfClazzCourseMasterVideo = mutableListOf<ClazzCourseMasterVideo>()
    private var mDatasOfClazzBuys = mutableListOf<ClazzBuys>()

    init {
        init()
    }

    override fun getRowViewTypeCount() = BaseRowNewClazz.RowType.values().size

    fun init() {}

    /**
     * Tracking lists are reset together with the row store, so a fresh load can add the same items
     * again; any exception is swallowed.
     */
    fun clear() {
        try {
            mDatasOfClazzCourseMaster.clear()
            mDatasOfClazzCourseMasterVideo.clear()
            mDatasOfClazzBuys.clear()
            mExRowRepo.clear()
        } catch (ex: Exception) {
        }
    }

    /**
     * Linear scan that returns on the first match. Courses and videos match on ID, purchases on
     * _rowNum.
     */
    fun containsOfClazzCourseMaster(id: String): Boolean {

        mDatasOfClazzCourseMaster.forEach {
            if (it.ID == id) return true
        }

        return false
    }

    fun containsOfClazzCourseMasterVideo(id: String): Boolean {

        mDatasOfClazzCourseMasterVideo.forEach {
            if (it.ID == id) return true
        }

        return false
    }

    fun containsOfClazzBuys(id: String): Boolean {

        mDatasOfClazzBuys.forEach {
            if (it._rowNum == id) return true
        }

        return false
    }

    /**
     * Leaves exactly one row, the empty-state row, after dropping all data and tracking.
     */
    fun setEmpty() {

        clear()
        addEmpty()
    }

    //     首页数据分类
    fun setDataOfHome(homeInfo: NetClazzHomeResponse) {

        // 广告
        homeInfo.banner?.let { addBanner(banners = it) }

        // 精品课程（仅在有热门推荐时显示）
        "111".takeIf { homeInfo.expNews != null }?.let { addCourse(course = it) }

        // 热门推荐
        if (homeInfo.expNews != null) {
            // setDataOfHome does not clear first, so a second call without clear repeats every
            // section except course and video items already tracked. The course row above and this
            // hot section both appear only when expNews is non-null.
            addTitle(1)
            homeInfo.expNews.forEach { addHotItem(item = it) }
        }

        // 分享一句话
        if (homeInfo.sharingSummary != null) {

            addLineHeight()
            addTitle(6)

            // The config row comes before the summary list. The block reads spacer, title, config,
            // summaries, white spacer.
            addSharingSummary2(homeInfo.cfg)

            addSharingSummary1(homeInfo.sharingSummary)

            addWhiteLineHeight()
        }

        // 大咖访谈
        if (homeInfo.courseMaster != null) {
            addLineHeight()
            addTitle(7)
            homeInfo.courseMaster.forEachIndexed { index, it ->

                if (!containsOfClazzCourseMaster(id = it.ID)) {

                    addItem(item = it)

                    // Padding follows every item except the one at the last index of the incoming
                    // list. With three items, indexes 0 and 1 get padding and index 2 does not.
                    // The check uses list position, not rows actually added, so when the last item
                    // is skipped as a duplicate, the row before it still ends with padding.
                    if (index + 1 < homeInfo.courseMaster.size)
                        addLinePadding()

                    mDatasOfClazzCourseMaster.add(it)
                }
            }

            // Only the interview section closes with a white spacer; the video and ad sections end
            // without one.
            addWhiteLineHeight()
        }

        // 公益课
        if (homeInfo.courseMasterVideo != null) {

            addLineHeight()

            addTitle(8)

            // Videos follow the same dedup and padding rule as interviews, tracked in their own
            // list by ID.
            homeInfo.courseMasterVideo.forEachIndexed { index, it ->

                if (!containsOfClazzCourseMasterVideo(id = it.ID)) {

                    addItemVideo(itemVideo = it)

                    if (index + 1 < homeInfo.courseMasterVideo.size)
                        addLinePadding()

                    mDatasOfClazzCourseMasterVideo.add(it)
                }
            }
        }

        // 广告定制
        if (homeInfo.bottomAds != null) {

            addLineHeight()
            addTitle(9)

            addAdver(homeInfo.bottomAds)
        }
    }

    //     大咖访谈 分类
    fun setDataOfHotClazz(list: List<ClazzCourseMaster>) {

        // Appends another page of interview items. Items whose ID was added earlier, from the home
        // screen or a previous page, are skipped, so overlapping pages add only new rows.
        list.forEachIndexed { index, it ->

            if (!containsOfClazzCourseMaster(id = it.ID)) {

                addItem(item = it)

                if (index + 1 < list.size)
                    addLinePadding()

                mDatasOfClazzCourseMaster.add(it)
            }
        }
    }

    //     已购买 分类
    fun setDataOfBuyedList(list: List<ClazzBuys>) {

        // A null or empty page adds nothing and leaves the tracking list unchanged.
        if (list.isNullOrEmpty())
            return

        // Purchases use the same padding rule as interviews but are deduplicated by _rowNum
        // instead of ID.
        list.forEachIndexed { index, it ->

            if (!containsOfClazzBuys(id = it._rowNum)) {

                addItemBuyed(item = it)

                if (index + 1 < list.size)
                    addLinePadding()

                mDatasOfClazzBuys.add(it)
            }
        }
    }


    fun play(id: String) {

        // Hot rows are found by the name addHotItem stored them under; if none were added, the
        // list is null and nothing happens.
        val list = mExRowRepo.getRowList(RowNewClazzOfItemHot::class.java.name)

        list?.forEach {
            if (it is RowNewClazzOfItemHot) {
                // Every hot row is set, to true where the item ID equals id and to false
                // otherwise. Only the item flags change; no redraw is requested here.
                it.mItem.isPlay = it.mItem.ID == id
            }
        }
    }

    fun pause() {

        val list = mExRowRepo.getRowList(RowNewClazzOfItemHot::class.java.name)

        list?.forEach {
            if (it is RowNewClazzOfItemHot) {
                it.mItem.isPlay = false
            }
        }
    }

    private fun addEmpty() {

        mExRowRepo.addLast(
                RowNewClazzOfEmpty.create(mContext, listener = mListener)
        )
    }

    //      广告
    private fun addBanner(banners: List<ClazzBanner>) {

        mExRowRepo.addLast(
                RowNewClazzOfBanner.create(mContext, banners, listener = mListener)
        )
    }

    //      精品课程
    private fun addCourse(course: String) {

        mExRowRepo.addLast(
                RowNewClazzOfCourse.create(mContext, course, listener = mListener)
        )
    }

    //     分享一句话
    private fun addSharingSummary1(sharingSummary: List<ClazzSharingSummary>) {

        mExRowRepo.addLast(
                RowNewClazzOfSharingSummary1.create(mContext, sharingSummary, listener = mListener)

        )
    }

    private fun addSharingSummary2(cfg: ClazzCfg) {

        mExRowRepo.addLast(
                RowNewClazzOfSharingSummary2.create(mContext, cfg, listener = mListener)

        )
    }

    //     定制广告
    private fun addAdver(banners: List<ClazzAdver>) {

        mExRowRepo.addLast(
                RowNewClazzOfAdver.create(mContext, banners, listener = mListener)
        )
    }

    private fun addTitle(type: Int) {

        mExRowRepo.addLast(
                RowNewClazzOfTitle.create(mContext, type, listener = mListener)
        )
    }

    //     热门推荐
    private fun addHotItem(item: ClazzExpNews) {

        // The name is given only for hot rows, and it is what lets play and pause fetch them all
        // at once.
        mExRowRepo.addLast(
                RowNewClazzOfItemHot::class.java.name,
                RowNewClazzOfItemHot.create(mContext, item = item, listener = mListener)
        )
    }

    //     大咖访谈
    private fun addItem(item: ClazzCourseMaster) {

        mExRowRepo.addLast(
                RowNewClazzOfItem.create(mContext, item = item, listener = mListener)
        )
    }

    //     公益课
    private fun addItemVideo(itemVideo: ClazzCourseMasterVideo) {

        mExRowRepo.addLast(
                RowNewClazzOfItemVideo.create(mContext, item = itemVideo, listener = mListener)
        )
    }

    //     已购买
    private fun addItemBuyed(item: ClazzBuys) {

        mExRowRepo.addLast(
                RowNewClazzOfItemGoBuyed.create(mContext, item = item, listener = mListener)
        )
    }

    //     分割线
    private fun addLine() {

        mExRowRepo.addLast(
                RowNewClazzOfSplitLine.create(mContext, listener = mListener)
        )
    }

    //     分割线(内边距)
    private fun addLinePadding() {

        mExRowRepo.addLast(
                RowNewClazzOfSplitLinePadding.create(mContext, listener = mListener)
        )
    }

    private fun addLineHeight() {

        mExRowRepo.addLast(
                RowNewClazzOfSplitHeight.create(mContext, listener = mListener)
        )
    }

    //     白色 height 分割线
    private fun addWhiteLineHeight() {

        mExRowRepo.addLast(
                RowNewClazzOfWhiteSplitHeight.create(mContext, listener = mListener)
        )
    }
}
