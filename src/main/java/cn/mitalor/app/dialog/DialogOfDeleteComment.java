package cn.mitalor.app.dialog;

import android.content.Context;
import android.view.View;

/**
 * 删除评论确认: DialogOfInfo asking whether to delete the comment.
 */
public class DialogOfDeleteComment extends DialogOfInfo {

    public DialogOfDeleteComment(Context context, View.OnClickListener listener) {
        super(context, "确定删除这条评论吗？", listener);
    }
}
