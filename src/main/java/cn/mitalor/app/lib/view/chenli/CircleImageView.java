/*
 * Round avatar view: both constructors end in setCircle(true), so instances made in code or from
 * XML use RoundImageView's circle mode.
 */
package cn.mitalor.app.lib.view.chenli;

import android.content.Context;
import android.util.AttributeSet;

import cn.mitalor.app.lib.view.RoundImageView;

/**
 * 圆形头像: RoundImageView in its circle mode.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCircle(true);
    }
}
