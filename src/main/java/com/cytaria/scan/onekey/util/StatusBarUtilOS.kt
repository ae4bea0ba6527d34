package com.cytaria.scan.onekey.util

import android.app.Activity
import android.view.View

object StatusBarUtilOS {
    /**
     * Moves the view's content below the status bar: the bar's height is added to its top padding
     * (and to its height when that is fixed).
     */
    fun setPaddingSmart(activity: Activity, view: View) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the system has no such dimen.
        val statusBarHeight = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        val lp = view.layoutParams
        // Only a fixed height grows; MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay, and wrap takes
        // the padding anyway.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight
            view.layoutParams = lp
        }
        // Calling it twice on one view adds the height twice.
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }

    /**
     * Dark status bar icons (for light pages) or, with dark = false, light ones.
     */
    @Suppress("DEPRECATION")
    fun darkMode(activity: Activity, dark: Boolean = true) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light-bar flag and keeps the others.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
