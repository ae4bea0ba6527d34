package com.cytaria.scan.onekey.ext

import android.view.View
import com.cytaria.scan.onekey.R

fun View.click(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/**
 * Both functions would compile to the same static click(View, Function1); this JVM name keeps them
 * apart.
 */
@JvmName("clickView")
fun click(view: View, action: (View) -> Unit) {
    view.click(action)
}

/**
 * The theme every screen of the app sets before it builds its views.
 */
fun getAppTheme(): Int {
    return R.style.AppTheme
}

/**
 * A mainland mobile number: 11 digits, 1 then 3 to 9.
 */
fun String.isMobileNO(): Boolean {
    // matches needs the whole string to fit, so spaces or a prefix fail.
    return matches(Regex("1[3-9]\\d{9}"))
}
