/*
 * Wraps the formatOfPrice extension as a plain function that takes a Double.
 */
package cn.mitalor.app.utils

import cn.mitalor.app.ext.formatOfPrice

object DoubleToString {

    /** 价格文字, 两位小数 */
    fun getDoubleString(value: Double): String = value.formatOfPrice()
}
