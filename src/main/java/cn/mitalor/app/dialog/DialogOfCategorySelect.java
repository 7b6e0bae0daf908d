/*
 * Shows a full-screen dialog that lays out one tappable tag per category Item inside a FlowLayout.
 * Tapping a tag attaches that Item to the tapped view, passes the view to the caller's listener
 * and then closes the dialog. The close icon only dismisses the dialog, and touches outside the
 * window do not cancel it.
 */
package cn.mitalor.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mitalor.app.R;
import cn.mitalor.app.view.FlowLayout;

import java.util.List;

public class DialogOfCategorySelect extends Dialog {

    /* listener */
    private View.OnClickListener mListener;

    /**
     * Categories to render as tags, in list order; a null list leaves the tag area empty.
     */
    private List<Item> mCategorys;

    public DialogOfCategorySelect(@NonNull Context context, List<Item> categorys, View.OnClickListener listener) {
        super(context, R.style.WCDialog);
        mListener = listener;
        mCategorys = categorys;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wc_home_select);

        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        final FlowLayout fl_chanal_tag = (FlowLayout) findViewById(R.id.fl_chanal_tag);


        iv_close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });


        // Tags are built in onCreate, which runs on the first show, so the list must be set before
        // then.
        if (mCategorys != null) {
            // Each Item gets its own view, so duplicate Items produce duplicate tags.
            for (final Item item : mCategorys) {
                fl_chanal_tag.addView(createViewOfTags(item));
            }
        }

        /*
         *	公用信息
         */
        setCanceledOnTouchOutside(false);
        /* 获取窗口对象 , 设置窗口显示内容(全屏显示) */
        Window dialogWindow = getWindow();
        // Sizing the window to the full display width and height, for example 1080x1920 pixels,
        // makes the dialog cover the whole screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();    // 获取屏幕宽、高度
        lp.width = d.widthPixels;
        lp.height = d.heightPixels;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 生成tags
     */
    private View createViewOfTags(final Item tag) {
        // Inflating with a null parent gives a detached view, which the caller then adds to the
        // FlowLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_tag_item, null);
        TextView tab_text = (TextView) view.findViewById(R.id.tag_text);
        tab_text.setText(tag.name);
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's listener has to read the chosen Item back from the view
                        // with this same R.layout.item_home_tab_item key, so both sides must use
                        // it.
                        v.setTag(R.layout.item_home_tab_item, tag);
                        mListener.onClick(v);
                        dismiss();
                    }
                });
        return view;
    }

    /**
     * Category entry for a tag. Only name is displayed; id and remark travel with the Item to the
     * listener.
     */
    public static class Item {
        public Integer id;
        public String name;
        public Object remark;
    }
}
