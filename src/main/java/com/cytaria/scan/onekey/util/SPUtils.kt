/*
 * Each getInstance call builds a new wrapper over the named preferences file. The file is opened
 * through MyApplicationOS.CONTEXT, which must be set first. Writes use apply, so they return at
 * once and reach disk later, while reads through any instance see them right away.
 */
package com.cytaria.scan.onekey.util

import android.content.Context
import android.content.SharedPreferences
import com.cytaria.scan.onekey.app.MyApplicationOS

/**
 * SharedPreferences by name; a key that was never written reads as the given default, or 0.
 */
class SPUtils private constructor(name: String) {
    private val sp: SharedPreferences =
        MyApplicationOS.CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return sp.getInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long = 0): Long {
        return sp.getLong(key, defaultValue)
    }

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun put(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun put(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    companion object {
        fun getInstance(name: String = "spUtils"): SPUtils {
            return SPUtils(name)
        }
    }
}
