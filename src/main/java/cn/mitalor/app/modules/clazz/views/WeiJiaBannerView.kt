package cn.mitalor.app.modules.clazz.views

import android.content.Context
import android.util.AttributeSet
import com.zhouwei.mzbanner.MZBannerView

/**
 * 课堂首页轮播图: an MZBannerView.
 */
class WeiJiaBannerView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MZBannerView<T>(context, attrs)
