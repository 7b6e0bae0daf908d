/*
 * Passes s to ExHttpUtils.getMD5 and returns its result unchanged.
 */
package com.torsano.lib.core.utils

import com.torsano.lib.http.tool.ExHttpUtils

object ExMD5 {

    fun getMD5(s: String): String = ExHttpUtils.getMD5(s)
}
