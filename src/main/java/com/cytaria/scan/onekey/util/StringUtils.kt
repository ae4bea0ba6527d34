/*
 * True for null or zero length; a string of spaces is not empty.
 */
package com.cytaria.scan.onekey.util

object StringUtils {
    fun isEmpty(s: CharSequence?): Boolean {
        return s == null || s.isEmpty()
    }
}
