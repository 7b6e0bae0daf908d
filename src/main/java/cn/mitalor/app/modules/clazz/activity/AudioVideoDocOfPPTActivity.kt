/*
 * Shows a list of slide images, passed in by URL, in a pager that cannot be swiped and closes by
 * handing back the index being viewed. start or startForResult puts the image list and a starting
 * index into the bundle, and exInitBundle reads them into mItem and mPosition. exInitView then
 * builds the banner with one holder per page and wires the play/pause toggle and the left/right
 * arrows. Page changes keep the title and mPosition in step. The close icon, a tap on an image and
 * back all end in finishWithCurPosition, which returns mPosition as RESULT_OK.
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

import cn.mitalor.app.R
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.view.WCNavigationBar
import cn.mitalor.app.view.lookphoneview.view.PhotoView

import com.torsano.lib.core.utils.ExActivity
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZViewHolder

import kotlinx.android.synthetic.main.activity_hot_new_clazz_detail_teacher_ppt.*

/**
 *
 *     desc    : PPT图片预览
 *
 */
class AudioVideoDocOfPPTActivity : WCBaseActivity() {

    companion object {
        val TAG = AudioVideoDocOfPPTActivity::class.java.name
        /**
         * The keys are prefixed with the class name so they cannot collide with other extras in
         * the same intent.
         */
        private val EXTRA_IMAGE_LIST = TAG + "_extra_image_list"
        private val EXTRA_IMAGE_CURRENT = TAG + "_extra_image_current"

        /**
         * Always opens at the first slide; because this is not started for a result, the returned
         * position is not delivered to any requestCode.
         */
        fun start(activity: Activity, images: ArrayList<String>) {
            val bundle = Bundle()
            bundle.putStringArrayList(EXTRA_IMAGE_LIST, images)
            bundle.putInt(EXTRA_IMAGE_CURRENT, 0)
            ExActivity.start(activity, AudioVideoDocOfPPTActivity::class.java, bundle)
        }

        /**
         * current is stored unchecked; checkPosition only wraps indices later, when the arrows are
         * pressed.
         */
        fun startForResult(activity: Activity, images: ArrayList<String>, current: Int, code: Int) {
            val bundle = Bundle()
            bundle.putStringArrayList(EXTRA_IMAGE_LIST, images)
            bundle.putInt(EXTRA_IMAGE_CURRENT, current)
            ExActivity.startForResult(activity, AudioVideoDocOfPPTActivity::class.java, bundle, code)
        }
    }

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        // Returning true skips the shared navigation bar; the layout's own iv_close and tv_title
        // take its place.
        return true //取消标题
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_hot_new_clazz_detail_teacher_ppt
    }

    override fun exInitBundle() {
        super.exInitBundle()
        // mItem is lateinit, so this must run before exInitView, which reads mItem.size for the
        // title.
        mItem = intent.getStringArrayListExtra(EXTRA_IMAGE_LIST)
        mPosition = intent.getIntExtra(EXTRA_IMAGE_CURRENT, 0)
    }

    override fun exInitView() {
        super.exInitView()

        iv_close.setOnClickListener { finishWithCurPosition() }
        iv_lock.setImageResource(R.drawable.ic_xq_fd_ks)
        // mBannerPause records whether autoplay is stopped, and the icon is swapped so it always
        // shows the current state.
        iv_lock.setOnClickListener {
            if (mBannerPause) {
                mBannerPause = false
                mMZBannerView?.start()
                iv_lock.setImageResource(R.drawable.ic_xq_fd_ks)
            } else {
                mBannerPause = true
                mMZBannerView?.pause()
                iv_lock.setImageResource(R.drawable.ic_xq_fd_sd)
            }
        }
        mMZBannerView = findViewById(R.id.banner) as MZBannerView<String>?
        mMZBannerView?.setPages(mItem) {
            BannerViewHolder(object : BannerViewHolder.ItemCallback {
                override fun onItemClick() {
                    finishWithCurPosition()
                }
            })
        }
        // Swiping is disabled, so the page changes only through autoplay or the arrow buttons.
        mMZBannerView?.setScrollable(false)
        mMZBannerView?.setIndicatorVisible(false)
        mMZBannerView?.addPageChangeLisnter(object : ViewPager.OnPageChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // The title is 1-based: position 2 with 5 items shows "3/5".
                tv_title.setText("本节PPT ${position + 1}/${mItem.size}")
                mPosition = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        mMZBannerView?.setCurrentPosition(mPosition)
        // The title for the starting page is set here directly rather than through the page
        // listener.
        tv_title.setText("本节PPT ${mPosition + 1}/${mItem.size}")
        iv_left.setOnClickListener {
            mMZBannerView?.pause()
            mBannerPause = true
            // The arrows stop autoplay first. --mPosition decrements before wrapping, so with 5
            // items and mPosition 0 the index becomes -1 and checkPosition turns it into 4.
            // setCurrentItem is called with false, so the jump is not animated.
            mMZBannerView?.viewPager?.setCurrentItem(checkPosition(--mPosition), false)
        }
        iv_right.setOnClickListener {
            mMZBannerView?.pause()
            mBannerPause = true
            mMZBannerView?.viewPager?.setCurrentItem(checkPosition(++mPosition), false)
        }
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    private var mPosition = 0
    private lateinit var mItem: List<String>
    private var mMZBannerView: MZBannerView<String>? = null
    private var mBannerPause = false
    // Wraps an index into 0..size-1 and also writes the result to mPosition. For example, -1
    // becomes size-1, size becomes 0, and an in-range value passes through unchanged.
    private fun checkPosition(position: Int): Int {
        var newPosition = position
        if (newPosition < 0) {
            newPosition = mItem.size - 1
            mPosition = newPosition
        } else if (newPosition > mItem.size - 1) {
            newPosition = 0
            mPosition = newPosition
        } else {
            mPosition = newPosition
        }
        return newPosition
    }

    // Keeps the PhotoView made in createView so onBind can load that page's image into it.
    class BannerViewHolder(private val callback: ItemCallback) : MZViewHolder<String> {
        private var mImageView: PhotoView? = null
        override fun createView(context: Context): View {
            val view = LayoutInflater.from(context).inflate(R.layout.item_new_comment_look_banner, null)
            mImageView = view.findViewById(R.id.iv_content) as PhotoView
            mImageView!!.enable()
            mImageView?.setOnClickListener { callback.onItemClick() }
            return view
        }

        override fun onBind(context: Context, position: Int, data: String?) {
            // data is the page's image string from mItem, passed to the loadImage extension.
            mImageView?.loadImage(data)
        }

        interface ItemCallback {
            fun onItemClick()
        }
    }

    // Every exit goes through here, so a caller using startForResult reads the last viewed index
    // from "ppt_current_position".
    fun finishWithCurPosition() {
        val intent = Intent()
        intent.putExtra("ppt_current_position", mPosition)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Back also returns RESULT_OK with the position, not a cancelled result.
    override fun onBackPressed() {
        finishWithCurPosition()
    }
}
