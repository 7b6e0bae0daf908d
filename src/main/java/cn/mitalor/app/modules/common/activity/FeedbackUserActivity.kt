/*
 * Shows a user feedback screen with two tabs: one holds expandable question and answer rows, the
 * other a message list loaded from the network. A tab click recolours both tab headers and swaps
 * which content container is visible. A question click goes through clickQuestion002, which
 * collapses every row through resetQuestion002 before it opens the tapped one. The message list is
 * requested in exInitAfter and again in every onResume, and onSuccess passes the parsed rows to
 * loadOfMessage, which rebuilds the adapter. Both network callbacks return early when
 * checkHttpCallback fails.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import cn.mitalor.app.R
import cn.mitalor.app.bean.response.common.NetMessageListResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.http.net.WCGeneralNet
import cn.mitalor.app.modules.common.adapter.MessageAdapter
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

class FeedbackUserActivity : WCBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {
    companion object {


        val TAG = FeedbackUserActivity::class.java.name

        /**
         * Compared with the `what` of incoming responses and errors, so that only replies tagged
         * with this code reach the message-list handling.
         */
        private val WHAT_REQUEST_GET_MESSAGE_LIST = 1

        /**
         * Launches the screen with an empty bundle, which fits exInitBundle reading nothing.
         */
        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, FeedbackUserActivity::class.java, bundle)
        }
    }

    /**
     * Replaced by a new instance on every initViewOfMessage call, so any earlier reference to it
     * goes stale after each load.
     */
    private var mMessageAdapter: MessageAdapter? = null

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle(R.string.title_user_feed_back)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_feedback_user
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    /**
     * Registers this activity for all sixteen clickable text views: two tab headers, the feedback
     * entry and thirteen questions. It then fills the list with the greeting row before any
     * network reply arrives.
     */
    override fun exInitView() {
        super.exInitView()

        findViewById<TextView>(R.id.tv_question_main_001).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_main_002).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_user_fd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_001).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_question_002).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_003).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_004).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_005).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_006).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_007).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_008).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_009).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_010).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_011).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_012).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_question_013).setOnClickListener(this)

        initViewOfMessage()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // onResume also requests the list and runs each time the activity returns to the
        // foreground, for example after FeedbackInputActivity closes, so the messages refresh
        // after new feedback.
        requestOfGetMessageList()
    }

    override fun onResume() {
        super.onResume()
        requestOfGetMessageList()
    }

    /**
     * A null view or an unlisted id matches no branch and is ignored.
     */
    override fun onClick(v: View?) {

        when (v?.getId()) {

            // Highlights the first tab in red, greys out the second tab, and shows the first
            // content container while hiding the scrolling second one. The second branch mirrors
            // this exactly.
            R.id.tv_question_main_001 -> {
                findViewById<TextView>(R.id.tv_question_main_001).setTextColor(ExAndroid.resources().getColor(R.color.color_ff4040))
                findViewById<View>(R.id.v_question_main_001).setBackgroundResource(R.color.color_ff4040)

                findViewById<TextView>(R.id.tv_question_main_002).setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
                findViewById<View>(R.id.v_question_main_002).setBackgroundResource(R.color.color_f2f2f2)

                findViewById<LinearLayout>(R.id.fd_conent_001).visibility = View.VISIBLE
                findViewById<ScrollView>(R.id.fd_conent_002).visibility = View.GONE
            }
            R.id.tv_question_main_002 -> {
                findViewById<TextView>(R.id.tv_question_main_002).setTextColor(ExAndroid.resources().getColor(R.color.color_ff4040))
                findViewById<View>(R.id.v_question_main_002).setBackgroundResource(R.color.color_ff4040)

                findViewById<TextView>(R.id.tv_question_main_001).setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
                findViewById<View>(R.id.v_question_main_001).setBackgroundResource(R.color.color_f2f2f2)

                findViewById<ScrollView>(R.id.fd_conent_002).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.fd_conent_001).visibility = View.GONE
            }
            R.id.tv_user_fd -> {
                FeedbackInputActivity.start(mActivity)
            }

            // Each question is paired with the answer view of the same number. A new question
            // needs an entry here, a listener in exInitView and a line in resetQuestion002, or it
            // will not toggle or collapse with the others.
            R.id.tv_question_001 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_001), findViewById<TextView>(R.id.tv_answer_001))
            }
            R.id.tv_question_002 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_002), findViewById<TextView>(R.id.tv_answer_002))
            }
            R.id.tv_question_003 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_003), findViewById<TextView>(R.id.tv_answer_003))
            }
            R.id.tv_question_004 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_004), findViewById<TextView>(R.id.tv_answer_004))
            }
            R.id.tv_question_005 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_005), findViewById<TextView>(R.id.tv_answer_005))
            }
            R.id.tv_question_006 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_006), findViewById<TextView>(R.id.tv_answer_006))
            }
            R.id.tv_question_007 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_007), findViewById<TextView>(R.id.tv_answer_007))
            }
            R.id.tv_question_008 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_008), findViewById<TextView>(R.id.tv_answer_008))
            }
            R.id.tv_question_009 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_009), findViewById<TextView>(R.id.tv_answer_009))
            }
            R.id.tv_question_010 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_010), findViewById<TextView>(R.id.tv_answer_010))
            }
            R.id.tv_question_011 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_011), findViewById<TextView>(R.id.tv_answer_011))
            }
            R.id.tv_question_012 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_012), findViewById<TextView>(R.id.tv_answer_012))
            }
            R.id.tv_question_013 -> {
                clickQuestion002(findViewById<TextView>(R.id.tv_question_013), findViewById<TextView>(R.id.tv_answer_013))
            }
        }
    }

    /**
     * A reply that is not a success, or whose body is not a NetMessageListResponse, is dropped
     * silently and the current list stays as it is.
     */
    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback()) return
        when (response.what) {
            WHAT_REQUEST_GET_MESSAGE_LIST -> if (isSuccess(response) && response.response is NetMessageListResponse) {
                val netResponse = response.response as NetMessageListResponse
                loadOfMessage(netResponse.MessageList)
            }
        }


    }

    /**
     * A failed message-list request changes nothing on screen, so the greeting or the last loaded
     * messages stay visible.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return
        when (error?.what) {
            WHAT_REQUEST_GET_MESSAGE_LIST -> {

            }
        }
    }


    /**
     * Toggles one answer. An open answer is only collapsed. Otherwise every answer is collapsed
     * first, which also sets this one to GONE, so the second check passes and the tapped answer
     * opens alone. Example: with answer 3 open, tapping question 5 closes 3 and opens 5. Tapping 5
     * again closes it and leaves all closed.
     */
    private fun clickQuestion002(tv: TextView, content: TextView) {

        if (content != null && content.visibility == View.VISIBLE) {
            content.visibility = View.GONE
            setQuestion002XL(tv, content)
        } else {
            resetQuestion002()
            if (content != null && content.visibility == View.GONE) {
                content.visibility = View.VISIBLE
                setQuestion002SL(tv, content)

            }
        }

    }

    /**
     * Collapses all thirteen answers and resets their arrow icons, so that at most the answer
     * expanded next stays open.
     */
    private fun resetQuestion002() {
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_001), findViewById<TextView>(R.id.tv_answer_001))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_002), findViewById<TextView>(R.id.tv_answer_002))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_003), findViewById<TextView>(R.id.tv_answer_003))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_004), findViewById<TextView>(R.id.tv_answer_004))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_005), findViewById<TextView>(R.id.tv_answer_005))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_006), findViewById<TextView>(R.id.tv_answer_006))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_007), findViewById<TextView>(R.id.tv_answer_007))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_008), findViewById<TextView>(R.id.tv_answer_008))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_009), findViewById<TextView>(R.id.tv_answer_009))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_010), findViewById<TextView>(R.id.tv_answer_010))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_011), findViewById<TextView>(R.id.tv_answer_011))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_012), findViewById<TextView>(R.id.tv_answer_012))
        setQuestion002XL(findViewById<TextView>(R.id.tv_question_013), findViewById<TextView>(R.id.tv_answer_013))

    }

    /**
     * Opens the answer and puts the up-arrow icon at the end of the question.
     */
    private fun setQuestion002SL(tv: TextView, content: TextView) {
        content.visibility = View.VISIBLE
        val drawable = mContext.getResources().getDrawable(R.drawable.icon_fd_user_shangla)
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first. Without this the icon could draw at zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
        tv.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * Hides the answer and puts the down-arrow icon at the end of the question. The bounds step is
     * needed here for the same reason.
     */
    private fun setQuestion002XL(tv: TextView, content: TextView) {
        content.visibility = View.GONE
        val drawable = mContext.getResources().getDrawable(R.drawable.icon_fd_user_xiala)
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())

        tv.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * A null list leaves the current list untouched. Otherwise a fresh adapter, starting with the
     * greeting row, receives the server rows, so repeated loads from onResume do not stack on an
     * older adapter.
     */
    private fun loadOfMessage(messageList: List<List<String>>?) {
        if (messageList == null) return
        initViewOfMessage()
        mMessageAdapter?.setData(messageList)
        mMessageAdapter?.notifyDataSetChanged()
    }

    /**
     * Creates a new adapter and attaches it to the list view on every call, dropping whatever the
     * previous adapter held.
     */
    private fun initViewOfMessage() {
        mMessageAdapter = MessageAdapter(mContext)
        // The list always starts with a fixed greeting row
        mMessageAdapter?.addData(arrayListOf("0", "0", "0", "你好，使用过程中遇到任何问题，都可以在这里", ""))
        val messageListView = findViewById<ListView>(R.id.lv_user_fd_list)
        messageListView.adapter = mMessageAdapter
    }

    /**
     * The activity itself is the callback, so results come back through onSuccess and onError.
     * When the application instance, the admin user or its uid is null, the request is still sent,
     * with an empty string in place of the uid.
     */
    private fun requestOfGetMessageList() {
        WCGeneralNet.requestOfMessageList(1, WCApplication.getInstance()?.adminUser?.uid
                ?: "", this)
    }
}
