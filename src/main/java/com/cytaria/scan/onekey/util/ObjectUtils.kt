package com.cytaria.scan.onekey.util

object ObjectUtils {
    /**
     * False for null and for an empty string, collection or map.
     */
    fun isNotEmpty(obj: Any?): Boolean {
        return when (obj) {
            null -> false
            is CharSequence -> obj.isNotEmpty()
            is Collection<*> -> obj.isNotEmpty()
            is Map<*, *> -> obj.isNotEmpty()
            else -> true
        }
    }
}
