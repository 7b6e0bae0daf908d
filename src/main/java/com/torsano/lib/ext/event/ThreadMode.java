package com.torsano.lib.ext.event;

/**
 * Selects the thread a subscriber method runs on. PostThread never switches threads. MainThread
 * and BackgroundThread switch only when the posting thread differs. Async always uses a separate
 * thread.
 */
public enum ThreadMode {
    /**
     * Subscriber will be called in the same thread, which is posting the event.
     */
    PostThread,

    /**
     * Subscriber will be called in Android's main thread (sometimes referred to as UI thread).
     * If the posting thread is the main thread.
     * Event handler methods must return quickly to avoid blocking the main thread.
     */
    MainThread,

    /**
     * Subscriber will be called in a background thread. If posting thread is not the main thread,
     * event handler methods will be called synchronously in the posting thread.
     * If posting thread is the main thread, thread will use a single background thread,
     * that will sequentially deliver all its events..
     * <p>
     * Event handler methods should use this mode if they might lead to
     * long running computations. Implementations should not throw exceptions.
     */
    BackgroundThread,

    /**
     * Subscriber will be called in a separate thread. This is always independent of the posting thread and the
     * main thread.
     * <p>
     * Event handler methods should use this mode if their computation might take some time,
     * e.g. a network call.
     * Avoid triggering a large number of long running asynchronous handler methods at the same time
     * to limit the number of concurrent threads.
     */
    Async
}
