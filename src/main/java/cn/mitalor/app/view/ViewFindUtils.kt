package cn.mitalor.app.view

import android.view.View

object ViewFindUtils {

    /** The view with this id under root. */
    fun <T : View> find(root: View, id: Int): T = root.findViewById(id)
}
