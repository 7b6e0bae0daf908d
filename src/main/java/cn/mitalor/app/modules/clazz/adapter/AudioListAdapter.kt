/*
 * Builds the flat list of rows for a course list screen: each public set method appends row
 * objects to mExRowRepo in display order, placing title rows and separator rows between content
 * rows. Course-master, video and purchase items are also recorded in three lists, so a later call
 * skips any item whose ID (or _rowNum for purchases) has already been shown, which lets pages be
 * appended call after call. clear() empties those lists and the row store together and must be
 * called before rebuilding from scratch. setEmpty() does that and leaves one empty-state row,
 * while play() and pause() toggle isPlay on hot rows found by their class-name key.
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
import cn.mitalor.app.bean.ClazzGift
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
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfItemGoHot
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfItemHot
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfItemVideo
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSharingSummary1
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSharingSummary2
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitHeight
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitLine
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitLinePadding
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfTitle

import com.torsano.lib.core.row.ExRowListViewAdapter

class AudioListAdapter(
    mContext:Context,
    private val mListener: OnClazzClickListener
) : ExRowListViewAdapter(mContext) {

    companion object {
        val TAG = RowMainClazzListAdapter::class.java.name
    }

    /**
     * Course-master IDs already turned into rows, checked through containsOfClazzCourseMaster so a
     * repeated item adds no second row, whether it comes from a later page or earlier in the same
     * list. setDataOfHome, setDataOfHotClazz and setDataOfAudioClazz all share this list.
     */
    private var mDatasOfClazzCourseMaster = mutableListOf<ClazzCourseMaster>()
    /**
     * Video items already shown, checked by ID in setDataOfHome.
     */
    private var mDatasOfClazzCourseMasterVideo = mutableListOf<ClazzCourseMasterVideo>()
    /**
     * Purchases already shown, matched by _rowNum rather than by an ID field.
     */
    private var mDatasOfClazzBuys = mutableListOf<ClazzBuys>()

    init {
        init()
    }

    /**
     * One view type per RowType constant, so the ordinal each row returns from getViewType stays
     * below this count.
     */
    override fun getRowViewTypeCount(): Int {
        return BaseRowNewClazz.RowType.values().size
    }

    /**
     * The three tracking lists are emptied together with the rows. Clearing only the rows would
     * make the contains checks reject every previously seen item on the next load. Any exception
     * thrown while clearing is swallowed.
     */
    fun clear() {
        try {
            mDatasOfClazzCourseMaster.clear()
            mDatasOfClazzCourseMasterVideo.clear()
            mDatasOfClazzBuys.clear()

            mExRowRepo.clear()
        } catch (e: Exception) {
        }
    }

    fun init() {

    }

    fun containsOfClazzCourseMaster(id: String): Boolean {
        return mDatasOfClazzCourseMaster.any { it.ID == id }
    }

    fun containsOfClazzCourseMasterVideo(id: String): Boolean {
        return mDatasOfClazzCourseMasterVideo.any { it.ID == id }
    }

    fun containsOfClazzBuys(id: String): Boolean {
        return mDatasOfClazzBuys.any { it._rowNum == id }
    }

    fun setEmpty() {
        clear()

        addEmpty()
    }

    /**
     * Appends sections in a fixed order, each only when its field is non-null: banner, course row,
     * a title and hot items from expNews, then sharing summary, course masters, master videos and
     * bottom ads, the last four each preceded by a height separator. It does not clear first, so a
     * second call appends another banner and more titles, while the dedupe lists suppress repeated
     * master and video items.
     */
    fun setDataOfHome(homeInfo: NetClazzHomeResponse) {
        // 添加Banner数据
        if (homeInfo.banner != null) {
            addBanner(homeInfo.banner)
        }

        if (homeInfo.expNews != null) {
            val con = "111"
            addCourse(con)
        }

        // 添加innews数据
        if (homeInfo.expNews != null) {
            val innews_Title = 1
            addTitle(innews_Title)

            // Each hot row is stored under its class name key, which is how play() and pause()
            // find it later.
            for (item in homeInfo.expNews) {
                addHotItem(item)
            }
        }

        if (homeInfo.sharingSummary != null) {

            addLineHeight()
            val type = 6

            addTitle(type)
            // The config row is added before the summary list row, so it is shown above it.
            addSharingSummary2(homeInfo.cfg)
            addSharingSummary1(homeInfo.sharingSummary)
        }

        // master数据
        if (homeInfo.courseMaster != null) {

            addLineHeight()

            val type = 7

            addTitle(type)

            // A padding separator follows an item only when that item is not last by index: with 3
            // items, separators come after indexes 0 and 1. The index also counts items skipped as
            // duplicates, so the check is on the incoming list's position, not on rows actually
            // added.
            homeInfo.courseMaster.forEachIndexed { index, item ->
                if (!containsOfClazzCourseMaster(item.ID)) {
                    addItem(item)

                    if (index + 1 < homeInfo.courseMaster.size) {
                        addLinePadding()
                    }

                    mDatasOfClazzCourseMaster.add(item)
                }
            }
        }

        // master视频数据
        if (homeInfo.courseMasterVideo != null) {

            addLineHeight()

            val type = 8

            addTitle(type)

            homeInfo.courseMasterVideo.forEachIndexed { index, item_video ->
                if (!containsOfClazzCourseMasterVideo(item_video.ID)) {
                    addItemVideo(item_video)

                    if (index + 1 < homeInfo.courseMasterVideo.size) {
                        addLinePadding()
                    }

                    mDatasOfClazzCourseMasterVideo.add(item_video)
                }
            }
        }

        // 广告数据
        if (homeInfo.bottomAds != null) {

            addLine()
            addLineHeight()

            val type = 9

            addTitle(type)
            addAdver(homeInfo.bottomAds)
        }
    }

    /**
     * Appends a page of course masters as plain item rows with no title, using the same dedupe and
     * separator rule as the master section of setDataOfHome.
     */
    fun setDataOfHotClazz(list: List<ClazzCourseMaster>) {
        list.forEachIndexed { index, item ->
            if (!containsOfClazzCourseMaster(item.ID)) {
                addItem(item)

                if (index + 1 < list.size) {
                    addLinePadding()
                }

                mDatasOfClazzCourseMaster.add(item)
            }
        }
    }

    /**
     * Works like setDataOfHotClazz but builds AudioListOfItem rows. Both use
     * mDatasOfClazzCourseMaster, so an ID shown by either one is skipped by the other.
     */
    fun setDataOfAudioClazz(list: List<ClazzCourseMaster>) {
        list.forEachIndexed { index, item ->
            if (!containsOfClazzCourseMaster(item.ID)) {
                addAudioList(item)

                if (index + 1 < list.size) {
                    addLinePadding()
                }

                mDatasOfClazzCourseMaster.add(item)
            }
        }
    }

    /**
     * An empty list adds nothing, not even the title. Otherwise it adds a title, then the purchase
     * rows not yet shown.
     */
    fun setDataOfGoBuyed(list: List<ClazzBuys>) {
        if (list.isNotEmpty()) {
            val type = 3

            addTitle(type)

            list.forEachIndexed { index, item ->
                if (!containsOfClazzBuys(item._rowNum)) {
                    addItemBuyed(item)

                    if (index + 1 < list.size) {
                        addLinePadding()
                    }

                    mDatasOfClazzBuys.add(item)
                }
            }
        }
    }

    /**
     * Works like setDataOfGoBuyed without the title row, so further pages can be appended under an
     * existing list.
     */
    fun setDataOfBuyedList(list: List<ClazzBuys>) {
        if (list.isNotEmpty()) {

            list.forEachIndexed { index, item ->
                if (!containsOfClazzBuys(item._rowNum)) {
                    addItemBuyed(item)

                    if (index + 1 < list.size) {
                        addLinePadding()
                    }

                    mDatasOfClazzBuys.add(item)
                }
            }
        }
    }

    /**
     * A height separator is inserted only when rows already exist, so the section does not open
     * with a gap at the top of an empty list. Unlike the other lists, every gift row is followed
     * by a padding separator, the last one included, and gifts are not deduplicated.
     */
    fun setDataOfGoHot(list: List<ClazzGift>) {
        if (list.isNotEmpty()) {
            if (mExRowRepo.count > 0) {
                addLineHeight()
            }

            val type = 4

            addTitle(type)

            list.forEach {
                addItemHot(it)
                addLinePadding()
            }
        }
    }

    /**
     * Sets isPlay true on each hot row whose item ID matches and false on every other one. For
     * example, play("42") marks the row with ID "42" and unmarks the rest. Only rows added by
     * addHotItem are searched, and a null result from getRowList means nothing changes.
     */
    fun play(id: String) {
        val list = mExRowRepo.getRowList(RowNewClazzOfItemHot::class.java.name!!)
        list?.forEach {
            if (it is RowNewClazzOfItemHot) {
                it.mItem.isPlay = (it.mItem.ID == id)
            }
        }
    }

    /**
     * Clears isPlay on every hot row registered by addHotItem.
     */
    fun pause() {
        val list = mExRowRepo.getRowList(RowNewClazzOfItemHot::class.java.name!!)
        list?.forEach {
            if (it is RowNewClazzOfItemHot) {
                it.mItem.isPlay = (false)
            }
        }
    }

    private fun addEmpty() {
        val row = RowNewClazzOfEmpty.create(mContext, mListener)

        mExRowRepo.addLast(row)
    }

    private fun addBanner(banners: List<ClazzBanner>) {
        val row = RowNewClazzOfBanner.create(
            mContext, banners, mListener
        )

        mExRowRepo.addLast(row)
    }

    private fun addCourse(course: String) {
        val row = RowNewClazzOfCourse.create(
            mContext, course, mListener
        )

        mExRowRepo.addLast(row)
    }

    private fun addSharingSummary1(sharingSummary: List<ClazzSharingSummary>) {
        val row = RowNewClazzOfSharingSummary1.create(
            mContext, sharingSummary, mListener
        )

        mExRowRepo.addLast(row)
    }

    private fun addSharingSummary2(cfg: ClazzCfg) {
        val row = RowNewClazzOfSharingSummary2.create(
            mContext, cfg, mListener
        )

        mExRowRepo.addLast(row)
    }

    private fun addAdver(banners: List<ClazzAdver>) {
        val row = RowNewClazzOfAdver.create(
            mContext, banners, mListener
        )

        mExRowRepo.addLast(row)
    }

    private fun addTitle(type: Int) {
        val row = RowNewClazzOfTitle.create(
            mContext, type, mListener
        )

        mExRowRepo.addLast(row)
    }

    private fun addHotItem(item: ClazzExpNews) {
        val row = RowNewClazzOfItemHot.create(
            mContext, item, mListener
        )

        // Unlike the other add helpers, this one registers the row under a key, so getRowList can
        // later return just these rows.
        mExRowRepo.addLast(RowNewClazzOfItemHot::class.java.name!!, row)
    }

    private fun addItem(item: ClazzCourseMaster) {
        val row = RowNewClazzOfItem.create(
            mContext, item, mListener
        )

        mExRowRepo.addLast(row)
    }

    private fun addAudioList(item: ClazzCourseMaster) {
        val row = AudioListOfItem.create(
            mContext, item, mListener
        )

        mExRowRepo.addLast(row)
    }

    private fun addItemVideo(item_video: ClazzCourseMasterVideo) {
        val row = RowNewClazzOfItemVideo.create(
            mContext, item_video, mListener
        )

        mExRowRepo.addLast(row)
    }

    private fun addItemBuyed(item: ClazzBuys) {
        val row = RowNewClazzOfItemGoBuyed.create(
            mContext, item, mListener
        )

        mExRowRepo.addLast(row)
    }

    private fun addItemHot(item: ClazzGift) {
        val row = RowNewClazzOfItemGoHot.create(
            mContext, item, mListener
        )

        mExRowRepo.addLast(row)
    }

    /**
     * addLine, addLinePadding and addLineHeight append the three kinds of separator row used
     * between sections and between items.
     */
    private fun addLine() {
        val row = RowNewClazzOfSplitLine.create(mContext, mListener)

        mExRowRepo.addLast(row)
    }

    private fun addLinePadding() {
        val row = RowNewClazzOfSplitLinePadding.create(mContext, mListener)

        mExRowRepo.addLast(row)
    }

    private fun addLineHeight() {
        val row = RowNewClazzOfSplitHeight.create(mContext, mListener)

        mExRowRepo.addLast(row)
    }
}
