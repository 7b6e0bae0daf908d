/*
 * Forwards posting, registering and unregistering to the default EventBus, and offers factory
 * shortcuts that build ExMessage objects. No bus reference is stored: every call reads
 * EventBus.getDefault() through a getter, so register and unregister act on that same default bus.
 */
package com.torsano.lib.core.utils

import android.os.Bundle
import com.torsano.lib.core.entry.ExMessage
import com.torsano.lib.ext.event.EventBus

object ExEventBus {
    val TAG = ExEventBus::class.java.name

    /**
     * The getter runs on each access and returns the same result as eventBus.
     */
    val eventBusOfDefault: EventBus
    get() = EventBus.getDefault()

    val eventBus: EventBus
        get() = EventBus.getDefault()

    fun post(msg: ExMessage) { eventBus.post(msg) }

    fun postSticky(msg: ExMessage) { eventBus.postSticky(msg) }

    fun post(obj: Any) { eventBus.post(obj) }

    fun postSticky(obj: Any) { eventBus.postSticky(obj)}

    fun register(subscriber: Any) { eventBus.register(subscriber) }

    fun register(subscriber: Any, priority: Int) { eventBus.register(subscriber, priority) }

    fun registerSticky(subscriber: Any) { eventBus.registerSticky(subscriber) }

    fun registerSticky(subscriber: Any, priority: Int) { eventBus.registerSticky(subscriber, priority) }

    fun unregister(subscriber: Any) { eventBus.unregister(subscriber) }

    fun newMessage(what: Int) = ExMessage(what)

    fun newMessage(action: String) = ExMessage(action)

    fun newMessage(action: String, what: Int) = ExMessage(action, what)

    fun newMessage(action: String, what: Int, bundle: Bundle): ExMessage {
        return ExMessage(action, what, bundle)
    }

    /**
     * Arguments are reordered here: this ExMessage constructor takes what before action, while
     * arg, obj and tip keep their order.
     */
    fun newMessage(action: String, what: Int, arg: Int, obj: Any, tip: String): ExMessage {
        return ExMessage(what, action, arg, obj, tip)
    }
}
