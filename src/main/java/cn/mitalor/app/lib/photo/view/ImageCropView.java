/*
 * Draws a picture decoded from a file, scaled to fit the view and centred. The largest centred
 * frame of the set width/height ratio is outlined and the rest is shaded. getCropRect computes
 * that frame in picture pixels, onDraw maps it to view coordinates with the same scale and
 * offsets, and getCroppedBitmap cuts it from the decoded picture.
 */
package cn.mitalor.app.lib.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片裁剪: shows the picture fitted to the view with the crop frame, the largest centred area of
 * the given width/height ratio; getCropRect is that area in the picture's own pixels.
 */
public class ImageCropView extends View {

    /**
     * Translucent black for the area outside the frame. mFrame draws the 2dp outline of the frame
     * itself.
     */
    private final Paint mShade = new Paint();
    private final Paint mFrame = new Paint();
    private float mRatio = 1f;
    private String mImageFilePath;
    private Bitmap mBitmap;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShade.setColor(0x99000000);
        mFrame.setColor(Color.WHITE);
        mFrame.setStyle(Paint.Style.STROKE);
        mFrame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** width / height of the crop frame */
    public void setImageRatio(float ratio) {
        // A zero or negative ratio falls back to 1, a square frame.
        mRatio = ratio > 0 ? ratio : 1f;
        invalidate();
    }

    public void setImageFilePath(String imageFilePath) {
        mImageFilePath = imageFilePath;
        // Decodes the whole file on the calling thread. If BitmapFactory cannot decode it, mBitmap
        // is null and the view acts as if it had no picture.
        mBitmap = imageFilePath == null ? null : BitmapFactory.decodeFile(imageFilePath);
        invalidate();
    }

    public String getImageFilePath() {
        return mImageFilePath;
    }

    /** The crop frame in the picture's pixels, or null without a picture. */
    public Rect getCropRect() {
        if (mBitmap == null) return null;
        int w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // The frame spans the full width unless that makes it too tall. A 4000x3000 picture with
        // ratio 1 needs height 4000 > 3000, so the frame becomes 3000x3000 at left 500. Ratio 2
        // gives 4000x2000 at top 500.
        int cropW = w, cropH = Math.round(w / mRatio);
        if (cropH > h) {
            cropH = h;
            cropW = Math.round(h * mRatio);
        }
        int left = (w - cropW) / 2, top = (h - cropH) / 2;
        return new Rect(left, top, left + cropW, top + cropH);
    }

    public Bitmap getCroppedBitmap() {
        Rect rect = getCropRect();
        if (rect == null) return null;
        return Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // Fit scale: a 1000x500 view and a 4000x3000 picture give min(0.25, 0.167) = 0.167, so the
        // image is 667 wide at dx 167, dy 0.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float dx = (getWidth() - mBitmap.getWidth() * scale) / 2, dy = (getHeight() - mBitmap.getHeight() * scale) / 2;
        RectF image = new RectF(dx, dy, dx + mBitmap.getWidth() * scale, dy + mBitmap.getHeight() * scale);
        canvas.drawBitmap(mBitmap, null, image, null);
        Rect crop = getCropRect();
        RectF frame = new RectF(dx + crop.left * scale, dy + crop.top * scale, dx + crop.right * scale, dy + crop.bottom * scale);
        // Four strips, above, below, left and right of the frame, shade the image without covering
        // the frame.
        canvas.drawRect(image.left, image.top, image.right, frame.top, mShade);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, mShade);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, mShade);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, mShade);
        canvas.drawRect(frame, mFrame);
    }
}
