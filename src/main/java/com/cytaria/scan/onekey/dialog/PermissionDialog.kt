/*
 * Full-screen, dimmed dialog that explains one permission, chosen by code: "1" for storage and "0"
 * for device. show and dismiss share two flags. Once this instance has been dismissed under a
 * code, later show calls for that code do nothing, and any other code is never shown. The back key
 * finishes the owning activity rather than closing the dialog.
 */
package com.cytaria.scan.onekey.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView
import com.cytaria.scan.onekey.R

class PermissionDialog(context: Context, var code: String?) : Dialog(context) {

    /**
     * deviceDismissed tracks code "0" and storageDismissed tracks code "1"; once set, neither is
     * ever cleared, so each instance is shown at most once.
     */
    private var deviceDismissed = false
    private var storageDismissed = false

    /**
     * Runs in onCreate and again after each successful show, so the text follows code, which is a
     * public var. An unknown code leaves the layout's own text in place.
     */
    private fun initView() {
        //1 存储权限 0 设备权限
        when (code) {
            "1"->{
                findViewById<TextView>(R.id.tv_permission_name).text = "存储权限"
                findViewById<TextView>(R.id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"
            }
            "0"->{
                findViewById<TextView>(R.id.tv_permission_name).text = "设备权限"
                findViewById<TextView>(R.id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"
            }
        }
    }

    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = $code")
        // The flag is chosen by code at dismiss time. If code changed from "1" to "0" while
        // showing, the device flag is set and storage can still be shown again.
        when (code) {
            "1"->{
                storageDismissed = true
            }
            "0"->{
                deviceDismissed = true
            }
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_dialog_permission)
        // Semi-transparent black behind a match-parent window dims the whole screen.
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        initView()
    }

    /**
     * If no owner activity is set, nothing happens. Returning true consumes every key, including
     * back, so the dialog is never closed by a key press.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按下返回键时关闭所属页面
            ownerActivity?.finish()
        }
        return true
    }


    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = $code")
        when (code) {
            "1"->{
                if (!storageDismissed){
                    // super.show comes first because the views are created in onCreate during the
                    // first show, and initView needs them.
                    super.show()
                    initView()
                }
            }
            "0"->{
                if (!deviceDismissed){
                    super.show()
                    initView()
                }
            }
        }

    }
}
