package com.cytaria.scan.onekey.util

object StringUtils {
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
