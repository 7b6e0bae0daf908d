/*
 * Shows a course's lessons in a WrapContentListView through ClazzTeacherClazzListAdapter and
 * routes taps either to playback or to a detail screen. Callers configure it with the chained
 * setters and then call initViewOfClazzList. The click handlers read mId, jzvdPlay and wv_paly_bar
 * at the moment of a tap, so these must be set by then. Lessons with IsFree == 0 only raise a
 * toast. For other lessons, the stored "playtype" preference decides between playing inline in the
 * JzvdStd and handing the playable lessons to the WCPlayBar.
 */
package cn.mitalor.app.modules.clazz.views

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView
import cn.jzvd.JzvdStd
import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzDetail
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.modules.clazz.activity.HotNewClazzDetailTeacherActivity
import cn.mitalor.app.modules.clazz.adapter.ClazzTeacherClazzListAdapter
import cn.mitalor.app.view.WCPlayBar
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExPreference

class CourseListView(private val activity: Activity) : FrameLayout(activity) {

    private var mId: String? = null
    private var playtypes: Int? = null
    /**
     * Created once in init; each call to initViewOfClazzList only replaces its data and listeners.
     */
    private val mAdapter: ClazzTeacherClazzListAdapter
    private var jzvdPlay: JzvdStd? = null

    private var wv_paly_bar: WCPlayBar? = null

    /**
     * Holds the lesson currently playing inline, or null. A second tap on the same lesson is
     * detected by comparing against this value, and that tap pauses playback.
     */
    private var mCurrentVideoItem: ClazzDetail? = null

    init {
        LayoutInflater.from(activity).inflate(R.layout.fragment_course_list, this)
        mAdapter = ClazzTeacherClazzListAdapter(activity)

    }

    fun setClassId(id: String?): CourseListView {
        this.mId = id
        return this
    }

    fun setWCPlayBar(player: WCPlayBar): CourseListView {
        this.wv_paly_bar = player
        return this
    }

    fun setPlayType(playtype: Int): CourseListView {
        this.playtypes=playtype
        return this
    }

    fun setJzvd(player: JzvdStd): CourseListView {
        this.jzvdPlay = player
        return this
    }

    /**
     * Does nothing when clazz_list is null. The allFree flag is passed to the adapter before the
     * data is set.
     */
    fun initViewOfClazzList(clazz_list: List<ClazzDetail>?, allFree:Boolean) {
        clazz_list?.let {
            mAdapter.setIsAllFree(allFree)
            mAdapter.setData(clazz_list)
            // Handles clicks on the iv_look view inside a row. The row's ClazzDetail is read back
            // from that view's tag under the key R.id.iv_look. A null mId is passed as "".
            mAdapter.setOnClicklistener { v: View ->
                when (v.id) {
                    R.id.iv_look -> {
                        val item = v.getTag(R.id.iv_look) as ClazzDetail
                        if (item.IsFree == 0) {
                            showToast("快加入学习吧")
                        } else {
                            Log.e("文稿查询：","mId："+this.mId+"id"+item.ID.toString())
                             HotNewClazzDetailTeacherActivity.start(activity, mId ?: "",item.ID.toString())
                        }
                    }
                }
            }
            findViewById<WrapContentListView>(R.id.lv_clazz_course_list).adapter = mAdapter
            findViewById<WrapContentListView>(R.id.lv_clazz_course_list).onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    val item=mAdapter.getItem(position) as ClazzDetail
                    if (item.IsFree == 0) {
                        showToast("快加入学习吧")
                    } else {
                        // The preference is stored as a string and converted here. A value of 1
                        // plays inline; any other value uses the play bar.
                        val playtype= ExPreference.getString("playtype").toInt()
                        if (playtype==1){
                            // Items are compared with ==, so ClazzDetail's equals decides what
                            // counts as the same lesson. A match clears its isPlay flag and
                            // mCurrentVideoItem, then pauses the player.
                            if (item == mCurrentVideoItem) {
                                //暂停逻辑...
                                item.isPlay = false
                                mCurrentVideoItem = null
                                jzvdPlay?.let { it.mediaInterface?.pause(); it.onStatePause() }
                                mAdapter.notifyDataSetChanged()
                            } else {
                                //播放逻辑...
                                jzvdPlay?.setUp(item.Media, "", 0)
                                jzvdPlay?.startVideo()
                                // The new lesson is marked as playing and the previous one is
                                // cleared, so this path leaves at most one row with isPlay set.
                                item.isPlay = true
                                mCurrentVideoItem?.let {
                                    it.isPlay = false
                                }
                                mCurrentVideoItem = item
                                mAdapter.notifyDataSetChanged()
                            }
                        }else{
                            wv_paly_bar?.let {
                                //只保留可观看的课程
                                val mapList = clazz_list.filter { it.IsFree == null || it.IsFree!=0 }
                                wv_paly_bar?.addListOfShowTeacher(mapList,mId?:"")
                            }
                            wv_paly_bar?.playShowTeacher(item)
                        }
                    }
                }
            }
            // Builds the label from the last lesson. If its ClassName contains "|", the text
            // before the first "|" is used, e.g. "Lesson 5|Intro" gives "Lesson 5". Otherwise the
            // number is size-1, so 5 lessons give 4. A null ClassName falls back to the count.
            val size = clazz_list.size
            if (size > 0){
                val item = clazz_list[size-1]
                var className = item.ClassName?:""
                var list_length = "第${size-1}讲"
                if(className.indexOf("|") != -1){
                    list_length = className.substring(0,className.indexOf("|"))
                }

                findViewById<TextView>(R.id.tv_updata_num).setText("最新更新 "+list_length)
            }
            // Runs after the adapter is attached, so the height is computed from the new rows.
            ExAndroid.setListViewHeightBasedOnChildren(findViewById<WrapContentListView>(R.id.lv_clazz_course_list))
        }

    }

    /**
     * Changes only the adapter's state and refreshes the rows. It does not touch jzvdPlay or
     * mCurrentVideoItem.
     */
    fun play(id: Int) {
        mAdapter.play(id)
        mAdapter.notifyDataSetChanged()
    }

    fun pause() {
        mAdapter.pause()
        mAdapter.notifyDataSetChanged()
    }
}
