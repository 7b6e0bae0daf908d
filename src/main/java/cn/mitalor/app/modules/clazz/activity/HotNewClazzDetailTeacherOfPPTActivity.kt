/*
 * Shows a pager of slide images from a list of URLs passed in the launch extras, opening at a
 * given index and handing the last viewed index back as the activity result. The companion helpers
 * fill the bundle that exInitBundle reads before exInitView builds the banner. Swiping is turned
 * off, so slides change through the left and right arrows, which step mPosition and wrap it
 * through checkPosition. mPosition is shared by the arrow handlers, the page listener and
 * finishWithCurPosition, and leaving by the lock icon or by back returns it as
 * "ppt_current_position".
 */
package cn.mitalor.app.modules.clazz.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.view.WCNavigationBar
import cn.mitalor.app.view.lookphoneview.view.PhotoView

import com.torsano.lib.core.utils.ExActivity
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

class HotNewClazzDetailTeacherOfPPTActivity : WCBaseActivity() {

    /**
     * URL list taken from the extras in exInitBundle; it must be assigned before exInitView reads
     * it, since reading an unassigned lateinit property throws.
     */
    private lateinit var mItem: List<String>

    /**
     * Zero-based index of the shown slide, kept current by the page listener and checkPosition and
     * sent back as the result.
     */
    private var mPosition = 0

    /**
     * Set to true whenever an arrow button pauses the banner.
     */
    private var mBannerPause = false

    private var mMZBannerView: MZBannerView<String>? = null

    companion object {

        val TAG: String = HotNewClazzDetailTeacherOfPPTActivity::class.java.name!!

        private val EXTRA_IMAGE_LIST = TAG + "_extra_image_list"

        private val EXTRA_IMAGE_CURRENT = TAG + "_extra_image_current"

        /**
         * Opens at the first slide, index 0.
         */
        fun start(activity: Activity, images: ArrayList<String>) {
            val bundle = Bundle()
            bundle.putStringArrayList(EXTRA_IMAGE_LIST, images)
            bundle.putInt(EXTRA_IMAGE_CURRENT, 0)
            ExActivity.start(
                    activity,
                    HotNewClazzDetailTeacherOfPPTActivity::class.java,
                    bundle
            )
        }

        /**
         * current is the zero-based slide to open first; code is the request code under which the
         * caller gets the final position back.
         */
        fun startForResult(activity: Activity, images: ArrayList<String>,
                           current: Int, code: Int) {
            val bundle = Bundle()
            bundle.putStringArrayList(EXTRA_IMAGE_LIST, images)
            bundle.putInt(EXTRA_IMAGE_CURRENT, current)
            ExActivity.startForResult(
                    activity,
                    HotNewClazzDetailTeacherOfPPTActivity::class.java,
                    bundle,
                    code
            )
        }
    }

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        // setTheme only affects views inflated after it, so it runs before the base class
        // continues its create steps.
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return true
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_hot_new_clazz_detail_teacher_ppt
    }

    override fun exInitBundle() {
        super.exInitBundle()
        mItem = intent.getStringArrayListExtra(EXTRA_IMAGE_LIST)
        mPosition = intent.getIntExtra(EXTRA_IMAGE_CURRENT, 0)
    }

    override fun exInitView() {
        super.exInitView()

        findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_lock).setImageResource(R.drawable.ic_xq_fd_sd)

        // Tapping the lock swaps its icon, then ends the screen with the current index as the
        // result.
        findViewById<ImageView>(R.id.iv_lock).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<ImageView>(R.id.iv_lock).setImageResource(R.drawable.ic_xq_fd_ks)
                finishWithCurPosition()
            }
        })
        mMZBannerView = findViewById<MZBannerView<String>>(R.id.banner)
        // Each page gets a new BannerViewHolder whose click callback does nothing.
        mMZBannerView?.setPages(mItem, object : MZHolderCreator<MZViewHolder<*>> {
            override fun createViewHolder(): BannerViewHolder {
                return BannerViewHolder(object : BannerViewHolder.ItemCallback {
                    override fun onItemClick() {// nothing

                    }
                })
            }
        })

        // Swiping and the indicator dots are turned off, so the arrow buttons are the only way to
        // change slides; the banner opens at the index taken from the extras.
        mMZBannerView?.setScrollable(false)
        mMZBannerView?.setIndicatorVisible(false)
        mMZBannerView?.setCurrentPosition(mPosition)
        // The counter is 1-based: index 2 of 5 slides reads "本节PPT 3/5".
        findViewById<TextView>(R.id.tv_title).setText("本节PPT ${mPosition + 1}/${mItem.size}")

        // Keeps the counter and mPosition in step with whichever page the banner selects.
        mMZBannerView?.addPageChangeLisnter(object : ViewPager.OnPageChangeListener {

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.tv_title).setText("本节PPT ${position + 1}/${mItem.size}")
                mPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //向左边滑动
                mMZBannerView?.pause()
                mBannerPause = true

                val viewPager = mMZBannerView?.viewPager
                // mPosition is decremented before checkPosition wraps it, so from index 0 with 5
                // slides it becomes -1 and wraps to 4; false makes the jump without animation.
                viewPager?.setCurrentItem(checkPosition(--mPosition), false)
            }
        })
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //向右边滑动
                mMZBannerView?.pause()
                mBannerPause = true

                val viewPager = mMZBannerView?.viewPager
                // From the last index 4 of 5 slides, the increment gives 5, which checkPosition
                // wraps to 0.
                viewPager?.setCurrentItem(checkPosition(++mPosition), false)
            }
        })

    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    /**
     * Wraps an index one step past either end to the opposite end: below 0 goes to the last index,
     * past the last goes to 0. The result is also stored in mPosition.
     */
    private fun checkPosition(position: Int): Int {
        var tempPosition = position
        if (tempPosition < 0) {//表示是第一张
            mPosition = mItem.size-1
            tempPosition = mPosition
        } else if (tempPosition > mItem.size-1) {//表示是最后一张
            mPosition = 0
            tempPosition = mPosition
        } else {
            mPosition = tempPosition
        }
        return tempPosition
    }

    /**
     * Makes one zoomable PhotoView page per slide: createView inflates the page and keeps the
     * image view, and onBind loads the slide URL into it.
     */
    class BannerViewHolder constructor(private val callback: ItemCallback) : MZViewHolder<String> {

        interface ItemCallback {

            fun onItemClick()
        }

        /**
         * Kept from createView so that onBind has the view to load the image into.
         */
        private var mImageView: PhotoView? = null

        override fun createView(context: Context): View {
            val view = LayoutInflater.from(context).inflate(R.layout.item_new_comment_look_banner, null)
            val imageView = view.findViewById<View>(R.id.iv_content) as PhotoView
            mImageView = imageView
            mImageView!!.enable()


            mImageView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    callback.onItemClick()
                }
            })
            return view
        }

        override fun onBind(context: Context, position: Int, data: String?) {
            // 数据绑定
            mImageView?.loadImage(data)
        }
    }

    /**
     * Sends back the zero-based slide index under "ppt_current_position" with RESULT_OK.
     */
    fun finishWithCurPosition() {
        val result = Intent()
        result.putExtra("ppt_current_position", mPosition)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Back goes through finishWithCurPosition instead of the default handling, so the index is
     * returned here too.
     */
    override fun onBackPressed() {
        finishWithCurPosition()
    }

}
