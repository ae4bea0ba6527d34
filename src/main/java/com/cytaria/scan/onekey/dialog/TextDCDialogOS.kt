/*
 * Export-format picker. Each of three rows records its choice in type and highlights its own icon.
 * The confirm button writes content through FileUtilScan.writeTxtToFile, passes the Boolean result
 * to listener, then closes. All clicks are registered through RxUtilsOS.doubleClick.
 */
package com.cytaria.scan.onekey.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ui.zsscan.FileUtilScan
import com.cytaria.scan.onekey.util.RxUtilsOS

//导出格式选择弹框
class TextDCDialogOS(
    private val activity: Activity,
    private val id: Int?=0,
    private val content: String?=null
) : Dialog(activity, R.style.UpdateDialog) {

    /**
     * 0 until a row is clicked, then 1 for pdf, 2 for doc, 3 for txt.
     */
    private var type: Int = 0
    /**
     * Filled in initView from onCreate; the non-null assertions in the click handlers depend on
     * that having run.
     */
    private var ivPdf: ImageView? = null
    private var ivDoc: ImageView? = null
    private var ivTxt: ImageView? = null
    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_text_dc_os)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    private fun initView() {
        ivPdf = findViewById(R.id.iv_pdf)
        ivDoc = findViewById(R.id.iv_doc)
        ivTxt = findViewById(R.id.iv_txt)
        // Each row sets its own icon to the selected image and the other two to the plain one, so
        // after any click exactly one icon shows as selected.
        RxUtilsOS.doubleClick(findViewById(R.id.rl_pdf), object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
                type = 1
                ivPdf!!.setBackgroundResource(R.mipmap.iv_dc_s)
                ivDoc!!.setBackgroundResource(R.mipmap.iv_dc)
                ivTxt!!.setBackgroundResource(R.mipmap.iv_dc)
            }
        })
        RxUtilsOS.doubleClick(findViewById(R.id.rl_doc), object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
                type = 2
                ivPdf!!.setBackgroundResource(R.mipmap.iv_dc)
                ivDoc!!.setBackgroundResource(R.mipmap.iv_dc_s)
                ivTxt!!.setBackgroundResource(R.mipmap.iv_dc)
            }
        })
        RxUtilsOS.doubleClick(findViewById(R.id.rl_txt), object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
                type = 3
                ivPdf!!.setBackgroundResource(R.mipmap.iv_dc)
                ivDoc!!.setBackgroundResource(R.mipmap.iv_dc)
                ivTxt!!.setBackgroundResource(R.mipmap.iv_dc_s)
            }
        })
        RxUtilsOS.doubleClick(findViewById(R.id.tv_sure), object : RxUtilsOS.OnEvent {
            override fun onEventClick() {
                // The file is written only when a listener is set; without one, confirm just
                // closes the dialog. An explicit null id throws here, while the default is 0.
                if (listener!=null){
                    listener?.sure(FileUtilScan.writeTxtToFile(activity, id!!, content))
                }
                // Dismiss follows the callback, so the listener runs while the dialog is still
                // open.
                dismiss()
            }

        })
    }


    interface OnSelectButtonListener {
        /**
         * success is the value returned by writeTxtToFile for this dialog's id and content.
         */
        fun sure(success: Boolean)
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }
}
