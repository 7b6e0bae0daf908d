/*
 * Keeps listeners grouped by string tag in a concurrent map of wrapper lists, and hands a callback
 * each listener of one tag in turn. add and remove change these lists under the object lock. fire
 * takes a copy of a tag's listeners through get, then passes each one to the callback, either
 * directly or through ExThread.executeByUI. Dispatch stops as soon as a listener's onIntercept
 * returns true. Overloads without a tag use TAG, and those without a priority use 0.
 */
package com.torsano.lib.core.utils

import com.torsano.lib.core.callback.ExMonitorListenerCallback
import com.torsano.lib.core.listener.ExMonitorListener

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * description：监听管理
 * 按标签保存监听对象，按优先级排序，并依次分发回调；
 * 监听对象可通过 onIntercept() 中断后续分发。
 * */
object ExMonitor {

    /* save mListeners with differentation of tag */
    private val mListenersOfTag: ConcurrentMap<String, MutableList<ListenerWrapper>> = ConcurrentHashMap()

    /**
     * Default tag for the overloads that take no tag, and the fallback in fire when ExIs.isEmpty
     * reports the given tag empty.
     */
    val TAG: String = ExMonitor::class.java.name

    /**
     * 添加 监听
     *
     * @param listener 监听对象
     * @see #add(int,String, ExMonitorListener)
     */
    fun add(listener: ExMonitorListener) = add(0, listener)

    fun add(priority: Int?, listener: ExMonitorListener) =
        add(priority, TAG, listener)

    /**
     * 添加 监听
     *
     * @param priority 优先级
     * @param tag 标签
     * @param listener 监听对象
     */
    @Synchronized
    fun add(priority: Int?, tag: String, listener: ExMonitorListener?) {
        // A null listener is silently ignored.
        if (null != listener) {
            val wrapper = ListenerWrapper(priority, tag, listener)
            var listeners = mutableListOf<ListenerWrapper>()
            if (mListenersOfTag.containsKey(tag)) listeners = mListenersOfTag[tag]!!
            // Sorting is ascending and runs only when the new priority is above zero, so zero or
            // null entries stay where they were appended until a later positive add. For example,
            // with [2, 5], adding 0 gives [2, 5, 0], and then adding 3 gives [0, 2, 3, 5].
            listeners.add(wrapper)
            // sort by priority when it is positive
            if ((wrapper.mPriority ?: 0) > 0) Collections.sort(listeners)
            // replace
            mListenersOfTag[tag] = listeners
        }
    }

    /**
     * 移除 监听
     *
     * @param tag 标签
     */
    fun remove(tag: String) {
        // Drops the whole list for this tag, so all of its listeners go at once.
        if (mListenersOfTag.containsKey(tag)) mListenersOfTag.remove(tag)
    }

    /**
     * 移除 监听
     *
     * @param listener 监听对象
     */
    @Synchronized
    fun remove(listener: ExMonitorListener) {
        for (listeners in mListenersOfTag.values) {
            // Matches are collected into a separate list first and removed afterward, so the list
            // is not changed while it is being iterated; emptied lists stay in the map.
            arrayListOf<ListenerWrapper>().apply {
                listeners.forEach { if (it.mListener == listener) add(it) }
            }.forEach { listeners.remove(it) }
        }
    }

    /**
     * 获取 对应的监听列表
     *
     * @param tag 标签
     * @return [listeners]
     */
    @JvmOverloads
    @Synchronized
    fun get(tag: String = TAG): MutableList<ExMonitorListener> {
        // Builds a new list, so fire iterates a copy that later add or remove calls do not alter;
        // an empty or unknown tag gives an empty list.
        val listeners = mutableListOf<ExMonitorListener>()
        if (!ExIs.isEmpty(tag) && mListenersOfTag.containsKey(tag))
            mListenersOfTag[tag]!!.forEach { listeners.add(it.mListener!!) }
        return listeners
    }

    /**
     * 发射
     *
     * 开始监听
     *
     * @param callback [ExMonitorListenerCallback]
     */
    fun fire2UI(callback: ExMonitorListenerCallback) = fire2UI(TAG, callback)

    fun fire2UI(tag: String, callback: ExMonitorListenerCallback) =
        fire(tag, true, callback)

    fun fire(callback: ExMonitorListenerCallback) = fire(TAG, callback)

    fun fire(tag: String, callback: ExMonitorListenerCallback) =
        fire(tag, false, callback)

    /**
     * 发射
     *
     * 开始监听
     *
     * @param tag 标签
     * @param isUI 是否在UI线程中执行
     */
    fun fire(tag: String, isUI: Boolean, callback: ExMonitorListenerCallback) {
        val listeners = get(if (ExIs.isEmpty(tag)) TAG else tag)
        // Listeners are visited in stored order, and onIntercept is checked on the calling thread
        // after each one is handed to the callback.
        for (listener in listeners) {
            if (isUI) {
                // UI执行
                callback.also { ExThread.executeByUI { callback.execute(listener) } }
            } else {
                callback.execute(listener)
            }
            // check is intercept -> loop break
            if (listener.onIntercept())
                break
        }
    }

    /**
     * 清除
     */
    private fun clear() = mListenersOfTag.clear()

    private class ListenerWrapper : Comparable<ListenerWrapper> {

        var mPriority: Int? = null

        var mListener: ExMonitorListener? = null

        var mTag: String? = null

        // Sets the tag to TAG.
        constructor(priority: Int?, listener: ExMonitorListener) {
            mPriority = priority
            mListener = listener
            mTag = TAG
        }

        constructor(priority: Int?, tag: String, listener: ExMonitorListener) {
            mPriority = priority
            mTag = tag
            mListener = listener
        }

        // Orders by ascending priority; if either side's priority is null, the pair counts as
        // equal.
        override fun compareTo(other: ListenerWrapper): Int =
            if (null != mPriority && null != other.mPriority) mPriority!!.compareTo(other.mPriority!!) else 0
    }
}
