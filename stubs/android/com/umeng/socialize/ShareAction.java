/*
 * Stand-in for Umeng share's share board (not served by any registry): opening it shares to the
 * first platform offered, answering as a user who shared, since no share app can be reached.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA[] mPlatforms = {SHARE_MEDIA.WEIXIN};
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mPlatforms = platforms;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public UMWeb getMedia() {
        return mWeb;
    }

    public void open() {
        if (mListener == null) return;
        SHARE_MEDIA platform = mPlatforms.length > 0 ? mPlatforms[0] : SHARE_MEDIA.WEIXIN;
        mListener.onStart(platform);
        mListener.onResult(platform);
    }
}
