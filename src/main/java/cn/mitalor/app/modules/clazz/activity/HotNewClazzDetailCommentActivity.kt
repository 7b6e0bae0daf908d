/*
 * Lets the user write a message about one class and submit it. The start method stores the class
 * id in the launch Bundle, and exInitBundle reads it back. A click on the submit button sends a
 * request tagged with what = 1. Both HTTP callbacks first pass checkHttpCallback, handle only tag
 * 1 and call operaHide(false). A successful reply with the expected payload shows a toast and
 * closes the screen, and every other outcome leaves it open.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.clazz.NetClazzMessageAddResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

class HotNewClazzDetailCommentActivity : WCBaseActivity(), ExHttp.RequestCallback {
    companion object {
        val TAG: String = HotNewClazzDetailCommentActivity::class.java.name
        /**
         * The extra key is built from TAG, so it is specific to this activity class.
         */
        private val EXTRA_CLAZZ_ID = TAG + "_extra_clazz_id"
        fun start(activity: Activity, clazzId: String) {
            val bundle = Bundle().apply { putString(EXTRA_CLAZZ_ID, clazzId) }
            ExActivity.start(activity, HotNewClazzDetailCommentActivity::class.java, bundle)
        }
    }

    private var mClazzId: String? = null

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean = false

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.apply {
            switchOfWhite()
            setTitle("留言")
        }
    }

    override fun exInitLayout(): Int = R.layout.activity_hot_new_clazz_detail_comment

    override fun exInitBundle() {
        super.exInitBundle()

        // This is null if the screen was started without the extra, and the request then sends an
        // empty id.
        this.mClazzId = intent.getStringExtra(EXTRA_CLAZZ_ID)
    }

    override fun exInitView() {
        super.exInitView()

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            requestOfMessageAdd()
        }
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback(this)) return
        if (response.what == 1) {
            operaHide(false)
            // If a reply arrives but is not judged successful, the screen shows the error text
            // from errorContentNew when there is any, and stays open for another try.
            if (!isSuccessNew(this, response)) {
                errorContentNew(this, response)?.apply {
                    showToast(this)
                }
            } else {

                // The screen only finishes when the payload is a NetClazzMessageAddResponse. Any
                // other type returns silently and leaves the screen open.
                if (response.response !is NetClazzMessageAddResponse) return
                val resp = response.response as NetClazzMessageAddResponse

                showToast("留言成功")
                finish()
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        // Errors for other tags are ignored. For tag 1, the toast shows the given message or a
        // fixed fallback text.
        when (error?.what) {
            1 -> {
                operaHide(false)
                showToast(message ?: "留言失败")
            }
        }
    }

    private fun requestOfMessageAdd() {
        val message = findViewById<EditText>(R.id.et_input_content).text.toString()
        // Only zero-length input is rejected. Text made only of spaces passes this check and is
        // sent unchanged.
        if (message.length == 0) {
            showToast("留言内容不能为空")
            return
        }
        // The arguments are: request tag 1, the class id, the uid of WCApplication's adminUser
        // (empty when either is null), the message text, and this activity as the callback.
        WCClazzNet.requestOfGetMessageAdd(
            1,
            mClazzId ?: "",
            WCApplication.instance?.adminUser?.uid ?: "",
            message,
            this
        )
    }
}
