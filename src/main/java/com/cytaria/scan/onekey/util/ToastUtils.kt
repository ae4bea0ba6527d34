package com.cytaria.scan.onekey.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.cytaria.scan.onekey.app.MyApplicationOS

object ToastUtils {
    /**
     * Shows at once on the main thread; from any other thread the toast is posted to it.
     */
    fun showShort(text: CharSequence?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplicationOS.CONTEXT, text, Toast.LENGTH_SHORT).show()
        } else {
            // Posts itself back so the main-thread branch runs; the toast shows later, not at
            // once.
            Handler(Looper.getMainLooper()).post { showShort(text) }
        }
    }
}
