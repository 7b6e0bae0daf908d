/*
 * Shows an update prompt with the given content text, an OK button and an optional Cancel button,
 * at 80% of the screen width. The mIsCannel flag decides both whether Cancel is shown and whether
 * OK closes the dialog.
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
import android.widget.TextView;

import cn.mitalor.app.R;

public class DialogOfUpdate extends Dialog {

    /* listener */
    private View.OnClickListener mOkListener;

    /* 更新的内容 */
    private String mContent;

    /* 是否显示取消按钮 */
    private boolean mIsCannel;

    public DialogOfUpdate(@NonNull Context context, String content, boolean isCannel, View.OnClickListener listener) {
        super(context, R.style.WCDialog);
        mOkListener = listener;
        mContent = content;
        mIsCannel = isCannel;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wc_left_right);

        TextView tv_msg_content = (TextView) findViewById(R.id.tv_msg_content);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) findViewById(R.id.tv_ok);

        tv_msg_content.setText(mContent);
        // When the flag is false, Cancel is set to GONE so it takes no space, and no listener is
        // attached to it.
        if (mIsCannel) {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            mOkListener.onClick(v);
                        }
                    });
        } else {
            tv_cancel.setVisibility(View.GONE);
        }

        tv_ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the flag is false, OK calls the listener but leaves the dialog
                        // open, so the listener decides what happens next; outside touches do not
                        // close the dialog either.
                        if (mIsCannel) {
                            dismiss();
                        }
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
