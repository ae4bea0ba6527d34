/*
 * Shows a centered delete-history confirmation dialog with a transparent background and cancel and
 * confirm buttons. onCreate inflates the layout first, then initView attaches click handling.
 * Confirm calls the optional listener and then dismisses, while cancel only dismisses.
 */
package com.cytaria.scan.onekey.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.cytaria.scan.onekey.R

/**
 *@className  DeleteHistoryDialogOS
 */
class DeleteHistoryDialogOS(val activity: Activity) :
    Dialog(activity, R.style.UpdateDialog) {
    private fun initView() {
        // Each button gets its own ClickListener instance, and onClick tells them apart by view
        // id.
        findViewById<View>(R.id.iv_cancle).setOnClickListener(ClickListener())
        findViewById<View>(R.id.iv_sure).setOnClickListener(ClickListener())
    }

    interface OnSelectButtonListener {
        fun sure()
    }

    var listener: OnSelectButtonListener? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_history_os)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.attributes.gravity = Gravity.CENTER
        //设置透明效果，背景全透明
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must follow setContentView, because the findViewById calls in initView only find the
        // buttons once the layout is inflated.
        initView()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.iv_cancle ->
                    dismiss()
                R.id.iv_sure -> {
                    // With no listener set, confirm just closes the dialog.
                    if (listener != null) {
                        listener!!.sure()
                    }
                    dismiss()
                }

            }
        }
    }


}
