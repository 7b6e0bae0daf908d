/*
 * Displays a tall image scaled to the view's width and scrolled vertically, decoding only the
 * strip that is visible. An image set from a file, stream or resource is opened in a
 * BitmapRegionDecoder, and an inSampleSize is chosen from its size. onDraw then decodes one
 * view-height's worth of image rows starting at mTargetY and stretches them to fill the view.
 * Dragging moves mTargetY directly, while D-pad up and down animate it by scrollDistance; both
 * clamp it so the strip never runs past either end.
 */
package cn.mitalor.app.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class VerticalScrollImageView extends View {

    private String TAG = getClass().getSimpleName();
    /**
     * Top row of the visible strip in image pixels, kept between 0 and imgHeight minus the visible
     * image height, or at 0 when the image is shorter than the view.
     */
    private int mTargetY = 0;
    /**
     * D-pad step in view pixels; 0 or less means one view height, which the key listener then
     * stores here.
     */
    private int scrollDistance = 0;
    private int imgWidth = 0, imgHeight = 0;
    private Bitmap imgBitmap = null, holderBitmap;
    private boolean isScrolling = false;
    private BitmapRegionDecoder bitmapRegionDecoder;
    /**
     * Raw finger Y and mTargetY captured at ACTION_DOWN; each move is measured from these, not
     * from the previous move.
     */
    private float startY = -1;
    private int mStartTargetY = -1;
    private BitmapFactory.Options scaleOptions = new BitmapFactory.Options();

    public VerticalScrollImageView(Context context) {
        super(context);
        init();
    }

    public VerticalScrollImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalScrollImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnKeyListener((v, keyCode, event) -> {
            // The first key event fixes scrollDistance to the current view height when none was
            // set, so later size changes don't update it. Presses are ignored while an animation
            // runs, and returning false lets other handlers still see the key.
            scrollDistance = scrollDistance <= 0 ? getHeight() : scrollDistance;
            if (event.getAction() == KeyEvent.ACTION_DOWN && !isScrolling) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        scrollBy(-viewHeight2ImageHeight(scrollDistance));
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        scrollBy(viewHeight2ImageHeight(scrollDistance));
                        break;
                    default:
                        break;
                }
            }
            return false;
        });

        setOnTouchListener((v, event) -> {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getRawY();
                    mStartTargetY = mTargetY;
                    break;
                case MotionEvent.ACTION_UP:
                    startY = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentY = event.getRawY();
                    // A finger moving up makes startY - currentY positive, so the image scrolls
                    // toward its bottom. Example: a view 1080 wide showing a 540-wide image turns
                    // a 200-pixel drag into 100 image rows.
                    mTargetY = mStartTargetY + (int) (viewHeight2ImageHeight((int) (startY - currentY)) * 1f);
                    mTargetY = Math.max(0, Math.min(mTargetY, imgHeight - viewHeight2ImageHeight(getHeight())));
                    invalidate();
                    break;
            }
            // Consuming every event is what keeps MOVE events arriving after DOWN.
            return true;
        });
    }


    /**
     * Clamps the target the same way dragging does, then moves mTargetY there linearly over 250
     * ms, redrawing on each frame. isScrolling is true from start until end or cancel, so key
     * presses in between are dropped.
     */
    private void startScroll(int targetY) {
        targetY = Math.max(0, Math.min(targetY, imgHeight - viewHeight2ImageHeight(getHeight())));
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mTargetY, targetY);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTargetY = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isScrolling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }

    /**
     * Replaces the current decoder with one built from the stream. The sample size depends on
     * getHeight(), so calling this before layout gives a visible height of 0 and a sample size of
     * 1. If the decoder can't be created it stays null, and onDraw falls back to the placeholder.
     */
    public void setImageStream(InputStream imgStream) {
        recycleDecoder();
        try {
            bitmapRegionDecoder = BitmapRegionDecoder.newInstance(imgStream, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            imgWidth = bitmapRegionDecoder.getWidth();
            imgHeight = bitmapRegionDecoder.getHeight();
            int targetHeight = viewHeight2ImageHeight(getHeight());
            int sampleScale = getScaleValue(imgWidth, targetHeight, 1);
            scaleOptions.inSampleSize = sampleScale;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the bounds first, which allocates no pixels, to set the size and sample size,
     * then opens the decoder on the same path; the same layout-order rule as setImageStream
     * applies.
     */
    public void setImageFile(File imgFile) {
        recycleDecoder();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            imgWidth = options.outWidth;
            imgHeight = options.outHeight;
            int targetHeight = viewHeight2ImageHeight(getHeight());
            int sampleScale = getScaleValue(imgWidth, targetHeight, 1);
            scaleOptions.inSampleSize = sampleScale;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            bitmapRegionDecoder = BitmapRegionDecoder.newInstance(imgFile.getAbsolutePath(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按采样后的像素数估算内存，超过可用内存的四分之一时加大采样率
    private int getScaleValue(int imgWidth, int targetHeight, int sampleScale) {
        // Example: an image 4000 wide with a visible height of 8000 and a limit of 64 MiB. At
        // scale 1 the estimate is 128,000,000 bytes, over the limit; at scale 2 it is 32,000,000,
        // so 2 is returned. The factor 4 assumes four bytes per pixel, and a non-positive
        // maxMemory skips the check.
        long maxMemory = Runtime.getRuntime().maxMemory() / 4;
        if (maxMemory > 0 && (long) imgWidth * targetHeight * 4 / ((long) sampleScale * sampleScale) > maxMemory) {
            sampleScale += 1;
            return getScaleValue(imgWidth, targetHeight, sampleScale);
        }
        return sampleScale;
    }

    public void setImageResource(int resourceId) {
        InputStream imgStream = getResources().openRawResource(resourceId);
        try {
            setImageStream(imgStream);
        } finally {
            try {
                imgStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPlaceHolder(int holderId) {
        // Decoded in full; it is drawn only while no decoder exists, and onDraw drops it after the
        // first frame that has one.
        holderBitmap = BitmapFactory.decodeResource(getResources(), holderId);
    }

    private void scrollTo(int targetY) {
        startScroll(targetY);
    }

    private void scrollBy(int offsetY) {
        startScroll(mTargetY + offsetY);
    }

    public void setScrollDistance(int scrollDistance) {
        this.scrollDistance = scrollDistance;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e(getClass().getSimpleName(), "draw start " + getWidth() + "  " + getHeight());
        canvas.save();
        // Pushes an offscreen layer the size of the view on top of the save; restoreToCount pops
        // the layer and restore pops the earlier save.
        int sr = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (bitmapRegionDecoder != null) {
            int targetHeight = viewHeight2ImageHeight(getHeight());
            Log.e(getClass().getSimpleName(), "targetHeight  " + targetHeight);
            Log.e(getClass().getSimpleName(), "draw resource   " + imgWidth + "  " + imgHeight + "  " + mTargetY + "    " + targetHeight);
            imgBitmap = null;
            // Near the bottom the strip is pinned to end at the last row. Example: with imgHeight
            // 3000, a visible height of 500 and mTargetY 2700, only 300 rows remain, so rows 2500
            // to 3000 are decoded instead.
            if (imgHeight - mTargetY >= targetHeight) {
                imgBitmap = bitmapRegionDecoder.decodeRegion(new Rect(0, mTargetY, imgWidth, mTargetY + targetHeight), scaleOptions);
            } else {
                imgBitmap = bitmapRegionDecoder.decodeRegion(new Rect(0, imgHeight - targetHeight, imgWidth, imgHeight), scaleOptions);
            }
            if (imgBitmap != null) {
                canvas.drawBitmap(imgBitmap, new Rect(0, 0, imgBitmap.getWidth(), imgBitmap.getHeight()), new Rect(0, 0, getWidth(), getHeight()), paint);
            }
            imgBitmap = null;
            holderBitmap = null;
        } else if (holderBitmap != null) {
            canvas.drawBitmap(holderBitmap, new Rect(0, 0, holderBitmap.getWidth(), holderBitmap.getHeight()), new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        canvas.restoreToCount(sr);
        canvas.restore();
        Log.e(getClass().getSimpleName(), "draw end");
    }

    private int imageHeight2ViewHeight(int targetHeight) {
        return imgHeight <= 0 ? 0 : (int) (targetHeight / (((float) getWidth() / imgWidth) * targetHeight) * getHeight());
    }

    /**
     * Converts view pixels to image pixels by the width ratio; the expression reduces to
     * targetHeight * imgWidth / getWidth(). Returns 0 before layout, while the view has no height.
     */
    private int viewHeight2ImageHeight(int targetHeight) {
        return getHeight() <= 0 ? 0 : (int) (targetHeight / (((float) getWidth() / imgWidth) * imgHeight) * imgHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imgBitmap = null;
        holderBitmap = null;
        recycleDecoder();
        System.gc();
    }

    private void recycleDecoder() {
        if (bitmapRegionDecoder != null) {
            bitmapRegionDecoder.recycle();
            bitmapRegionDecoder = null;
        }
    }
}
