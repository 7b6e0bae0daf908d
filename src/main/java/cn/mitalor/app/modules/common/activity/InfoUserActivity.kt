/*
 * Shows and edits the signed-in user's profile: avatar, nickname, company, position, main business
 * and roles, while password and role changes open other screens. A click opens either an album
 * picker or a text dialog. The entered value goes out through WCUserNet or WCGeneralNet tagged
 * with a what code, and onSuccess and onError branch on that code. After a successful edit, the
 * new value is written into WCApplication's adminUser and initOfView runs, which redraws the
 * avatar and refetches the profile whose reply fills the text rows. FragmentMainMe is then told to
 * refresh. A broadcast on ACTION_REFRESH triggers the same reload.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import cn.mitalor.app.R
import cn.mitalor.app.bean.UserInfo
import cn.mitalor.app.bean.response.common.NetUserAvatarUploadResponse
import cn.mitalor.app.bean.response.common.NetUserInfoResponse
import cn.mitalor.app.bean.response.common.NetUserNickNameResponse
import cn.mitalor.app.bean.response.common.NetUserUpdateRegisterinfoResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.dialog.DialogOfChangeUserInfo
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.loadImageNoCache
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.bean.WCRemark
import cn.mitalor.app.http.net.WCGeneralNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.photo.activity.AlbumActivity
import cn.mitalor.app.modules.common.fragment.FragmentMainMe
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.activity_info_user.*

/**
 * 个人信息
 */
class InfoUserActivity : WCBaseActivity()
        , IExReceive
        , View.OnClickListener
        , ExHttp.RequestCallback {

    // ACTIVITY_REQUEST_CODE_GET_IMAGE and WHAT_REQUEST_CHANGE_USER_NICKNAME are both 1 without
    // clashing. The first is matched only in onActivityResult and the second only against
    // response.what, so each what code only needs to be distinct from the other what codes.
    companion object {

        //关联图片
        private val ACTIVITY_REQUEST_CODE_GET_IMAGE = 1

        //修改昵称
        private val WHAT_REQUEST_CHANGE_USER_NICKNAME = 1

        //修改公司
        private val WHAT_REQUEST_CHANGE_USER_UPDATE_COMPANY = 2

        //修改职位
        private val WHAT_REQUEST_CHANGE_USER_UPDATE_POST = 3

        //修改主营业务
        private val WHAT_REQUEST_CHANGE_USER_UPDATE_BUSINESS = 4

        //修改头像
        private val WHAT_UPLOAD_USER_AVTAR = 5

        //获取个人信息
        private val WHAT_REQUEST_GET_USER_INFO = 6

        /**
         * Fully qualified class name, used as the prefix that makes ACTION_REFRESH unique to this
         * screen.
         */
        val TAG: String = InfoUserActivity::class.java.name
        /**
         * Derived from the class name, e.g.
         * "cn.mitalor.app.modules.common.activity.InfoUserActivity_action_refresh", so other
         * screens' actions cannot match it.
         */
        val ACTION_REFRESH = "${TAG}_action_refresh"

        /**
         * Passes an empty bundle. The screen takes no extras and reads the user entirely from
         * WCApplication.instance.adminUser.
         */
        fun start(activity: Activity) {
            val bundle = Bundle()

            ExActivity.start(activity, InfoUserActivity::class.java, bundle)
        }

        /*
         * 需要刷新
         */
        fun sendOfRefresh(context: Context) {
            // Sends an empty bundle; only the action matters, since onReceive checks nothing but
            // intent.action.
            val bundle = Bundle()

            ExAndroid.sendBroadcast(ACTION_REFRESH, bundle)
        }
    }

    // Returns false for the base class's navigation bar hook; initNavigationBar below then sets
    // the title on the bar it is handed.
    override fun onInterceptGXNavigationBar() = false

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)

        navigationBar.setTitle(R.string.title_user_info)
    }

    override fun exInitLayout() = R.layout.activity_info_user

    // Hands this activity to exInitIEx from the bundle step; this class implements IExReceive
    // through onInitReceive and onReceive below.
    override fun exInitBundle() {
        super.exInitBundle()

        this.exInitIEx(this)
    }

    // All seven rows share this activity as their listener, so every tap lands in onClick and is
    // told apart there by view id.
    override fun exInitView() {
        super.exInitView()

        this.rl_user_change_image.setOnClickListener(this)
        this.rl_user_change_nick.setOnClickListener(this)
        this.rl_user_change_pwd.setOnClickListener(this)
        this.rl_user_change_company.setOnClickListener(this)
        this.rl_user_change_post.setOnClickListener(this)
        this.rl_user_change_role.setOnClickListener(this)
        this.rl_user_change_business.setOnClickListener(this)


        // A null path makes initOfView fall back to the stored avatar, and the call also starts
        // the first profile fetch.
        this.initOfView(null)
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    // The only action this screen listens for, so onReceive's action check passes for every
    // broadcast it is handed here.
    override fun onInitReceive() = arrayOf(ACTION_REFRESH)

    // Reloads exactly as on first display: stored avatar plus a fresh server fetch.
    override fun onReceive(intent: Intent) {
        if (intent.action == ACTION_REFRESH) {

            this.initOfView(null)
        }
    }

    // A null view gives a null id, which matches no branch, so nothing happens. Branches compare
    // against the live ids of the layout rows.
    override fun onClick(v: View?) {
        when (v?.id) {
        //修改图片
            this.rl_user_change_image.id -> {
                //选择文件回调
                AlbumActivity.startActivity(mActivity
                        , ACTIVITY_REQUEST_CODE_GET_IMAGE
                        , 0f
                        , 1)
            }
        //修改昵称
            this.rl_user_change_nick.id -> {
                //选择姓名回调
                val result = DialogOfChangeUserInfo(mActivity
                        , "修改昵称"
                        , "请输入昵称"
                        , View.OnClickListener {
                    // The dialog hands back the typed text in tag R.id.tv_ok. Null or empty text
                    // is rejected with a toast, but whitespace-only text passes isNotEmpty and is
                    // sent.
                    val nickName = it.getTag(R.id.tv_ok)

                    // toString is applied because the tag is an untyped Object; the same check
                    // repeats in the company, position and business dialogs.
                    if (nickName != null && nickName.toString().isNotEmpty()) {

                        this.requestOfChangeUserNickName(nickName.toString())
                    } else {

                        "昵称不能为空".showToast()
                    }
                })

                // Nothing is sent until the user confirms. The listener above then either starts
                // the request or shows the empty-input toast, and the dialog itself stays owned by
                // the dialog class.
                result.show()
            }
        //修改密码
            this.rl_user_change_pwd.id -> {
                //修改密码
                InfoUserChangePWDActivity.start(mActivity)
            }
        //修改公司
            this.rl_user_change_company.id -> {
                //修改公司名称回调
                val result = DialogOfChangeUserInfo(mActivity
                        , "修改公司名称"
                        , "请输入您所在公司"
                        , View.OnClickListener {
                    // Despite the name, this holds the company text the user typed; it is sent as
                    // the company field.
                    val nickName = it.getTag(R.id.tv_ok)

                    if (nickName != null && nickName.toString().isNotEmpty()) {

                        this.requestOfUpdateRegisterInfoOfCompany(nickName.toString())
                    } else {

                        "公司名称不能为空".showToast()
                    }
                })

                result.show()
            }
        //修改职位
            this.rl_user_change_post.id -> {
                //修改职位回调
                val result = DialogOfChangeUserInfo(mActivity
                        , "修改公司职位"
                        , "请输入您的公司职位"
                        , View.OnClickListener {
                    // Holds the typed position text; it is sent through
                    // requestOfUpdateRegisterInfoOfPost.
                    val nickName = it.getTag(R.id.tv_ok)

                    if (nickName != null && nickName.toString().isNotEmpty()) {

                        this.requestOfUpdateRegisterInfoOfPost(nickName.toString())
                    } else {

                        "公司职位不能为空".showToast()
                    }
                })

                result.show()
            }
        //修改角色
            this.rl_user_change_role.id -> {
                //修改角色
                InfoUserChangeRoleActivity.start(mActivity)
            }
        //修改主营业务
            this.rl_user_change_business.id -> {
                //选择修改主营业务
                val result = DialogOfChangeUserInfo(mActivity
                        , "修改您的主营业务"
                        , "请输入您的主营业务"
                        , View.OnClickListener {
                    val business = it.getTag(R.id.tv_ok)

                    if (business != null && business.toString().isNotEmpty()) {

                        this.requestOfUpdateRegisterInfoOfBusiness(business.toString())
                    } else {

                        "主营业务不能为空".showToast()
                    }
                })

                result.show()
            }
        }
    }

    // The result code is not consulted: only a non-null picture_path extra starts an upload. A
    // pick that returns no data or no path does nothing.
    override fun onActivityResult(requestCode: Int
                                  , resultCode: Int
                                  , data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            ACTIVITY_REQUEST_CODE_GET_IMAGE -> {

                val path = data?.getStringExtra("picture_path")

                if (path != null) {

                    this.uploadOfUserAvtar(path)
                }
            }
        }
    }

    // Every branch runs only when checkHttpCallback passes for this activity and isSuccess accepts
    // the response. After that, the body's own code decides between the success path and the
    // server's failure message.
    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback(this)) {

            when (response.what) {
                WHAT_REQUEST_CHANGE_USER_NICKNAME -> {//修改昵称

                    if (isSuccess(this, response)) {

                        when (response.response) {
                            is NetUserNickNameResponse -> {

                                val netResponse = response.response as NetUserNickNameResponse

                                if (netResponse.code != null && netResponse.code.checkSuccess()) {
                                    // The server's msg is toasted when present, otherwise a
                                    // default success text. The same pattern picks the failure
                                    // text in each else branch.
                                    netResponse.msg?.showToast() ?: "修改成功".showToast()

                                    // Replaces the cached user info with the info returned by the
                                    // server, before initOfView runs, so the avatar fallback and
                                    // the refetch both see it.
                                    WCApplication.instance?.adminUser?.updateUserInfo(netResponse.info)

                                    // Redraws the avatar and refetches the profile; the text rows
                                    // update only when that fetch replies.
                                    this.initOfView(null)

                                    //刷新
                                    FragmentMainMe.sendOfRefresh(mContext)
                                } else {
                                    netResponse.msg?.showToast() ?: "修改失败".showToast()
                                }
                            }
                        }
                    }
                }
                // Company, position and business replies share one shape. They differ only in
                // which Interest field takes the new value, so the what code is the only way to
                // tell them apart.
                WHAT_REQUEST_CHANGE_USER_UPDATE_COMPANY -> {//修改公司

                    if (isSuccess(this, response)) {
                        when (response.response) {
                            is NetUserUpdateRegisterinfoResponse -> {

                                val netResponse = response.response as NetUserUpdateRegisterinfoResponse

                                if (netResponse.code != null && netResponse.code.checkSuccess()) {

                                    netResponse.msg?.showToast() ?: "修改成功".showToast()

                                    //更新本地资料
                                    if (!ExIs.isEmpty(response.remark)) {

                                        // Creates the Interest first, because a null interest
                                        // would make the null-safe write below skip silently and
                                        // the edit would never reach the local copy.
                                        if (WCApplication.instance?.adminUser?.interest == null) {
                                            WCApplication.instance?.adminUser?.interest = UserInfo.Interest()
                                        }

                                        WCApplication.instance?.adminUser?.interest?.company = (response.remark as WCRemark).content.toString()

                                        // Passes the mutated Interest back to the user object so
                                        // it is stored, not only held in memory.
                                        WCApplication.instance?.adminUser?.updateUserInterest(WCApplication.instance?.adminUser?.interest)
                                    }

                                    //刷新
                                    this.initOfView(null)

                                    //刷新
                                    FragmentMainMe.sendOfRefresh(mContext)
                                } else {

                                    netResponse.msg?.showToast() ?: "修改失败".showToast()
                                }
                            }
                        }
                    }
                }
                WHAT_REQUEST_CHANGE_USER_UPDATE_POST -> {//修改职位

                    if (isSuccess(this, response)) {
                        when (response.response) {
                            is NetUserUpdateRegisterinfoResponse -> {

                                val netResponse = response.response as NetUserUpdateRegisterinfoResponse

                                if (netResponse.code != null && netResponse.code.checkSuccess()) {

                                    netResponse.msg?.showToast() ?: "修改成功".showToast()

                                    //更新本地资料
                                    if (!ExIs.isEmpty(response.remark)) {

                                        if (WCApplication.instance?.adminUser?.interest == null) {
                                            WCApplication.instance?.adminUser?.interest = UserInfo.Interest()
                                        }

                                        // The same steps as the company branch, but the value
                                        // lands in position.
                                        WCApplication.instance?.adminUser?.interest?.position = (response.remark as WCRemark).content.toString()

                                        WCApplication.instance?.adminUser?.updateUserInterest(WCApplication.instance?.adminUser?.interest)
                                    }

                                    //刷新
                                    this.initOfView(null)

                                    //刷新
                                    FragmentMainMe.sendOfRefresh(mContext)
                                } else {

                                    netResponse.msg?.showToast() ?: "修改失败".showToast()
                                }
                            }
                        }
                    }
                }
                WHAT_REQUEST_CHANGE_USER_UPDATE_BUSINESS -> {//修改主营业务

                    if (isSuccess(this, response)) {
                        when (response.response) {
                            is NetUserUpdateRegisterinfoResponse -> {

                                val netResponse = response.response as NetUserUpdateRegisterinfoResponse

                                if (netResponse.code != null && netResponse.code.checkSuccess()) {

                                    netResponse.msg?.showToast() ?: "修改成功".showToast()

                                    //更新本地资料
                                    if (!ExIs.isEmpty(response.remark)) {

                                        if (WCApplication.instance?.adminUser?.interest == null) {
                                            WCApplication.instance?.adminUser?.interest = UserInfo.Interest()
                                        }

                                        // The same steps as the company branch, but the value
                                        // lands in main_business.
                                        WCApplication.instance?.adminUser?.interest?.main_business = (response.remark as WCRemark).content.toString()

                                        WCApplication.instance?.adminUser?.updateUserInterest(WCApplication.instance?.adminUser?.interest)
                                    }

                                    //刷新
                                    this.initOfView(null)

                                    //刷新
                                    FragmentMainMe.sendOfRefresh(mContext)
                                } else {

                                    netResponse.msg?.showToast() ?: "修改失败".showToast()
                                }
                            }
                        }
                    }
                }
                WHAT_REQUEST_GET_USER_INFO -> {//获取个人信息

                    if (isSuccess(this, response)) {
                        when (response.response) {
                            is NetUserInfoResponse -> {

                                val netResponse = response.response as NetUserInfoResponse

                                // A null code counts as success here, unlike the edit branches.
                                // Only a present, non-successful code is ignored, and it is
                                // ignored silently with no toast.
                                if (netResponse.code != null && !netResponse.code.checkSuccess()) {
                                } else {

                                    //更新
                                    WCApplication.instance?.adminUser?.updateUserInterest(netResponse.userInfo)

                                    // The fetched Interest is stored first, then drawn, so the
                                    // cache and the screen show the same data.
                                    this.loadOfView(netResponse.userInfo)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Avatar upload failures never reach this method, because the upload passes its own
    // UploadCallback instead of this activity.
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this)) {
            when (error?.what) {
                WHAT_REQUEST_CHANGE_USER_NICKNAME
                        , WHAT_REQUEST_CHANGE_USER_UPDATE_COMPANY
                        , WHAT_REQUEST_CHANGE_USER_UPDATE_POST
                        , WHAT_REQUEST_CHANGE_USER_UPDATE_BUSINESS -> {//修改昵称、公司、职位、主营业务
                    "修改失败".showToast()
                }
                WHAT_REQUEST_GET_USER_INFO -> {//获取个人信息
                    "获取个人信息失败".showToast()
                }
            }
        }
    }

    /*
     * 控件
     */
    private fun loadOfView(userInfo: UserInfo.Interest) {
        this.tv_user_nick_name.text = userInfo.nickname ?: ""
        this.tv_user_company.text = userInfo.company ?: ""
        this.tv_user_post.text = userInfo.position ?: ""
        this.tv_user_business.text = userInfo.main_business ?: ""

        // Inside apply, this is the StringBuffer, so append writes to the buffer rather than to
        // the activity. For example, roleNames ["a", "b", "c"] gives "a,b,c", and null or empty
        // gives "".
        this.tv_user_role.text = StringBuffer().apply {
            val size = userInfo.roleNames?.size ?: 0

            userInfo.roleNames?.forEachIndexed { index, s ->
                this.append(s)

                // Skips the comma after the last name; with size 1, index 0 is not below 0, so no
                // comma is added.
                if (index < size - 1) {
                    this.append(",")
                }
            }
        }.toString()
    }

    /*
     * 初始化布局
     */
    private fun initOfView(imagePath: String?) {
        // Shows the placeholder first, so the view is never left showing a stale picture while the
        // new one loads.
        this.iv_user_image.setImageResource(R.drawable.gr_tx)

        // Prefers the freshly picked local path; with null, it uses the avatar stored on
        // adminUser.
        this.iv_user_image.loadImageNoCache(imagePath
                ?: WCApplication.instance?.adminUser?.userAvatar)

        // Each redraw also refetches the profile, so every successful edit triggers one more
        // request.
        this.requestOfGetUserInfo()
    }

    /*
     * 获取个人信息
     */
    private fun requestOfGetUserInfo() {
        // Returns early only when a user object exists and reports not logged in. If adminUser is
        // null, the request still goes out with an empty uid.
        if (WCApplication.instance?.adminUser != null
                && WCApplication.instance?.adminUser?.isLogin() == false) {
            return
        }

        WCUserNet.requestOfGetUserInfo(
                WHAT_REQUEST_GET_USER_INFO
                , WCApplication.instance?.adminUser?.uid ?: ""
                , this)
    }

    /*
     * 修改昵称
     */
    private fun requestOfChangeUserNickName(nickName: String) {
        // Sends the uid and the phone from the cached userInfo along with the new name, each
        // falling back to "" when missing.
        WCUserNet.requestOfNickName(WHAT_REQUEST_CHANGE_USER_NICKNAME
                , WCApplication.instance?.adminUser?.uid ?: ""
                , nickName
                , WCApplication.instance?.adminUser?.userInfo?.user_phone ?: ""
                , this)
    }

    /*
     * 修改公司
     */
    private fun requestOfUpdateRegisterInfoOfCompany(content: String) {
        // 1 is passed through unchanged as userRegistInfoEnum; the what code pairs the reply with
        // the company branch of onSuccess.
        this.requestOfUpdateRegisterInfo(WHAT_REQUEST_CHANGE_USER_UPDATE_COMPANY
                , content
                , 1)
    }

    /*
     * 修改职位
     */
    private fun requestOfUpdateRegisterInfoOfPost(content: String) {
        this.requestOfUpdateRegisterInfo(WHAT_REQUEST_CHANGE_USER_UPDATE_POST
                , content
                , 2)
    }

    /*
     * 修改主营业务
     */
    private fun requestOfUpdateRegisterInfoOfBusiness(content: String) {
        this.requestOfUpdateRegisterInfo(WHAT_REQUEST_CHANGE_USER_UPDATE_BUSINESS
                , content
                , 4)
    }

    /*
     * 修改信息
     */
    private fun requestOfUpdateRegisterInfo(what: Int, content: String, userRegistInfoEnum: Int) {
        // Shared by the three field edits. Each caller supplies its own what code and enum value
        // (1, 2 or 4), so every reply can be routed back to the field it changed.
        WCUserNet.requestOfUpdateRegisterInfo(what
                , WCApplication.instance?.adminUser?.uid ?: ""
                , content
                , WCApplication.instance?.adminUser?.userInfo?.user_phone ?: ""
                , userRegistInfoEnum
                , this)
    }

    /*
     * 上传头像
     */
    private fun uploadOfUserAvtar(filePath: String?) {
        // A null path does nothing; onActivityResult already filters null, so this is a second
        // guard.
        if (filePath != null) {
            // The compressed file is what gets uploaded, while the width and height sent with it
            // are read from filePath.
            val resultPath = WCGeneralNet.compressImage(filePath)
            val whary = this.getImageWidthHeight(filePath)

            WCGeneralNet.uploadOfImageFile(WHAT_UPLOAD_USER_AVTAR
                    , resultPath
                    , whary[0]
                    , whary[1]
                    , object : ExHttp.UploadCallback {
                override fun onInitialize(length: Long) {

                }

                override fun onSuccess(response: ExResponse) {
                    // Inside the anonymous callback, this is the callback object, so each activity
                    // reference is qualified with this@InfoUserActivity.
                    if (checkHttpCallback(this@InfoUserActivity)
                            && isSuccess(this@InfoUserActivity, response)) {
                        when (response.response) {
                            is NetUserAvatarUploadResponse -> {

                                val netResponse = response.response as NetUserAvatarUploadResponse


                                if (netResponse.code != null && netResponse.code.checkSuccess()) {

                                    netResponse.msg?.showToast() ?: "修改成功".showToast()

                                    // Shows the local file just picked rather than a server URL,
                                    // and refetches the profile.
                                    this@InfoUserActivity.initOfView(filePath)

                                    //刷新
                                    FragmentMainMe.sendOfRefresh(this@InfoUserActivity.mContext, filePath)
                                } else {
                                    netResponse.msg?.showToast() ?: "修改失败".showToast()
                                }
                            }
                        }
                    }
                }

                override fun onProgress(progress: Long) {

                }

                // Shows the failure toast without the checkHttpCallback test used on the success
                // path.
                override fun onError(error: ExError?, status: Int, message: String?) {
                    "修改失败".showToast()
                }
            })
        }
    }

    /**
     * 获取图片宽高。
     *
     * @return int[0] = 图片宽；
     * int[1] = 图片高。
     */
    fun getImageWidthHeight(path: String): IntArray {
        // The first decode, with inJustDecodeBounds set, fills outWidth and outHeight without
        // allocating pixels. The second, with sample size 1, decodes the full bitmap and leaves
        // the same dimensions in the options. If the file cannot be decoded, BitmapFactory sets
        // both to -1, and those values are returned.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = 1
        options.inJustDecodeBounds = false
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }
}
