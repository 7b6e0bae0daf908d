/*
 * Defines the click callback that rows send their events to: one method for view clicks and one
 * for item clicks, which also carries a login flag. Each call passes an integer type code from the
 * companion's constants plus a vararg payload. What the payload holds depends on that type code,
 * and the receiver branches on it.
 */
package cn.mitalor.app.modules.clazz.adapter.listener

import android.view.View

interface OnClazzClickListener {
    /**
     * The view that was clicked is passed along with the type code and any payload objects the row
     * provides.
     */
    fun setOnClickListener(view: View, type: Int, vararg objects: Any)

    fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any)

    /**
     * The constants are plain vals on the companion, so Java callers reach them through the
     * Companion getters rather than as static fields.
     */
    companion object {
        val TYPE_TRIP_ITEM: Int = 1

        val TYPE_TRIP_ITEM_HOT: Int = 2

        val TYPE_TRIP_ITEM_GO_BUYED: Int = 3
        val TYPE_TRIP_ITEM_GO_HOT: Int = 4

        val TYPE_TRIP_TITLE: Int = 5

        val TYPE_TRIP_BANNER: Int = 6

        val TYPE_TRIP_ADVER: Int = 7

        val TYPE_TRIP_CFG: Int = 9

        val TYPE_TRIP_CFG_ITEM: Int = 20

        val TYPE_TRIP_ITEM_VIDEO: Int = 11

        val TYPE_TRIP_FREE_ZONE_BFALL: Int = 12

        val TYPE_TRIP_CLICK_AUDIO: Int = 13

        val TYPE_TRIP_CLICK_VIDEO: Int = 14

        val TYPE_TRIP_CLICK_SHARE: Int = 15

        val TYPE_LIVE_SHARE_DOC: Int = 17

        val TYPE_LIVE_SHARE_BF: Int = 18

        val TYPE_LIVE_SHARE_ALL_DOC: Int = 17

        val TYPE_LIVE_SHARE_ALL_BF: Int = 18

        val TYPE_LIVE_SHARE_ITEM: Int = 19

        val TYPE_LIVE_SHARE_LIST_ITEM: Int = 20

        val TYPE_BUYED_VIDEO_ITEM: Int = 21

        val TYPE_BUYED_AUDIO_ITEM: Int = 22

        val TYPE_BUYED_ALL_AUDIO_ITEM: Int = 23

        val TYPE_BUYED_ALL_VIDEO_ITEM: Int = 24

        val TYPE_BUYED_ALL_LIVE_SHARE_ITEM: Int = 25

    }

}
