/*
 * Stores and reads typed values, and each write is committed with apply. A missing key reads as
 * the given string default, or as false, 0 or 0L.
 */
package com.torsano.lib.core.utils

import android.content.Context
import android.content.SharedPreferences
import com.torsano.lib.core.ExApplication

/**
 * The application's one SharedPreferences file, reached through ExApplication's context.
 */
object ExPreference {

    /**
     * Each access looks the file up again by its name, the package name plus "_preferences",
     * instead of holding it.
     */
    private val preferences: SharedPreferences
        get() = ExApplication.context.getSharedPreferences(ExApplication.context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * apply returns before the write reaches disk, but reads in this process see the new value at
     * once.
     */
    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, default: String = ""): String = preferences.getString(key, default) ?: default

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun getInt(key: String): Int = preferences.getInt(key, 0)

    fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun getLong(key: String): Long = preferences.getLong(key, 0L)
}
