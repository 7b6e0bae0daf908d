/*
 * Declares a string cache: put stores a value under a key and a group key, get, contains and
 * remove work by key alone, and clear drops one group or everything.
 */
package com.torsano.lib.http.ible

import com.torsano.lib.http.tool.ExHttpUtils

/**
 * class: 缓存接口
 */
interface IExCache {

    /**
     * 初始化缓存策略
     */
    fun initialize()

    /**
     * 移除某个细分组
     */
    fun clear(groupKey: String)

    /**
     * 清除全部缓存
     */
    fun clear()

    /**
     * 获取缓存
     */
    fun get(key: String): Entry?
    /** 设置缓存 */
    fun put(groupKey: String, key: String, value: String)

    /**
     * 是否存在某个缓存
     */
    fun contains(key: String): Boolean

    /**
     * 移除某个缓存
     */
    fun remove(key: String)

    /**
     * Build entries through newInstance; lastModifiedTime and md5 are set once at construction, so
     * reassigning value later does not refresh them.
     */
    class Entry private constructor(var key: String, var value: String) {
        var lastModifiedTime: Long = System.currentTimeMillis()
        var md5: String = ExHttpUtils.getMD5(value)

        companion object {
            fun newInstance(key: String, value: String): Entry = Entry(key, value)
        }
    }

}
