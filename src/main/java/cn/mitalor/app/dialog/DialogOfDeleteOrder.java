package cn.mitalor.app.dialog;

import android.content.Context;
import android.view.View;

/**
 * 删除订单确认: DialogOfInfo asking whether to delete the order.
 */
public class DialogOfDeleteOrder extends DialogOfInfo {

    public DialogOfDeleteOrder(Context context, View.OnClickListener listener) {
        super(context, "确定删除该订单吗？", listener);
    }
}
