/*
 * Shows a read-only message dialog with the MessageInfo's creation time and content, and a single
 * OK button that closes it. The window is 90% of the screen width and ignores touches outside it.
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
import cn.mitalor.app.bean.MessageInfo;

public class DialogOfLookMessage extends Dialog {

    /**
     * Message to display. onCreate reads msg_createtime and msg_content from it directly, so it
     * must be non-null before the first show.
     */
    private MessageInfo mMessageInfo;

    public DialogOfLookMessage(@NonNull Context context, MessageInfo messageInfo) {
        super(context, R.style.WCDialog);
        mMessageInfo = messageInfo;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wc_look_message);

        TextView tv_msg_time = (TextView) findViewById(R.id.tv_msg_time);
        TextView tv_msg_content = (TextView) findViewById(R.id.tv_msg_content);
        TextView tv_ok = (TextView) findViewById(R.id.tv_ok);

        tv_msg_time.setText(mMessageInfo.msg_createtime);
        tv_msg_content.setText(mMessageInfo.msg_content);


        tv_ok.setOnClickListener(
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
        /* 获取窗口对象 , 设置窗口宽度 */
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();    // 获取屏幕宽、高度
        // This is 90% of the display width, truncated to int; for example, 720 pixels gives 648.
        lp.width = (int) (d.widthPixels * 0.90);
        dialogWindow.setAttributes(lp);
    }
}
