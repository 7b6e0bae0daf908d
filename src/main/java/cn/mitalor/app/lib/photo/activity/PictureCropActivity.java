/*
 * Crop screen that is launched for a result. startActivity packs an image path and an aspect ratio
 * into the intent, and onCreate hands both to the layout's ImageCropView. onOkClick returns the
 * path plus the crop rectangle to the caller. Subclasses can swap the layout through
 * getContentViewResId, as long as the new layout still has the cropView and imageParent ids.
 */
package cn.mitalor.app.lib.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import cn.mitalor.app.lib.common.R;
import cn.mitalor.app.lib.photo.view.ImageCropView;

/**
 * 图片裁剪
 */
public class PictureCropActivity extends Activity {
    private static final String KEY_PICTURE_RATIO = "pictureRatio";

    public static void startActivity(Activity currentActivity, String picturePath, float pictureRatio, Class<?> activityClazz) {
        //activityClazz 为null，打开默认的裁剪页面
        activityClazz = (activityClazz == null) ? PictureCropActivity.class : activityClazz;
        Intent intent = new Intent(currentActivity, activityClazz);
        intent.putExtra("picture_path", picturePath);
        intent.putExtra(KEY_PICTURE_RATIO, pictureRatio);
        // Callers match the result by request code 20000.
        currentActivity.startActivityForResult(intent, 20000);
    }

    private ImageCropView cropView;

    /**
     * 结合 setContentView 获取子类填写的正确的 res 结构
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        cropView = (ImageCropView) findViewById(R.id.cropView);
        View imageParent = findViewById(R.id.imageParent);
        final Intent intent = getIntent();
        // A missing ratio extra falls back to 1.
        cropView.setImageRatio(intent.getFloatExtra(KEY_PICTURE_RATIO, 1));
        // The path is applied in a posted runnable, so it reaches cropView only after onCreate
        // returns and the queued message runs on the UI thread.
        imageParent.post(new Runnable() {
            public void run() {
                String imageUrl = intent.getStringExtra("picture_path");
                //设置资源地址
                cropView.setImageFilePath(imageUrl);
            }
        });
    }

    /**
     * 设置 layout
     */
    protected int getContentViewResId() {
        return R.layout.activity_picture_crop;
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onOkClick(View view) {
        Bitmap croppedImage = cropView.getCroppedBitmap();
        // A null crop leaves the screen open and sets no result.
        if (croppedImage != null) {
            Intent data = new Intent();
            data.putExtra("picture_path", cropView.getImageFilePath());
            data.putExtra("crop_rect", cropView.getCropRect());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

}
