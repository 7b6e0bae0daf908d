/*
 * Check box that draws its button image itself so the image can be resized. setButtonDrawable
 * keeps the drawable here instead of in the base class, and the state, callback and jump overrides
 * keep that drawable animated and in the right state. getCompoundPaddingLeft and onDraw use the
 * same width, so the text starts just right of the image.
 */
package cn.mitalor.app.lib.photo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import cn.mitalor.app.lib.common.R;

/**
 * 可设置按钮图片大小的 CheckBox
 */
public class ResizeableCheckBox extends AppCompatCheckBox {

    private Drawable buttonDrawable;

    private int drawableWidth;

    private int drawableHeight;

    public ResizeableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);

        // Leaves the base class with no button image of its own, so only onDraw below paints one.
        super.setButtonDrawable(null);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ResizeableCheckBox);
            try {
                // Zero or a missing attribute means the drawable's intrinsic size is used instead.
                drawableWidth  = ta.getDimensionPixelSize(R.styleable.ResizeableCheckBox_button_width, 0);
                drawableHeight = ta.getDimensionPixelSize(R.styleable.ResizeableCheckBox_button_height, 0);

            } catch (Throwable e) {
            } finally {
                ta.recycle();
            }
        }
    }

    public void setButtonDrawable(Drawable drawable) {
        buttonDrawable = drawable;
        if (buttonDrawable != null) {
            // With this view as callback, and verifyDrawable accepting the drawable, the
            // drawable's redraw requests invalidate this view.
            buttonDrawable.setCallback(this);
            setMinHeight(buttonDrawable.getIntrinsicHeight());
        }
        refreshDrawableState();
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (buttonDrawable != null) {
            int[] myDrawableState = getDrawableState();

            buttonDrawable.setState(myDrawableState);

            invalidate();
        }
    }

    protected boolean verifyDrawable(Drawable drawable) {
        return super.verifyDrawable(drawable) || drawable == buttonDrawable;
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (buttonDrawable != null) {
            buttonDrawable.jumpToCurrentState();
        }
    }

    @Override
    public int getCompoundPaddingLeft() {
        int padding = super.getCompoundPaddingLeft();
        if (buttonDrawable != null) {
            // Example: base padding 8 and button_width 24 give a left padding of 32.
            padding += drawableWidth > 0 ? drawableWidth : buttonDrawable.getIntrinsicWidth();
        }
        return padding;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buttonDrawable != null) {
            int left   = getPaddingLeft();
            // Example: padding 8 left and 4 top, width 24, no button_height and intrinsic height
            // 30 give bounds (8, 4, 32, 34).
            int right  = left + (drawableWidth > 0 ? drawableWidth : buttonDrawable.getIntrinsicWidth());
            int top    = getPaddingTop();
            int bottom = top + (drawableHeight > 0 ? drawableHeight : buttonDrawable.getIntrinsicHeight());
            this.buttonDrawable.setBounds(left, top, right, bottom);
            this.buttonDrawable.draw(canvas);
        }
    }

}
