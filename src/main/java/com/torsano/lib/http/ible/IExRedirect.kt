package com.torsano.lib.http.ible

/**
 * class: 重定向接口
 */
interface IExRedirect
