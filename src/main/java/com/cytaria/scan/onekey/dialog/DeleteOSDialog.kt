/*
 * Builds the account cancellation dialog on top of BaseOSDialog. The step value picks one of two
 * texts, and the confirm button calls the optional listener before dismissing. Cancel only
 * dismisses.
 */
package com.cytaria.scan.onekey.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ext.click

class DeleteOSDialog(context: Context, var step: Int) : BaseOSDialog(context) {
    var onClickListen: OnClickListen? = null
    override fun init() {
        val tv_sure = findViewById<TextView>(R.id.tv_sure)
        val tv_title = findViewById<TextView>(R.id.tv_title)
        val tv_content = findViewById<TextView>(R.id.tv_content)
        val tv_cancel = findViewById<TextView>(R.id.tv_cancel)
        // Only step 1 shows the final confirm-deletion wording. Any other value, such as 0 or 2,
        // shows the first warning text.
        if (step == 1) {
            tv_sure.text = "确定"
            tv_title.text = "确认注销"
            tv_content.text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            tv_sure.text = "注销"
            tv_title.text = "注销提示"
            tv_content.text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")

        }
        tv_sure.click {
            // The safe call skips the callback when no listener is set, and the dialog still
            // closes.
            onClickListen?.onClickAgree();
            dismiss()

        }
        tv_cancel.click {
            dismiss()
        }

    }

    fun setSureListen(listen: OnClickListen) {
        onClickListen = listen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_delete
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
