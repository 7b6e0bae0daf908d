/*
 * Stand-in for Umeng share's share board (not served by any registry): open() shows a board of the
 * platforms setDisplayList gave. A tap on one answers onStart and onResult for that platform (the
 * share itself goes nowhere: no share app can be reached here); closing the board answers
 * onCancel. The board keeps the share, so what was to be shared can be read from it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA[] mPlatforms = {SHARE_MEDIA.WEIXIN};
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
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
        new Board(this).show();
    }

    /** The share board: a row per platform, then 取消. */
    public static class Board extends Dialog {

        private final ShareAction mShare;
        private boolean mAnswered;

        Board(ShareAction share) {
            super(share.mActivity);
            mShare = share;
            LinearLayout rows = new LinearLayout(getContext());
            rows.setOrientation(LinearLayout.VERTICAL);
            rows.setBackgroundColor(Color.WHITE);
            rows.addView(row("分享到", Color.GRAY, null));
            for (SHARE_MEDIA platform : share.mPlatforms) {
                rows.addView(row(platform == SHARE_MEDIA.WEIXIN ? "微信好友" : "微信朋友圈", Color.BLACK, v -> choose(platform)));
            }
            rows.addView(row("取消", Color.GRAY, v -> cancel()));
            setContentView(rows);
            setOnCancelListener(dialog -> {
                if (!mAnswered && mShare.mListener != null) mShare.mListener.onCancel(null);
            });
        }

        public ShareAction getShare() {
            return mShare;
        }

        private TextView row(String text, int color, View.OnClickListener tap) {
            TextView row = new TextView(getContext());
            row.setText(text);
            row.setTextColor(color);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            row.setMinimumWidth((int) (240 * getContext().getResources().getDisplayMetrics().density));
            row.setMinHeight((int) (48 * getContext().getResources().getDisplayMetrics().density));
            if (tap != null) row.setOnClickListener(tap);
            return row;
        }

        private void choose(SHARE_MEDIA platform) {
            mAnswered = true;
            dismiss();
            if (mShare.mListener != null) {
                mShare.mListener.onStart(platform);
                mShare.mListener.onResult(platform);
            }
        }
    }
}
