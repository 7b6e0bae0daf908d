/*
 * Keeps one process-wide Context in a companion field, filled by a subclass's onCreate or by
 * either init, so code without its own Context can still reach the application.
 */
package com.torsano.lib.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

public abstract class ExApplication : Application() {

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var mContext: Context? = null

        fun init(application: Application) {
            mContext = application
        }

        /**
         * Throws NullPointerException until onCreate or one of the init methods has stored a
         * context.
         */
        val context: Context
            get() = mContext
                    ?: throw NullPointerException("Context is null,if you need,you made extends ExApplication or init()")
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
    }

    fun init(application: Application) {
        mContext = application
    }
}
