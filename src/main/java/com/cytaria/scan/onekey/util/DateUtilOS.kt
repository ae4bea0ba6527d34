/*
 * Formats with a new SimpleDateFormat on every call, in the device locale, so threads never share
 * a formatter.
 */
package com.cytaria.scan.onekey.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtilOS {
    fun dateToStr(date: Date, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }
}
