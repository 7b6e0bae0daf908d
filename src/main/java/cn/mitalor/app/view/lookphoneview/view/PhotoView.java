/*
 * Keeps one zoom Matrix, which onDraw applies on top of the normal image drawing, and a
 * ScaleGestureDetector that updates it. Touches with two or more pointers go only to the detector
 * while zoom is enabled. disable() clears the matrix and the total scale, which brings the picture
 * back to its fitted size.
 */
package cn.mitalor.app.view.lookphoneview.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: after enable(), two fingers zoom the picture between its fitted size and
 * MAX_SCALE times that, around the pinch point.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private boolean mEnabled;
    private float mScale = 1f;
    private final Matrix mZoom = new Matrix();
    private final ScaleGestureDetector mDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the running total to the range 1 to MAX_SCALE: at 3.5, a pinch factor of
                // 1.5 gives 4, not 5.25.
                float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                // Only the step from the old total to the new one is posted, so the matrix's total
                // scale stays equal to mScale; going from 3.5 to 4 posts about 1.14.
                float factor = scale / mScale;
                mScale = scale;
                mZoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /** 开启缩放 */
    public void enable() {
        mEnabled = true;
    }

    public void disable() {
        mEnabled = false;
        mScale = 1f;
        mZoom.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single-pointer events, and every event while disabled, go to ImageView's own handling.
        if (mEnabled && event.getPointerCount() > 1) {
            mDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        canvas.save();
        canvas.concat(mZoom);
        super.onDraw(canvas);
        canvas.restore();
    }
}
