/*
 * Confirmation dialog for withdrawing consent to the privacy policy and user agreement. The base
 * dialog takes the layout, width setting and (absent) animations from the overrides here, and init
 * wires the two buttons and fills the explanation text. Only the confirm button reaches the
 * caller, through OnClickListen.
 */
package com.cytaria.scan.onekey.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ext.click
import com.cytaria.scan.onekey.util.SpanUtils

/**
 * Description: 删除账户弹框
 */
class DeleteUserOSDialog(context: Context) : BaseOSDialog(context) {
    var onClickListen: OnClickListen? = null

    override fun init() {
        // The listener runs before dismiss, so the caller acts while the dialog is still showing;
        // cancel closes without any callback.
        click(findViewById<TextView>(R.id.tv_sure)) {
            onClickListen?.onClickSure()
            dismiss()
        }
        click(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }

        // The app name from resources is placed three times into the fixed wording, so the text
        // follows the app_name string.
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }


    /**
     * Sets the same field as assigning onClickListen directly; the last assignment wins.
     */
    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


    interface OnClickListen {
        fun onClickSure()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_delete_user
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
