/*
 * Collects user feedback: a category chosen from a dialog plus free text, which is validated and
 * posted to the server. `mType` holds the chosen category. It starts at `TYPE_003` and is replaced
 * by the tag of the view clicked in the dialog. `initViewOfType` then shows the category's label.
 * Submitting passes the text and `mType` to `WCGeneralNet`, and the activity finishes only when
 * the reply carries a non-null success code.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import cn.mitalor.app.R
import cn.mitalor.app.bean.response.common.NetMessageAddResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.dialog.DialogOfFDSelectType
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCGeneralNet
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import kotlinx.android.synthetic.main.activity_feedback_input.*

/**
 * 常见问题、错误反馈、建议
 */
class FeedbackInputActivity : WCBaseActivity(), View.OnClickListener,ExHttp.RequestCallback {


	companion object {
		val TAG: String = FeedbackInputActivity::class.java.name
		private const val WHAT_REQUEST_GET_MESSAGE_ADD = 1
		fun start(activity: Activity) {
			val bundle = Bundle()
			ExActivity.start(activity, FeedbackInputActivity::class.java, bundle)
		}
	}

	// Defaults to the "建议" category until the dialog picks another.
	private var mType: String = DialogOfFDSelectType.TYPE_003

	override fun onInterceptGXNavigationBar(): Boolean {
		return false
	}

	override fun initNavigationBar(navigationBar: WCNavigationBar) {
		super.initNavigationBar(navigationBar)
		navigationBar.setTitle(R.string.title_user_feed_back)
	}

	override fun exInitLayout(): Int {
		return R.layout.activity_feedback_input
	}

	override fun exInitBundle() {
		super.exInitBundle()

	}

	override fun exInitView() {
		super.exInitView()
		tv_type_name.setOnClickListener(this)
		tv_ok.setOnClickListener(this)
		initViewOfType()
	}

	override fun exInitAfter() {
		super.exInitAfter()
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.tv_type_name -> { //类别
				val dialog = DialogOfFDSelectType(mActivity, mType, View.OnClickListener { v ->
					mType = v.tag.toString()
					initViewOfType()
				})
				dialog.show()
			}
			R.id.tv_ok -> {//提交
				val input_content = et_input_content.text.toString()
				// The empty check has its own message. Any other text under 10 characters gets the
				// length message. Only the minimum length is enforced here.
				if(input_content.isEmpty()){
					showToast("反馈内容不能为空")
					return
				}
				if(input_content.length < 10){
					showToast("反馈内容最少10个字，最多200个字")
					return
				}
				// `mType` is sent as the `feedback_id` argument.
				requestOfAddMessage(input_content,mType)
			}
		}
	}

	override fun onSuccess(response: ExResponse) {
		if (!checkHttpCallback(this)) return
		when(response.what){
			WHAT_REQUEST_GET_MESSAGE_ADD ->{
				if (isSuccess(this,response)) {
					if (response.response is NetMessageAddResponse) {
						val result: NetMessageAddResponse = response.response as NetMessageAddResponse
						// Success needs a non-null, accepted code. The server's `msg` is shown
						// when present, with a fixed text as fallback in either branch.
						if (result.code != null && checkSuccess(result.code)) {
							showToast(result.msg?:"提交成功")
							// Closes the form only after a successful submit, so after a failure
							// the text stays for another try.
							finish()
						}else{
							showToast(result.msg?:"提交失败")
						}
					}
				}
			}
		}
	}

	override fun onError(error: ExError?, status: Int, message: String?) {
		if (!checkHttpCallback(this)) return
		// A failed submit does nothing beyond the `checkHttpCallback` guard.
		when(error?.what){
			WHAT_REQUEST_GET_MESSAGE_ADD ->{

			}
		}
	}

	private fun initViewOfType() {
		// Maps the three known type constants to labels. Any other value leaves the current label
		// unchanged.
		if(mType == DialogOfFDSelectType.TYPE_003){
			tv_type_name.setText("建议")
		}else if(mType == DialogOfFDSelectType.TYPE_002){
			tv_type_name.setText("错误")
		}else if(mType == DialogOfFDSelectType.TYPE_001){
			tv_type_name.setText("常见问题")
		}
	}

	/**
	 * 提交信息
	 */
	private fun requestOfAddMessage(remark: String,feedback_id:String) {
		// With no admin user, an empty uid is sent.
		val uid = WCApplication.instance?.adminUser?.uid ?: ""
		WCGeneralNet.requestOfMessageAdd(WHAT_REQUEST_GET_MESSAGE_ADD,uid,remark,feedback_id,this)
	}

}
