/*
 * Renders a carousel row of ClazzBanner entries in a WeiJiaBannerView. getView hands the banner
 * the full list along with a creator that builds one BannerViewHolder per page. Each holder
 * inflates its image in createView, then in onBind loads the entry's address and wires a
 * TYPE_TRIP_BANNER click that carries that entry. The listener comes from the base class, so every
 * page reports through the same OnClazzClickListener.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzBanner
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.views.WeiJiaBannerView

import com.torsano.lib.core.utils.ExAndroid
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

@SuppressLint("InflateParams")
class RowNewClazzOfBanner : BaseRowNewClazz {
    /**
     * The listener goes to BaseRowNewClazz; the page creator below reads it back as mListener.
     */
    constructor(context: Context, mBanners: List<ClazzBanner>, listener: OnClazzClickListener) : super(context, listener) {
        this.mBanners = mBanners
    }

    companion object {
        fun create(context: Context, banners: List<ClazzBanner>, listener: OnClazzClickListener): RowNewClazzOfBanner {
            return RowNewClazzOfBanner(context, banners, listener)
        }
    }

    private val mBanners: List<ClazzBanner>//banner 数据源
    /**
     * Looked up again on each getView call, so it points at the banner of the most recently
     * rendered view.
     */
    private var mMZBannerView: WeiJiaBannerView<ClazzBanner>? = null//banner 控件

    override fun getViewType(): Int {
        return RowType.ROW_TYPE_NEW_CLAZZ_BANNER.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView when present; otherwise row_clazz_banner goes through initRoot and is
        // read from mRoot, and a null root throws NullPointerException.
        var resView = convertView
        if (resView == null) {
            initRoot(R.layout.row_clazz_banner, parent)
            resView = mRoot
        }
        if (resView == null) {
            throw NullPointerException()
        }

        mMZBannerView = ExAndroid.getViewHolder(resView, R.id.banner_class_main)
        // setPages receives the whole list on every call, which rebinds a recycled banner to this
        // row's data.
        mMZBannerView?.setPages(mBanners, object : MZHolderCreator<BannerViewHolder> {//设置数据源，不可变换
            override fun createViewHolder(): BannerViewHolder {
                return BannerViewHolder(mListener)
            }
        })

        return resView

    }

    /**
     * banner 单页的 ViewHolder，在 [RowNewClazzOfBanner.getView] 中创建
     */
    class BannerViewHolder(private val mListener: OnClazzClickListener) : MZViewHolder<ClazzBanner> {

        /**
         * Filled by createView and read by onBind; it stays null until createView has run.
         */
        private var mImageView: ImageView? = null
        override fun createView(context: Context): View {
            val view = LayoutInflater.from(context).inflate(R.layout.item_new_clazz_banner, null)
            mImageView = view.findViewById(R.id.iv_content) as ImageView
            return view
        }

        override fun onBind(context: Context, position: Int, data: ClazzBanner?) {
            mImageView?.loadImage(data?.address)
            // A click is bound only when both the image and the entry exist, so a null entry
            // leaves the page without a handler from this call.
            if (mImageView != null && data != null) {
                mListener.setOnClickListener(mImageView!!, OnClazzClickListener.TYPE_TRIP_BANNER, data)
            }

        }
    }
}
