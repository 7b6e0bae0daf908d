/*
 * Shows a three-option picker whose options map to the type codes "1", "2" and "3". The code
 * passed in is marked with colored text and a check icon at the right. Tapping an option sets its
 * code string as the view's tag, calls the caller's listener and closes the dialog. The window is
 * 90% of the screen width and is not cancelled by outside touches.
 */
package cn.mitalor.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.mitalor.app.R;

import com.torsano.lib.core.utils.ExAndroid;

public class DialogOfFDSelectType extends Dialog {

    /**
     * Type codes that are compared with the current type and attached as view tags; the listener
     * reads the code from View.getTag().
     */
    public static String TYPE_003 = "3";
    public static String TYPE_002 = "2";
    public static String TYPE_001 = "1";


    /* listener */
    private View.OnClickListener mListener;

    /**
     * Currently selected code. It must be non-null because onCreate calls equalsIgnoreCase on it;
     * a value matching none of the codes highlights nothing.
     */
    private String mType;

    public DialogOfFDSelectType(@NonNull Context context, String type, View.OnClickListener listener) {
        super(context, R.style.WCDialog);
        mListener = listener;
        mType = type;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wc_fd_select_type);

        TextView tv_type_003 = (TextView) findViewById(R.id.tv_type_003);
        TextView tv_type_002 = (TextView) findViewById(R.id.tv_type_002);
        TextView tv_type_001 = (TextView) findViewById(R.id.tv_type_001);


        // These are separate ifs, not else-ifs, but because the codes differ at most one option is
        // marked.
        if (mType.equalsIgnoreCase(TYPE_003)) {
            setSelectType(tv_type_003);
        }

        if (mType.equalsIgnoreCase(TYPE_002)) {
            setSelectType(tv_type_002);
        }

        if (mType.equalsIgnoreCase(TYPE_001)) {
            setSelectType(tv_type_001);
        }


        /* 3 */
        tv_type_003.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is set without a key, so the listener reads the code with plain
                        // getTag().
                        v.setTag(TYPE_003);
                        mListener.onClick(v);
                        dismiss();
                    }
                });

        /* 2 */
        tv_type_002.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(TYPE_002);
                        mListener.onClick(v);
                        dismiss();
                    }
                });

        /* 1 */
        tv_type_001.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(TYPE_001);
                        mListener.onClick(v);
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
        lp.width = (int) (d.widthPixels * 0.90);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 设置颜色
     */
    private void setSelectType(TextView textView) {
        // Marks the option by giving its text the color_2ea9df color and placing the check
        // drawable at its right end.
        textView.setTextColor(ExAndroid.INSTANCE.resources().getColor(R.color.color_2ea9df));
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_gouxuan);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set first: the
        // drawable's minimum width and intrinsic height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
