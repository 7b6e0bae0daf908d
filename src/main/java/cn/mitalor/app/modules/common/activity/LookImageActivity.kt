/*
 * Shows a set of image URLs full screen in a swipeable pager that opens at a chosen index. The
 * companion start method packs the index and URL array into a bundle. exInitBundle reads them back
 * into mSelectPosition and mImages before initViewPage builds the pager. The adapter creates one
 * PhotoView per page from mImages and removes it when the pager discards it, and tapping any image
 * goes back.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.mitalor.app.R
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.view.lookphoneview.view.PhotoView

import com.torsano.lib.core.utils.ExActivity

import kotlinx.android.synthetic.main.activity_look_image.*

class LookImageActivity : WCBaseActivity(), ViewPager.OnPageChangeListener {

    companion object {
        val TAG: String = LookImageActivity::class.java.name

        /**
         * Both extra keys are prefixed with the class name so they stay distinct within the
         * bundle.
         */
        private val EXTRA_IMAGE_POSITION: String = TAG + "_image_position"

        private val EXTRA_IMAGE_URLS: String = TAG + "_image_urls"

        /**
         * Activity 启动
         *
         * @param activity
         * @param position   图片数组的索引值,从0开始
         * @param imageUrls  显示的图片
         */
        fun start(activity: Activity, position: Int, imageUrls: Array<String>?) {
            // A null array launches nothing, so the screen is never opened from here without URLs.
            if (imageUrls != null) {
                val bundle = Bundle()
                bundle.putInt(EXTRA_IMAGE_POSITION, position)
                bundle.putStringArray(EXTRA_IMAGE_URLS, imageUrls)
                ExActivity.start(activity, LookImageActivity::class.java, bundle)
            }
        }
    }

    /**
     * 选择
     */
    private var mSelectPosition: Int = 0

    /**
     * 显示的图片
     */
    private var mImages: Array<String> = arrayOf()

    override fun onInterceptGXNavigationBar(): Boolean {
        return true
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_look_image
    }

    override fun exInitBundle() {
        super.exInitBundle()
        mImages = intent.getStringArrayExtra(EXTRA_IMAGE_URLS)
        mSelectPosition = intent.getIntExtra(EXTRA_IMAGE_POSITION, 0)
        // An empty array closes the screen, since there would be no page to show.
        if (mImages == null || mImages.isEmpty()) finish()
    }

    override fun exInitView() {
        super.exInitView()
        initViewPage()
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    /**
     * 滑动
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * 初始化视图
     */
    private fun initViewPage() {
        // The gap between pages is 15 dp converted to pixels, so at density 2.0 it is 30 px.
        lookPhotoPageView.pageMargin = (15 * resources.displayMetrics.density).toInt()
        lookPhotoPageView.addOnPageChangeListener(this)
        lookPhotoPageView.adapter = object : PagerAdapter() {

            override fun getCount(): Int {
                return mImages.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // Each page's key is its own view, so they match only when they are the same
                // object.
                return view == `object`

            }

            // Each page gets a new PhotoView that is added to the container and returned as the
            // page key, which destroyItem later casts back to a View and removes.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val photoView = getPhotoView(position)
                container.addView(photoView)
                return photoView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        // This is set after the adapter is attached, so the pager can move to the start index.
        // Index 0 is the first image.
        lookPhotoPageView.currentItem = mSelectPosition
    }

    private fun getPhotoView(position: Int): PhotoView {
        val photoView = PhotoView(this@LookImageActivity.mContext)
        photoView.enable()
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The adapter passes positions from 0 to count-1, so position indexes mImages directly.
        photoView.loadImage(mImages[position])
        // Tapping an image leaves the screen the same way the back button does.
        photoView.setOnClickListener {
            onBackPressed()
        }
        return photoView
    }
}
