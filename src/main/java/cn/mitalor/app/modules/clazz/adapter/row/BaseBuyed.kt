package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

/**
 * Base of the purchased-course rows; its view types stay below BaseRowNewClazz.RowType's count,
 * which the purchased lists use.
 */
abstract class BaseBuyed(context: Context, listener: OnClazzClickListener) : BaseRowNewClazz(context, listener) {

    enum class RowType {
        ROW_TYPE_BUYED_AUDIO, ROW_TYPE_BUYED_VIDEO, ROW_TYPE_BUYED_LIVESHARE, ROW_TYPE_BUYED_TITLE
    }
}
