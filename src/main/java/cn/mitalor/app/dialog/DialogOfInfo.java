/*
 * Shows a confirm dialog with an optional message and Cancel and OK buttons, at 80% of the screen
 * width. OK closes the dialog and then calls the caller's listener with the OK view; Cancel only
 * closes it.
 */
package cn.mitalor.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.mitalor.app.R;

/**
 * 提示信息
 */
public class DialogOfInfo extends Dialog {

    /* listener */
    private View.OnClickListener mOkListener;

    private String info;

    public DialogOfInfo(@NonNull Context context, View.OnClickListener listener) {
        super(context, R.style.WCDialog);
        mOkListener = listener;
    }

    /**
     * A null or empty info keeps the message text defined in the layout.
     */
    public DialogOfInfo(@NonNull Context context, @Nullable String info, View.OnClickListener listener) {
        super(context, R.style.WCDialog);
        this.info = info;
        mOkListener = listener;
    }


    /**
     * 设置对话框是否可以取消选项
     */
    public DialogOfInfo setDialogCancelable(boolean enable) {
        // Returns this so the call can be chained before show(). onCreate runs on the first show
        // and sets outside-touch cancel back to false. If this is called before then, only the
        // back-key setting from setCancelable stays in effect.
        setCancelable(enable);
        setCanceledOnTouchOutside(enable);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wc_logout);

        TextView tv_info = (TextView) findViewById(R.id.tv_info);
        if (!TextUtils.isEmpty(info)) {
            tv_info.setText(info);
        }

        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) findViewById(R.id.tv_ok);

        tv_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        tv_ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        mOkListener.onClick(v);
                    }
                });

        /*
        *	公用信息
        */
        setCanceledOnTouchOutside(false);
        /* 获取窗口对象 , 设置窗口宽度 */
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();    // 获取屏幕宽、高度
        // This is 80% of the display width, truncated; for example, 1080 pixels gives 864.
        lp.width = (int) (d.widthPixels * 0.80);
        dialogWindow.setAttributes(lp);
    }
}
