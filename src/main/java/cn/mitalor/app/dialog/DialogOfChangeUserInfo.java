/*
 * Shows a text-input dialog with a title, a hinted input field, and Cancel and OK buttons. OK
 * closes the dialog, stores the typed text on the OK view under the R.id.tv_ok key and passes that
 * view to the caller's listener; Cancel only closes it. The window is 90% of the screen width, and
 * touches outside do not cancel it.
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
import android.widget.EditText;
import android.widget.TextView;

import cn.mitalor.app.R;

import com.torsano.lib.core.utils.ExIs;

public class DialogOfChangeUserInfo extends Dialog {

    /* listener */
    private View.OnClickListener mOkListener;

    /* 对话框默认标题 */
    private String mTitle;
    /* 对话框的输入框提示信息 */
    private String mInputHint;

    public DialogOfChangeUserInfo(@NonNull Context context, String title, String inputHint, View.OnClickListener listener) {
        super(context, R.style.WCDialog);
        mOkListener = listener;
        mTitle = title;
        mInputHint = inputHint;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wc_change_nick);
        final EditText et_input = (EditText) findViewById(R.id.et_input);
        TextView tv_title_tip = (TextView) findViewById(R.id.tv_title_tip);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) findViewById(R.id.tv_ok);

        // Title and hint replace the layout's text only when non-empty, so null or "" keeps the
        // layout's own title and hint.
        if (!ExIs.INSTANCE.isEmpty(mTitle)) {
            tv_title_tip.setText(mTitle);
        }

        if (!ExIs.INSTANCE.isEmpty(mInputHint)) {
            et_input.setHint(mInputHint);
        }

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
                        // Dismissing first still leaves et_input readable, so the next line picks
                        // up what the user typed, which may be an empty string.
                        dismiss();
                        v.setTag(R.id.tv_ok, et_input.getText().toString());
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
        // This is 90% of the display width, truncated to int; for example, 1080 pixels gives 972.
        lp.width = (int) (d.widthPixels * 0.90);
        dialogWindow.setAttributes(lp);
    }
}
