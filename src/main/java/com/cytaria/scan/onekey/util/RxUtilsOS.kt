/*
 * Throttles clicks on a view so the callback fires at most once per two-second window.
 */
package com.cytaria.scan.onekey.util

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object RxUtilsOS {

    fun doubleClick(view: View, onEvent:OnEvent){
        // The first click passes and later clicks within two seconds are dropped.
        RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe {
            onEvent.onEventClick()
        }
    }

    interface OnEvent{
        fun onEventClick();
    }
}
