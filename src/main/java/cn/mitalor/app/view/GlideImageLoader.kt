package cn.mitalor.app.view

import android.content.Context
import android.widget.ImageView
import cn.mitalor.app.lib.util.ImageLoader
import com.youth.banner.loader.ImageLoader as BannerImageLoader

/**
 * 轮播图图片加载: loads each banner picture through the app's Glide ImageLoader.
 */
class GlideImageLoader : BannerImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        ImageLoader.loadImage(context, path.toString(), imageView)
    }
}
