/*
 * Shows the signed-in user's profile screen, with a nickname, an avatar and four capped counters,
 * plus entries that open other screens or log out. Base-fragment hooks bind the click handlers and
 * draw the profile once the view exists. An ACTION_REFRESH broadcast redraws the profile, and it
 * can carry a new avatar path. The counters are fetched again on every resume and whenever the
 * fragment becomes visible. Their reply comes back through onSuccess, keyed by
 * WHAT_REQUEST_GET_USER_COUNT. The host activity must be a MainActivity, because exInitBundle
 * casts to it.
 */
package cn.mitalor.app.modules.common.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.common.NetUserCountResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.dialog.DialogOfInfo
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.ext.loadImageNoCache
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.modules.clazz.activity.BuyedNewClazzLookActivity
import cn.mitalor.app.modules.common.activity.AboutActivity
import cn.mitalor.app.modules.common.activity.BrowseHistoryActivity
import cn.mitalor.app.modules.common.activity.FavoriteActivity
import cn.mitalor.app.modules.common.activity.FeedbackUserActivity
import cn.mitalor.app.modules.common.activity.FollowActivity
import cn.mitalor.app.modules.common.activity.HelpActivity
import cn.mitalor.app.modules.common.activity.InfoUserActivity
import cn.mitalor.app.modules.common.activity.MainActivity
import cn.mitalor.app.modules.common.activity.MessageActivity
import cn.mitalor.app.modules.common.activity.OrderActivity

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.fragment_me.*

class FragmentMainMe : WCBaseFragment(), IExReceive, View.OnClickListener, ExHttp.RequestCallback {

    companion object {
        /**
         * Request tag handed to WCUserNet and matched against response.what and error.what, so a
         * reply can be routed to the code that handles it.
         */
        private const val WHAT_REQUEST_GET_USER_COUNT = 1

        val TAG=FragmentMainMe::class.java.name

        /**
         * Built from the class name, so the action string belongs to this class. onInitReceive
         * subscribes to it.
         */
        val ACTION_REFRESH = TAG+"_action_refresh"

        val EXTRA_IMAGE_PATH = TAG+"_image_path"

        fun newInstance(): FragmentMainMe {
            val fragment = FragmentMainMe()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Sends no image path, so the receiver redraws with the avatar stored on the user.
         */
        fun sendOfRefresh(context: Context) {
            sendOfRefresh(context, null)
        }

        fun sendOfRefresh(context: Context, imagePath: String?) {
            val bundle = Bundle()
            // When the path is null the extra is left out, and onReceive then reads null from
            // getStringExtra.
            if (imagePath != null) {
                bundle.putString(EXTRA_IMAGE_PATH, imagePath)
            }
            ExAndroid.sendBroadcast(ACTION_REFRESH, bundle)
        }

    }

    // Filled in exInitBundle by casting mActivity. The cast throws if the fragment sits in any
    // other activity.
    private lateinit var mMActivity: MainActivity

    override fun exInitLayout(): Int {

        return R.layout.fragment_me
    }

    override fun exInitBundle() {
        super.exInitBundle()
        exInitIEx(this)
        mMActivity = mActivity as MainActivity
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        rl_user_info_content.setOnClickListener(this)
        tv_user_follow.setOnClickListener(this)
        tv_user_collect.setOnClickListener(this)
        tv_user_message.setOnClickListener(this)
        tv_user_history.setOnClickListener(this)
        tv_user_my_order.setOnClickListener(this)
        tv_user_my_buyed_clazz.setOnClickListener(this)
        tv_user_back.setOnClickListener(this)
        tv_user_info.setOnClickListener(this)
        tv_user_help.setOnClickListener(this)
        tv_user_about.setOnClickListener(this)
        tv_user_exit.setOnClickListener(this)

        // Called with no path, so the first draw uses the nickname and avatar stored on the user.
        refresh()
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun onInitReceive(): Array<String> {

        return arrayOf(ACTION_REFRESH)
    }

    override fun onReceive(intent: Intent) {
        if (intent.action == ACTION_REFRESH) {

            // A missing extra yields null, which makes initOfView fall back to the stored avatar.
            refresh(intent.getStringExtra(EXTRA_IMAGE_PATH))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The profile header and the info entry both open the same user-info screen.
            R.id.rl_user_info_content, R.id.tv_user_info -> {
                InfoUserActivity.start(mActivity)
            }
            R.id.tv_user_follow -> {
                FollowActivity.start(mActivity)
            }
            R.id.tv_user_collect -> {
                FavoriteActivity.start(mActivity)
            }
            R.id.tv_user_message -> {
                MessageActivity.start(mActivity)
            }
            R.id.tv_user_history -> {
                BrowseHistoryActivity.start(mActivity)
            }
            R.id.tv_user_my_order -> {
                OrderActivity.start(mActivity)
            }
            R.id.tv_user_my_buyed_clazz -> {
                BuyedNewClazzLookActivity.start(mActivity)
            }
            R.id.tv_user_back -> {
                FeedbackUserActivity.start(mActivity)
            }
            R.id.tv_user_help -> {
                HelpActivity.start(mActivity)
            }
            R.id.tv_user_about -> {
                AboutActivity.start(mActivity)
            }
            R.id.tv_user_exit -> {
                // The logout runs only inside the listener given to DialogOfInfo, not when the
                // dialog is shown.
                val dialog = DialogOfInfo(mActivity, View.OnClickListener {
                    val isResult = WCApplication.instance?.adminUser?.logout()
                    // A null application instance or a null adminUser makes isResult null, and
                    // that is reported as a failed logout.
                    if (isResult == true) {
                        showToast("登出成功")
                        // After a successful logout, MainActivity is told to refresh, so other
                        // screens can react to the change of user.
                        MainActivity.sendRefreshNews(mContext)
                    } else {
                        showToast("登出失败")
                    }
                })
                dialog.show()
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Fragments switched by show and hide do not get onResume, so onHiddenChanged repeats this
        // request when the fragment becomes visible again.
        requestOfGetUserCount()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            requestOfGetUserCount()
        }
    }

    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback()) {
            when (response.what) {
                WHAT_REQUEST_GET_USER_COUNT -> {
                    if (isSuccess(response)
                            && response.response is NetUserCountResponse) {
                        val netResponse = response.response as NetUserCountResponse
                        // A null code counts as success. Only a code that is present and fails
                        // checkSuccess stops the update, and the counters then keep their old
                        // text.
                        if (netResponse.code != null && !netResponse.code.checkSuccess()) {
                            return
                        }
                        // Each count is capped for display. For example, 57 shows "57", 100 shows
                        // "100", and 101 shows "100+".
                        tv_user_follow_count.text = if (netResponse.data.AuthorCount.toInt() <= 100) netResponse.data.AuthorCount.toInt().toString() else "100+"
                        tv_user_collect_count.text = if (netResponse.data.CollectCount.toInt() <= 100) netResponse.data.CollectCount.toInt().toString() else "100+"
                        tv_user_message_count.text = if (netResponse.data.MessageCount.toInt() <= 100) netResponse.data.MessageCount.toInt().toString() else "100+"
                        tv_user_history_count.text = if (netResponse.data.HistoryCount.toInt() <= 100) netResponse.data.HistoryCount.toInt().toString() else "100+"
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback()) {
            when (error?.what) {
                WHAT_REQUEST_GET_USER_COUNT -> {

                }
            }
        }
    }

    private fun initOfView(imagePath: String?) {
        // An empty string is shown when there is no application instance, no user or no nickname.
        tv_user_name.text = WCApplication.instance?.adminUser?.userInfo?.user_nickname ?: ""
        // The placeholder is set first, so it stays visible while the image loads or when no
        // avatar path is known.
        iv_user_image.setImageResource(R.drawable.gr_tx)
        // An explicit path from the broadcast takes priority over the avatar stored on the user.
        iv_user_image.loadImageNoCache(imagePath
                ?: WCApplication.instance?.adminUser?.userAvatar)
    }

    // Uses the default null, so callers without a new image path reuse the stored avatar.
    private fun refresh(imagePath: String? = null) {
        initOfView(imagePath)
    }

    private fun requestOfGetUserCount() {
        // Only skipped when a known user is logged out
        if (WCApplication.instance?.adminUser?.isLogin() == false) {
            return
        }
        // This is also reached when the application instance or adminUser is null, because the
        // check above skips only on an explicit false. In that case an empty userid is sent.
        WCUserNet.requestOfGetCount(WHAT_REQUEST_GET_USER_COUNT,
                userid = WCApplication.instance?.adminUser?.uid ?: "",
                callback = this)
    }

}
