/*
 * Every call fetches the default MMKV instance through the getter, so MMKV has to be initialised
 * before the first read or write. getLong takes its default from the caller, while getInt always
 * falls back to 0.
 */
package com.cytaria.scan.onekey.util

import com.tencent.mmkv.MMKV

/**
 * Reads and writes the app's key-value store; keys that were never written read as null, false or
 * 0.
 */
object MmkvUtilOS {
    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    fun set(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    fun set(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun set(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun setLong(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    fun getString(key: String): String? {
        return mmkv.decodeString(key)
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mmkv.decodeBool(key, defaultValue)
    }

    /**
     * Reads 0 when the key is unset, so a stored 0 and a missing key cannot be told apart.
     */
    fun getInt(key: String): Int {
        return mmkv.decodeInt(key, 0)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return mmkv.decodeLong(key, defaultValue)
    }
}
