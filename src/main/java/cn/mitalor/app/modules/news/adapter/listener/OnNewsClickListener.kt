/*
 * Callback contract for news rows: onItemClick reports a click with the login state, a type code
 * and any extra arguments, and setOnClickListener binds a view to such a type code.
 */
package cn.mitalor.app.modules.news.adapter.listener

import android.view.View

interface OnNewsClickListener {
    /**
     * 内容点击事件
     */
    fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any)

    fun setOnClickListener(view: View, type: Int, vararg objects: Any)

    companion object {
        val TYPE_TRIP_ITEM = 1
        val TYPE_TRIP_ITEM_RULE = 2
    }
}
