/*
 * Static helpers that wrap Glide requests for ImageViews. The variants differ in size override,
 * placeholder and error images, cross-fade, center crop, blur, GIF decoding and cache policy, and
 * in whether the source is a URL or a resource id.
 */
package cn.mitalor.app.lib.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoader {

    public static void loadImage(Context context, String imageUrl,
                                 int errorImage, int width, int height, ImageView itemView) {
        // Sets an error image but no placeholder.
        DrawableRequestBuilder<String> request = Glide.with(context).load(imageUrl).error(errorImage).crossFade();
        // 0 keeps the view's own size; Glide refuses it as an override.
        if (width > 0 && height > 0) request.override(width, height);
        request.priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemView);
    }

    public static void loadImage(Context context, String imageUrl,
                                 int defaultImage, ImageView itemView) {
        // The same resource serves as placeholder while loading and as fallback on error.
        Glide.with(context).load(imageUrl).error(defaultImage).placeholder(defaultImage).priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemView);
    }

    public static void loadImageAsGif(Context context, String url, ImageView imageView) {
        // SOURCE caches only the original downloaded data on disk.
        Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    public static void loadImageAsBlur(Context context, String url, ImageView imageView) {
        // Blurs the bitmap and fades it in over 1000 ms, leaving cache policy and priority at
        // Glide's defaults.
        Glide.with(context)
             .load(url)
             .bitmapTransform(new BlurTransformation(context))
             .crossFade(1000)
             .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
             .load(url)
             .crossFade()
             .priority(Priority.NORMAL)
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .into(imageView);
    }

    public static void loadImage2(Context context, String url, ImageView imageView) {
        // Same as the three-argument URL loader, but scales the image with center crop.
        Glide.with(context)
             .load(url)
             .crossFade()
             .centerCrop()
             .priority(Priority.NORMAL)
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .into(imageView);
    }

    public static void loadImageNoCache(Context context, String url, ImageView imageView) {
        // Cancels any earlier request on the view first, then skips both memory and disk caches,
        // so each call fetches the URL again.
        Glide.clear(imageView);
        Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    public static void loadImage(Context context, int resourceId, ImageView imageView) {
        // Loads a drawable resource id rather than a URL.
        Glide.with(context)
             .load(resourceId)
             .crossFade()
             .priority(Priority.NORMAL)
             .diskCacheStrategy(DiskCacheStrategy.SOURCE)
             .into(imageView);
    }

}
