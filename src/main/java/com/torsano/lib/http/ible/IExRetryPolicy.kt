package com.torsano.lib.http.ible

/**
 * class: 重试机制接口
 */
interface IExRetryPolicy
