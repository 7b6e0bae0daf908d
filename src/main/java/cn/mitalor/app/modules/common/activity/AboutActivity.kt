/*
 * Builds the About screen on WCBaseActivity's hooks: exInitLayout supplies the layout,
 * initNavigationBar sets the title, and exInitView fills in the version name and wires two
 * gestures. A long press on the logo reveals a hidden TextView showing
 * WCConstants.Global.APP_GETUI_CLIENT_ID. Tapping the phone text opens the dialer, first
 * requesting CALL_PHONE if it is not held. The permission result returns through
 * onPermissionGranted, which dials when the request code is PERMISSION_CALL.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.mitalor.app.R
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExDevice

class AboutActivity : WCBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * The request code sent with the CALL_PHONE request and matched in onPermissionGranted.
         */
        private const val PERMISSION_CALL = 1

        val TAG: String = AboutActivity::class.java.name

        /**
         * Starts the screen with an empty bundle, since exInitBundle reads nothing from it.
         */
        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, AboutActivity::class.java, bundle)
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle(R.string.title_user_about)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_about
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        findViewById<TextView>(R.id.tv_version_name).setText("版本号：${ExDevice.getVersionName(mContext)}")
        findViewById<ImageView>(R.id.iv_logo).setOnLongClickListener(object :View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                findViewById<TextView>(R.id.tv_getui_cid).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_getui_cid).text = WCConstants.Global.APP_GETUI_CLIENT_ID
                // Returning true consumes the long press, so no regular click is delivered after
                // it.
                return true
            }
        })

        findViewById<TextView>(R.id.about_tel).setOnClickListener {
            if (hasPermission(android.Manifest.permission.CALL_PHONE)) {
                diallPhone()
            } else {
                requestWCPermissions(PERMISSION_CALL, android.Manifest.permission.CALL_PHONE)
            }
        }
    }

    override fun onPermissionGranted(requestCode: Int, permissions: ArrayList<String>) {
        super.onPermissionGranted(requestCode, permissions)
        // Other request codes are ignored here and left to the base class call above.
        if (PERMISSION_CALL == requestCode) {
            diallPhone()
        }
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    fun diallPhone(){
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:000-00000000")
        intent.data = data
        startActivity(intent)
    }


    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun onClick(v: View?) {

    }

}
