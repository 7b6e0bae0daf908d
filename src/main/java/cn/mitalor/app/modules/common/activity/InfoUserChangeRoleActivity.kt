/*
 * Lets the signed-in user pick up to three roles and save them. After the layout is set up,
 * exInitAfter asks the server for the role groups. onSuccess routes each reply by its request
 * code, and the group whose type_name is the role label becomes tag views in the flow layout. A
 * tag starts selected when its id is in the local user's role_ids, and taps toggle it within
 * mRolesSelList, which holds the selection. The ok button joins the selected ids and sends them;
 * on success the local interest is updated, the me fragment and user info screen are told to
 * refresh, and the activity closes.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.RoleItem
import cn.mitalor.app.bean.UserInfo
import cn.mitalor.app.bean.response.common.NetUserRoleListResponse
import cn.mitalor.app.bean.response.common.NetUserUpdateRegisterinfoResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.bean.WCRemark
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.modules.common.fragment.FragmentMainMe
import cn.mitalor.app.view.FlowLayout
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * 修改身份
 */
class InfoUserChangeRoleActivity: WCBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {

    companion object {
        val TAG = InfoUserChangeRoleActivity::class.java.getName()

        /**
         * Request codes passed to WCUserNet and matched against response.what and error.what, so
         * the shared callbacks can tell the two replies apart.
         */
        private val WHAT_REQUEST_GET_ROLE_LIST = 0x0001
        private val WHAT_REQUEST_CHANGE_USER_UPDATE_ROLE = 0x0002


        /**
         * Opens the screen with an empty bundle, because it takes no arguments.
         */
        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, InfoUserChangeRoleActivity::class.java, bundle)
        }
    }


    /**
     * Filled while tag views are built (pre-selected roles) and changed by tag taps. Its order is
     * the order of ids in the update request, and its size caps new selections at three.
     */
    private var mRolesSelList: MutableList<RoleItem.Role> = mutableListOf() // 角色选择的集合

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle(R.string.title_user_change_role)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_info_user_change_role
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        findViewById<TextView>(R.id.tv_ok).setOnClickListener(this)
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The role list is fetched only once the views exist, because the reply adds tag views
        // into fl_roles_tag.
        requestOfGetRoleList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ok -> {
                requestOfUpdateRegisterInfoOfRole()
            }
        }
    }

    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback(this)) {
            when (response.what) {
                WHAT_REQUEST_GET_ROLE_LIST -> {
                    if (isSuccess(this, response)) {
                        if (response.response is NetUserRoleListResponse) {
                            val netResponse = response.response as NetUserRoleListResponse
                            // A reply whose code checkSuccess rejects stops here and leaves the
                            // flow layout empty; a null code is let through.
                            if (netResponse?.code != null && !checkSuccess(netResponse.code)) {
                                return
                            }
                            // Only groups whose type_name is the role label are shown. If several
                            // match, each adds its tags to the same layout.
                            for (item in netResponse.data) {
                                if (item.type_name == "角色") {
                                    loadOfRoleList(item)
                                }
                            }
                        }
                    }
                }
                WHAT_REQUEST_CHANGE_USER_UPDATE_ROLE -> {
                    if (isSuccess(this, response)) {
                        if (response.response is NetUserUpdateRegisterinfoResponse) {
                            val netResponse = response.response as NetUserUpdateRegisterinfoResponse
                            // Unlike the list branch, a null code counts as failure here and shows
                            // the failure toast.
                            if (netResponse?.code != null && checkSuccess(netResponse.code)) {
                                showToast(netResponse?.msg ?: "修改成功")

                                // 修改本地数据
                                if (!ExIs.isEmpty(response.remark)) {
                                    // An interest object is created when missing so the role
                                    // fields below have somewhere to go. The remark check above
                                    // skips the whole local update when there is no remark.
                                    if (WCApplication.getInstance()?.adminUser?.interest == null) {
                                        WCApplication.getInstance()?.adminUser?.interest = UserInfo.Interest()
                                    }
                                    // The local role_id and role_ids are taken from the request
                                    // remark's content.
                                    WCApplication.getInstance()?.adminUser?.interest?.role_id = (response.remark as WCRemark).content.toString()
                                    // Example: content "3,7" gives role_id "3,7" and role_ids
                                    // ["3","7"]; an empty content gives role_ids [""].
                                    WCApplication.getInstance()?.adminUser?.interest?.role_ids = (response.remark as WCRemark).content.toString().split(",")
                                    // Persists the same interest object that was just changed in
                                    // place.
                                    WCApplication.getInstance()?.adminUser?.updateUserInterest(WCApplication.getInstance()?.adminUser?.interest)
                                }

                                // The other screens are asked to reload before finish, so they
                                // show the new roles.
                                FragmentMainMe.sendOfRefresh(mContext)
                                InfoUserActivity.sendOfRefresh(mContext)

                                finish()
                            } else {
                                showToast(netResponse?.msg ?: "修改失败")
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this)) {
            when (error?.what) {
                WHAT_REQUEST_GET_ROLE_LIST -> {
                }
                WHAT_REQUEST_CHANGE_USER_UPDATE_ROLE -> {
                }
            }
        }
    }

    /**
     * Each role becomes its own tag view appended to fl_roles_tag; a null list adds nothing.
     */
    private fun loadOfRoleList(roleItem: RoleItem) {
        roleItem?.list?.let { for (tag in it) {
            val tagView = createViewOfRolesTags(tag)
            findViewById<FlowLayout>(R.id.fl_roles_tag).addView(tagView)
        } }
    }

    private fun createViewOfRolesTags(tag: RoleItem.Role): View {
        // Inflated with no parent; loadOfRoleList adds it to the FlowLayout.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_role_tag_item, null)
        val llRoot = view.findViewById<LinearLayout>(R.id.ll_root_bg)
        val tvTag = view.findViewById<TextView>(R.id.tag_text)
        tvTag.text = tag.title

        // 初始化状态
        var isSel: Boolean = false
        // Initial selection compares each stored role id string with tag.id, and any match marks
        // the tag selected.
        WCApplication.getInstance()?.adminUser?.interest?.role_ids?.let {
            for (roleId in it) {
                if (roleId == tag.id) {
                    isSel = true
                }
            }
        }
        if (isSel) {
            llRoot.setBackgroundResource(R.drawable.shape_bg_home_tag_sel)
            tvTag.setTextColor(ExAndroid.resources().getColor(R.color.white))
            // The Boolean tag on tvTag, keyed by R.id.tag_text, is the per-view selection state
            // that the click listener reads and flips.
            tvTag.setTag(R.id.tag_text, true)
            // Pre-selected roles enter mRolesSelList here, so they count toward the limit and are
            // sent unless deselected.
            mRolesSelList.add(tag)
        } else {
            llRoot.setBackgroundResource(R.drawable.shape_bg_home_tag)
            tvTag.setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
            tvTag.setTag(R.id.tag_text, false)
            mRolesSelList.remove(tag)
        }

        tvTag.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the state stored by setTag. The listener is set on tvTag, so v is that
                // TextView.
                val isSel = v?.getTag(R.id.tag_text) as Boolean
                if (!isSel) {
                    // With three already selected (size 3 > 2), a fourth is refused with a toast;
                    // at size 0 to 2 the tap selects.
                    if (mRolesSelList.size > 2) {
                        showToast("最多可以选择3个角色")
                    } else {
                        llRoot.setBackgroundResource(R.drawable.shape_bg_home_tag_sel)
                        tvTag.setTextColor(ExAndroid.resources().getColor(R.color.white))
                        v?.setTag(R.id.tag_text, true)
                        mRolesSelList.add(tag)
                    }
                } else {
                    llRoot.setBackgroundResource(R.drawable.shape_bg_home_tag)
                    tvTag.setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
                    v?.setTag(R.id.tag_text, false)
                    // Deselecting removes the same role object that was added when the tag was
                    // selected.
                    mRolesSelList.remove(tag)
                }
            }
        })

        return view
    }

    /****************** private *******************/

    private fun requestOfGetRoleList() {
        WCUserNet.requestOfGetUserRoleList(WHAT_REQUEST_GET_ROLE_LIST, this)
    }

    private fun requestOfUpdateRegisterInfoOfRole() {
        // Joins the selected ids with commas and no trailing comma: ids 3, 7 and 9 give "3,7,9".
        // An empty selection sends an empty string.
        var content = StringBuffer()
        var size = mRolesSelList.size
        var index = 0
        for (role in mRolesSelList) {
            content.append(role.id)
            if (index < size - 1) {
                content.append(",")
            }
            index++
        }
        requestOfUpdateRegisterInfo(WHAT_REQUEST_CHANGE_USER_UPDATE_ROLE, content.toString())
    }

    private fun requestOfUpdateRegisterInfo(what: Int, content: String) {
        // A missing application instance or user sends an empty uid.
        WCUserNet.requestOfUpdateRegisterInfo(what, WCApplication.getInstance()?.adminUser?.uid ?: "", content, this)
    }
}
