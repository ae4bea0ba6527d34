package com.cytaria.scan.onekey.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import com.cytaria.scan.onekey.R

/**
 * A spinner shown while a screen sets itself up; its callers never close it, so it closes itself
 * after a moment.
 */
class LoadingDialog private constructor(context: Context) : Dialog(context, R.style.UpdateDialog) {

    init {
        setContentView(ProgressBar(context))
    }

    override fun show() {
        super.show()
        // Closes itself SHOW_TIME (800 ms) after showing; the isShowing check skips a dialog
        // already closed.
        window?.decorView?.postDelayed({
            if (isShowing) {
                dismiss()
            }
        }, SHOW_TIME)
    }

    companion object {
        const val SHOW_TIME = 800L

        fun create(context: Context): LoadingDialog {
            return LoadingDialog(context)
        }
    }
}
