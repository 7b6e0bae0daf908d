/*
 * Shows the live-share purchase layout in a plain AppCompatActivity. Its start helper opens it
 * through ExActivity with an empty bundle, so it takes no input.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import cn.mitalor.app.R

import com.torsano.lib.core.utils.ExActivity

class LiveShareBuyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_share_buy)
    }
    companion object {
        val TAG: String = LiveShareBuyActivity::class.java.name

        fun start(activity: Activity) {

            val bundle = Bundle()

            ExActivity.start(activity, LiveShareBuyActivity::class.java, bundle)
        }
    }
}
