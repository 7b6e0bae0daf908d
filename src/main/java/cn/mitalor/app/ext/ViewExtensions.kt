/*
 * Adds View tag reading and ImageView image-loading shortcuts. Each loader passes the application
 * context, the URL and the view to the matching ImageLoader method, and does nothing when the URL
 * is null. loading() instead plays a fixed GIF from the app assets. The Of-suffixed top-level
 * functions at the end cover only some of these helpers, each taking the view as its first
 * parameter.
 */
package cn.mitalor.app.ext

import android.view.View
import android.widget.ImageView

import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.lib.util.ImageLoader

/**
 * get View Tag Boolean.
 *
 * @param id view tag id
 */
fun View.getTagBoolean(id: Int): Boolean {
    val currentTag = this.getTag(id)
    var isBool = false
    // A missing tag, or a tag of any other type, reads as false.
    if (currentTag != null && currentTag is Boolean) {
        isBool = currentTag
    }
    return isBool
}

/**
 * ImageView 直接加载图片
 */
fun ImageView.loadImage(url: String?) {
    if (url != null) ImageLoader.loadImage(WCApplication.context, url, this)
}

/**
 * ImageView 直接加载图片
 */
fun ImageView.loadImage2(url: String?) {
    if (url != null) ImageLoader.loadImage2(WCApplication.context, url, this)
}

/**
 * ImageView 直接加载图片
 */
fun ImageView.loadImage(url: String?, defaultImage: Int) {
    if (url != null) ImageLoader.loadImage(WCApplication.context, url, defaultImage, this)
}

/**
 * ImageView 直接加载图片
 */
fun ImageView.loadImageNoCache(url: String?) {
    if (url != null) ImageLoader.loadImageNoCache(WCApplication.context, url, this)
}

/**
 * ImageView 加载loading动图
 */
fun ImageView.loading() {
    // Takes no URL, so it always loads the same asset.
    ImageLoader.loadImageAsGif(WCApplication.context, "file:///android_asset/photo_jiazailogo.gif", this)
}

/**
 * ImageView 直接加载图片
 */
fun ImageView.loadImageAsBlur(url: String?) {
    if (url != null) ImageLoader.loadImageAsBlur(WCApplication.context, url, this)
}

// The same calls in plain form, the view passed first.
@JvmName("getTagBooleanOf") fun getTagBoolean(view: View, id: Int): Boolean = view.getTagBoolean(id)
@JvmName("loadImageOf") fun loadImage(view: ImageView, url: String?) = view.loadImage(url)
@JvmName("loadImage2Of") fun loadImage2(view: ImageView, url: String?) = view.loadImage2(url)
@JvmName("loadingOf") fun loading(view: ImageView) = view.loading()
