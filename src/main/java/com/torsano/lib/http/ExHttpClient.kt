/*
 * Binds the shared client singleton to the default recorder, interceptor and rule objects by
 * returning them from the three build hooks inherited from ExHttp.
 */
package com.torsano.lib.http

import com.torsano.lib.http.ible.IExHttpIntercept
import com.torsano.lib.http.ible.IExHttpRecord
import com.torsano.lib.http.ible.IExHttpRule

/**
 * Http客户端
 *
 */
object ExHttpClient : ExHttp()
{

    override fun buildHttpRecord(): IExHttpRecord {
        return ExBuildHttpRecord
    }

    override fun buildHttpIntercept(): IExHttpIntercept {
        return ExBuildHttpIntercept
    }

    override fun buildHttpRule(): IExHttpRule {
        return ExBuildHttpRule
    }

}
