/*
 * Shows the signed-in user's saved items in a pull-to-refresh list with paging, an edit mode for
 * per-item deletion, and a clear-all action. Each request carries a `what` code, and
 * `onSuccess`/`onError` use that code to route the reply. List replies go through `loadList`,
 * which reads the shared flags `mIsRefresh`/`mIsPage` and the counter `mPageNum`. Those three
 * fields are set by the request methods just before each call. Delete replies remove the matching
 * adapter entry and switch to the empty state when the list runs out.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import cn.mitalor.app.R
import cn.mitalor.app.bean.response.common.NetCollectDeleteResponse
import cn.mitalor.app.bean.response.common.NetCollectResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.bean.WCRemark
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.modules.common.adapter.UserCollectAdapter
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import kotlinx.android.synthetic.main.activity_favorite.*

/**
 * 我的收藏
 */
class FavoriteActivity : WCBaseActivity(),ExHttp.RequestCallback {

	companion object {
		val TAG: String = FavoriteActivity::class.java.name
		private const val WHAT_REQUEST_GET_COLLECT_LIST = 1 //获取收藏列表
		private const val WHAT_REQUEST_DELETE_COLLECT = 2 //删除收藏
		fun start(activity: Activity) {
			val bundle = Bundle()
			ExActivity.start(activity, FavoriteActivity::class.java, bundle)
		}
	}

	// Set true by every list request. `loadList` clears it, and advances `mPageNum`, only when a
	// non-empty page arrives.
	private var mIsPage: Boolean = false
	// Tells `loadList` to clear old rows before adding new ones. A refresh sets it, and a
	// non-empty reply resets it.
	private var mIsRefresh: Boolean = false
	// Page to request next. For example, a refresh asks for 1 and a non-empty reply makes it 2.
	// Load-more then asks for 2, and items there make it 3.
	private var mPageNum: Int = 1
	private var mAdapter: UserCollectAdapter?=null

	override fun onInterceptGXNavigationBar(): Boolean {
		return false
	}

	override fun initNavigationBar(navigationBar: WCNavigationBar) {
		super.initNavigationBar(navigationBar)
		navigationBar.setTitle(R.string.title_user_favorite)
		navigationBar.navRight.visibility = View.VISIBLE
		navigationBar.navRight.text = "编辑"
		// The button's own text holds the mode. "编辑" switches the adapter into delete mode and
		// relabels the button "完成", and the opposite tap undoes both.
		navigationBar.navRight.setOnClickListener {
			//点击编辑
			if(navigationBar.navRight.text.toString() == "编辑"){
				navigationBar.navRight.text = "完成"
				mAdapter?.setDelete(true)
				mAdapter?.notifyDataSetChanged()
			}else if(navigationBar.navRight.text.toString() == "完成"){
				navigationBar.navRight.text = "编辑"
				mAdapter?.setDelete(false)
				mAdapter?.notifyDataSetChanged()
			}
		}
	}

	override fun exInitLayout(): Int {
		return R.layout.activity_favorite
	}

	override fun exInitBundle() {
		super.exInitBundle()

	}

	override fun exInitView() {
		super.exInitView()
		operaShowLoading()
		initOfView()
	}

	override fun exInitAfter() {
		super.exInitAfter()
		requestOfGetCollectListOfRefresh()
	}

	override fun onSuccess(response: ExResponse) {
		// Stops here when `checkHttpCallback` rejects this activity, so no views are touched.
		if (!checkHttpCallback(this)) return
		when (response.what) {
			WHAT_REQUEST_GET_COLLECT_LIST -> {
				operaHide(false)
				// Ends the refresh or load-more indicator whatever the outcome, so the list is not
				// left spinning.
				srlv_refresh?.onRefreshComplete(null)
				if (isSuccess(this,response)) {
					if (response.response is NetCollectResponse) {
						val result: NetCollectResponse = response.response as NetCollectResponse
						// A list reply with a null code is still loaded. The delete branch below
						// requires a non-null code.
						if (result.code == null || checkSuccess(result.code)) {
							loadList(result.Collects)
						}
					}
				}
			}
			WHAT_REQUEST_DELETE_COLLECT -> {
				if (isSuccess(this,response)) {
					if (response.response is NetCollectDeleteResponse) {
						val result: NetCollectDeleteResponse = response.response as NetCollectDeleteResponse
						if (result.code != null && checkSuccess(result.code)) {
							if (response.remark != null) {
								showToast("删除成功")
								// The request's remark is cast to `WCRemark`, and its content
								// string picks the adapter entry to remove.
								val re = response.remark as WCRemark
								mAdapter?.remove(re.content.toString())
								mAdapter?.notifyDataSetChanged()
								// Removing the last entry hides the clear button and puts the
								// adapter in its empty state.
								if(mAdapter?.count == 0){
									tv_clear_history.visibility = View.GONE
									mAdapter?.setEmpty()
									mAdapter?.notifyDataSetChanged()
								}
							}
						}
					}
				}
			}
			else -> {
			}
		}
	}

	override fun onError(error: ExError?, status: Int, message: String?) {
		if (!checkHttpCallback(this)) return
		when(error?.what){
			WHAT_REQUEST_GET_COLLECT_LIST ->{
				// Only the list request needs cleanup on failure, because the loading view and
				// refresh indicator were left showing. A failed delete changes nothing.
				operaHide(false)
				srlv_refresh?.onRefreshComplete(null)
			}
			WHAT_REQUEST_DELETE_COLLECT ->{

			}
		}
	}

	private fun initOfView() {
		srlv_refresh.listView.isVerticalScrollBarEnabled = false
		srlv_refresh.listView.isScrollbarFadingEnabled = false
		// Rows start with no divider and no selector highlight. `loadList` swaps in a 0.5dp
		// colored divider once data exists.
		srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
		srlv_refresh.listView.dividerHeight = 0
		srlv_refresh.listView.isVerticalScrollBarEnabled = false
		srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
		mAdapter = UserCollectAdapter(mActivity)
		mAdapter?.setOnClickListener(View.OnClickListener { v ->
			when (v.id) {
				R.id.tv_delete -> {
					// The id to delete is read from the tapped view's tag stored under key
					// `R.id.tv_delete`.
					val id: String = v.getTag(R.id.tv_delete).toString()
					requestOfDeleteCollect(id)
				}
			}
		})
		srlv_refresh.listView.adapter = mAdapter
		srlv_refresh.isTopRefreshEnabled = true
		srlv_refresh.setOnRefreshListener { requestOfGetCollectListOfRefresh() }
		srlv_refresh.isBottomRefreshEnabled = true
		srlv_refresh.setOnLoadMoreListener { requestOfGetCollectList() }
		// Clear-all sends the same delete request with pid "0" instead of an item id.
		tv_clear_history.setOnClickListener { requestOfDeleteCollect("0") }
	}

	/**
	 * 加载列表数据
	 */
	private fun loadList(response: List<List<String>>?) {
		// An empty or missing page clears the list only during a refresh. An empty load-more keeps
		// the shown rows, and `mPageNum` does not advance.
		if (response == null || response.isEmpty()) {
			if(mIsRefresh){
				tv_clear_history.visibility = View.GONE
				mAdapter?.setEmpty()
				mAdapter?.notifyDataSetChanged()
			}
			return
		}
		if (srlv_refresh == null) return
		//显示页面视图
		tv_clear_history.visibility = View.VISIBLE
		//加载数据
		srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(R.color.color_f1f1f1)
		srlv_refresh.listView.dividerHeight = ExConvert.getDip2Px(mActivity, 0.5f)
		srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
		// On refresh the adapter is cleared before `setData`. Otherwise `setData` is called on the
		// existing adapter without clearing.
		if (mIsRefresh) {
			mAdapter?.clear()
			mAdapter?.setData(response)
			mAdapter?.notifyDataSetChanged()
			mIsRefresh = false
		} else {
			mAdapter?.setData(response)
			mAdapter?.notifyDataSetChanged()
		}

		if (mIsPage) {
			mPageNum++
			mIsPage = false
		}
	}

	/**
	 * 获取收藏列表
	 */
	private fun requestOfGetCollectListOfRefresh() {
		// Refresh restarts paging from page 1 and marks the next reply as replacing the list.
		mIsRefresh = true
		mPageNum = 1
		requestOfGetCollectList()
	}

	private fun requestOfGetCollectList() {
		mIsPage = true
		//请求网络
		val uid = WCApplication.instance?.adminUser?.uid ?: ""
		WCUserNet.requestOfCollect(WHAT_REQUEST_GET_COLLECT_LIST,uid,mPageNum,this)
	}

	/**
	 * 删除收藏
	 */
	private fun requestOfDeleteCollect(pid: String) {
		//请求网络
		val uid = WCApplication.instance?.adminUser?.uid ?: ""
		WCUserNet.requestOfCollectDelete(WHAT_REQUEST_DELETE_COLLECT, pid, uid,this)
	}

}
