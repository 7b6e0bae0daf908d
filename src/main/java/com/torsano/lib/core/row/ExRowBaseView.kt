/*
 * Root row type; every subclass must report an Int view type.
 */
package com.torsano.lib.core.row

abstract class ExRowBaseView {


    /**
     * 返回具体类型
     */
    abstract fun getViewType(): Int
}
