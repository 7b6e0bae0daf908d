/*
 * Renders one list row that pages through a list of PPT image addresses in an MZBannerView, with
 * left and right arrow buttons and a page-count caption. getView binds the banner to mItem using
 * BannerViewHolder pages, turns autoplay off and keeps mPosition in step with the selected page.
 * The arrow clicks and setCurrentPosition both go through checkPosition, which wraps an index
 * around the ends of the list and writes it back to mPosition. One OnClickListener serves the zoom
 * button and every page image, and each of them carries the full list as a view tag.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.ext.loadImage

import com.torsano.lib.core.utils.ExAndroid
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

@SuppressLint("InflateParams")
class RowCommentClazzOfPPT : BaseRowCommentClazz {
    /**
     * Keeps the list and the listener as given; the same listener is later handed to every banner
     * page and to the zoom button.
     */
    constructor(context: Context, mItem: List<String>, mListener: View.OnClickListener) : super(context) {
        this.mItem = mItem
        this.mListener = mListener
    }

    companion object {
        fun create(context: Context, item: List<String>, listener: View.OnClickListener): RowCommentClazzOfPPT {
            return RowCommentClazzOfPPT(context, item, listener)
        }
    }

    private val mItem: List<String>//数据源
    private val mListener: View.OnClickListener//点击事件

    private var mMZBannerView: MZBannerView<String>? = null//banner 控件
    private var mBannerPause = false//banner 是否暂停

    /**
     * Row type for the enclosing adapter, taken from the ordinal of RowType.ROW_TYPE_NEW_PPT, so
     * it differs from the other row classes' constants.
     */
    override fun getViewType(): Int {
        return RowType.ROW_TYPE_NEW_PPT.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView is reused as is; otherwise row_clazz_comment_ppt goes through
        // initRoot and the root is read from mRoot, and a root that is still null throws
        // NullPointerException. The banner, listeners and tags below are set again on every call.
        var resView = convertView
        if (resView == null) {
            initRoot(R.layout.row_clazz_comment_ppt, parent)
            resView = mRoot
        }
        if (resView == null) {
            throw NullPointerException()
        }

        //点击事件
        val iv_left = ExAndroid.getViewHolder<ImageView>(resView, R.id.iv_ppt_left_bg)
        //图片容器
        val fl_ppt_content = ExAndroid.getViewHolder<FrameLayout>(resView, R.id.fl_ppt_content)
        //页数显示
        val tv_title = ExAndroid.getViewHolder<TextView>(resView, R.id.tv_ppt_title)
        //右侧点击事件
        val iv_right = ExAndroid.getViewHolder<ImageView>(resView, R.id.iv_ppt_right_bg)
        //放大
        val iv_look_fangda = ExAndroid.getViewHolder<ImageView>(resView, R.id.iv_look_fangda)

        //获取
        mMZBannerView = ExAndroid.getViewHolder(resView, R.id.banner)
        //设置数据源，不可变换
        mMZBannerView?.setPages(mItem, object : MZHolderCreator<BannerViewHolder> {
            override fun createViewHolder(): BannerViewHolder {
                // Each page gets the listener and the whole list rather than its own item, so a
                // click on any page passes on all the images.
                return BannerViewHolder(mListener, mItem)
            }
        })

        //是否显示小圆点
        mMZBannerView?.setIndicatorVisible(false)
        //播放暂停
        mMZBannerView?.pause()

        //滑动监听
        mMZBannerView?.addPageChangeLisnter(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Recording the page lets the arrow buttons step on from the page the user swiped
                // to.
                mPosition = position
                // Shows a 1-based count: position 2 with five images reads 本节PPT 3/5.
                tv_title.text = "本节PPT ${position + 1}/${mItem.size}"
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })

        //左侧点击事件
        iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                mBannerPause = true
                mMZBannerView?.pause()
                var selectPosition = -1
                val item = mMZBannerView?.viewPager
                if (item != null) {
                    // Steps back one page; from page 0, checkPosition wraps to the last image,
                    // which is index 4 of five.
                    selectPosition = mPosition - 1
                    // Passing false makes the jump without the ViewPager smooth-scroll animation.
                    item.setCurrentItem(checkPosition(selectPosition), false)
                }
            }
        })

        //右侧点击事件
        iv_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                mBannerPause = true
                mMZBannerView?.pause()
                var selectPosition = -1
                val item = mMZBannerView?.viewPager
                if (item != null) {
                    // Steps forward one page; past the last image, checkPosition wraps to index 0.
                    selectPosition = mPosition + 1
                    item.setCurrentItem(checkPosition(selectPosition), false)
                }
            }
        })

        // The whole list is stored as a tag under the button's own id, so the shared listener can
        // read it from the clicked view.
        iv_look_fangda.setTag(R.id.iv_look_fangda, mItem)
        iv_look_fangda.setOnClickListener(mListener)

        return resView

    }

    /**
     * Index of the current page, written both by onPageSelected and by checkPosition.
     */
    var mPosition: Int = 0//记录当前滑动的位置

    /**
     * Has no effect until getView has looked up the banner; out-of-range values wrap as
     * checkPosition defines.
     */
    fun setCurrentPosition(pos: Int) {
        val item = mMZBannerView?.viewPager
        item?.setCurrentItem(checkPosition(pos), false)
    }

    /**
     * Maps an index into 0..size-1 and stores the result in mPosition as a side effect: with five
     * images, -1 becomes 4, 5 becomes 0 and 2 stays 2. Any negative value goes to the last image
     * and any value past the end goes to 0.
     */
    private fun checkPosition(position: Int): Int {
        return if (position < 0) {
            mPosition = mItem.size - 1
            mPosition
        } else if (position > mItem.size - 1) {
            mPosition = 0
            mPosition
        } else {
            mPosition = position
            mPosition
        }
    }

    /**
     * banner 单页的 ViewHolder，在 [RowCommentClazzOfPPT.getView] 中创建
     */
    class BannerViewHolder(private val mListener: View.OnClickListener, private val mItem: List<String>) : MZViewHolder<String> {

        /**
         * Set in createView and used by onBind, so onBind relies on createView having run on the
         * same holder.
         */
        private var mImageView: ImageView? = null
        override fun createView(context: Context): View {
            val view = LayoutInflater.from(context).inflate(R.layout.item_clazz_comment_banner, null)
            mImageView = view.findViewById(R.id.iv_image) as ImageView

            // Tagged under iv_image with the full list, as the zoom button is, so a page click
            // gives the shared listener every image.
            mImageView?.setTag(R.id.iv_image, mItem)
            mImageView?.setOnClickListener(mListener)

            return view
        }

        override fun onBind(context: Context, position: Int, data: String?) {
            // Loads this page's own address into the image inflated in createView.
            mImageView?.loadImage(data)
        }
    }
}
