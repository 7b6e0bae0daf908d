/*
 * Shows one of three full-screen pages, chosen by an integer type that the companion factories
 * store in the fragment arguments and exInitBundle reads back. exInitViewed sets that page's image
 * and button artwork and wires the button to the hosting FlashActivity: page 1 calls switchOf002,
 * page 2 calls switchOf003 and page 3 calls switchOfSuccess. exInitBundle must run before
 * exInitViewed, because the view setup uses both the cast host and mType.
 */
package cn.mitalor.app.modules.common.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.mitalor.app.R
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.modules.common.activity.FlashActivity

class FragmentFlash : WCBaseFragment() {

    /**
     * Set by casting the host in exInitBundle, so this fragment must be attached to a
     * FlashActivity or the cast throws ClassCastException.
     */
    private lateinit var mMainActivity: FlashActivity

    private var mType = TYPE_001

    override fun exInitLayout(): Int {
        return R.layout.fragment_flash
    }

    override fun exInitBundle() {
        super.exInitBundle()
        mMainActivity = activity as FlashActivity
        // A bundle without the key gives 0 from getInt, and 0 matches no branch in exInitViewed.
        mType = arguments?.getInt(EXTRA_TYPE)!!
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        // Only types 1 to 3 change the views; any other value leaves the inflated layout as it is,
        // with no click listener.
        when (mType) {
            TYPE_001 -> {
                requireView().findViewById<FrameLayout>(R.id.fl_flash_image).setBackgroundResource(R.drawable.photo_shanping_1)
                requireView().findViewById<TextView>(R.id.tv_flash_button).setBackgroundResource(R.drawable.icon_xiayiye)
                requireView().findViewById<TextView>(R.id.tv_flash_button).setOnClickListener {
                    mMainActivity.switchOf002()
                }
            }
            TYPE_002 -> {
                requireView().findViewById<FrameLayout>(R.id.fl_flash_image).setBackgroundResource(R.drawable.photo_shanping_2)
                requireView().findViewById<TextView>(R.id.tv_flash_button).setBackgroundResource(R.drawable.icon_xiayiye2)
                requireView().findViewById<TextView>(R.id.tv_flash_button).setOnClickListener {
                    mMainActivity.switchOf003()
                }
            }
            TYPE_003 -> {
                requireView().findViewById<FrameLayout>(R.id.fl_flash_image).setBackgroundResource(R.drawable.photo_shanping_3)
                requireView().findViewById<TextView>(R.id.tv_flash_button).setBackgroundResource(R.drawable.icon_jianbiananniu)
                // Only the last page replaces the button text; the first two keep the text from
                // the layout.
                requireView().findViewById<TextView>(R.id.tv_flash_button).text = "立即体验"
                requireView().findViewById<TextView>(R.id.tv_flash_button).setOnClickListener {
                    mMainActivity.switchOfSuccess()
                }
            }
        }
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    companion object {

        val TAG: String = FragmentFlash::class.java.name

        private val EXTRA_TYPE: String = "${TAG}_type"

        private const val TYPE_001: Int = 1
        private const val TYPE_002: Int = 2
        private const val TYPE_003: Int = 3

        fun newInstanceOf001(): FragmentFlash {
            return newInstance(TYPE_001)
        }

        fun newInstanceOf002(): FragmentFlash {
            return newInstance(TYPE_002)
        }

        fun newInstanceOf003(): FragmentFlash {
            return newInstance(TYPE_003)
        }

        /**
         * Callers may pass any int, but only 1, 2 and 3 produce a configured page.
         */
        fun newInstance(type: Int): FragmentFlash {
            val fragment = FragmentFlash()
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }

    }
}
