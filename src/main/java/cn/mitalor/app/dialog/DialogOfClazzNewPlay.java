/*
 * Shows a full-screen playback panel bound to a PlayService. On creation it reads the service's
 * current play item once to show its image and title. The previous and next buttons delegate to
 * the service, and the back icon dismisses the dialog. Touching outside the window does not cancel
 * it.
 */
package cn.mitalor.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mitalor.app.R;
import cn.mitalor.app.lib.util.ImageLoader;
import cn.mitalor.app.service.PlayService;

public class DialogOfClazzNewPlay extends Dialog {

    /**
     * Service that supplies the current play item and handles previous and next. onCreate
     * dereferences it without a null check.
     */
    private PlayService mService;

    /**
     * 显示对话框
     */
    public static void showOfPlay(Context context, PlayService service) {
        // A null service shows nothing, so callers can pass a possibly absent service through this
        // method; the constructor itself has no such check.
        if (service != null) {
            DialogOfClazzNewPlay dialog = new DialogOfClazzNewPlay(context, service);
            dialog.show();
        }
    }

    public DialogOfClazzNewPlay(@NonNull Context context, PlayService service) {
        super(context, R.style.WCDialog);
        mService = service;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wc_clazz_new_play);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        ImageView iv_action = (ImageView) findViewById(R.id.iv_action);
        ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView iv_play_list = (ImageView) findViewById(R.id.iv_play_list);
        ImageView iv_play_left = (ImageView) findViewById(R.id.iv_play_left);
        ImageView iv_play_pause = (ImageView) findViewById(R.id.iv_play_pause);
        ImageView iv_play_right = (ImageView) findViewById(R.id.iv_play_right);
        ImageView iv_dialog_play_look = (ImageView) findViewById(R.id.iv_dialog_play_look);

        // Image and title come from the item that is current at creation time; the playPrevious
        // and playNext calls below do not update these views.
        ImageLoader.loadImage(getContext(), mService.getPlayItem().getMImageUrl(), iv_image);
        tv_title.setText(mService.getPlayItem().getMTitle());

        /* 播放上一曲 */
        iv_play_left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delegates to the service; behaviour at the start of the list is up to
                        // PlayService.
                        mService.playPrevious();
                    }
                });

        /* 播放下一曲 */
        iv_play_right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mService.playNext();
                    }
                });


        iv_dialog_play_look.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });



        iv_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });


        /*
        *	公用信息
        */
        setCanceledOnTouchOutside(false);
        /* 获取窗口对象 , 设置窗口显示内容(全屏显示) */
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();    // 获取屏幕宽、高度
        // Full display width and height, for example 1080x1920, so the panel fills the screen.
        lp.width = d.widthPixels;
        lp.height = d.heightPixels;
        dialogWindow.setAttributes(lp);
    }
}
