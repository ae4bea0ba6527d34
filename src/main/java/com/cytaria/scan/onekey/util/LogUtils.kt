/*
 * Logs at error level, joining the arguments with spaces; for example, e("a", 1, null) logs "a 1
 * null" under the app's tag.
 */
package com.cytaria.scan.onekey.util

import android.util.Log

object LogUtils {
    private const val TAG = "OneKeyScan"

    fun e(vararg contents: Any?) {
        eTag(TAG, *contents)
    }

    fun eTag(tag: String, vararg contents: Any?) {
        Log.e(tag, contents.joinToString(" "))
    }
}
