/*
 * Shows a consent dialog asking the user to accept the privacy policy and the user service
 * agreement. showAgreementDialog builds the dialog for an activity, stores the callback and owner
 * activity, and shows it. onCreate then sizes the window, and initView fills in the title, the
 * linked consent text and the two buttons. Tapping a link opens a web page through Helper.
 */
package com.cytaria.scan.onekey.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ui.web.WebHelperOS
import com.cytaria.scan.onekey.util.SpanUtils

class AgreementDialogOS : Dialog {
    private var mCallBack: AgreementCallBack? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {}

    /**
     * Both links open a page through WebHelperOS, passing a page key, a Chinese title and the
     * value 1.
     */
    object Helper {
        fun showAgreement(context: Context) {
            WebHelperOS.showWeb(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context) {
            WebHelperOS.showWeb(context, "privacy_agreement", "隐私政策", 1)
        }
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "欢迎使用" + context.getString(R.string.app_name)
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        val tvAgree = findViewById<TextView>(R.id.tv_agree)
        // A transparent highlight keeps a tapped link from showing a colored background while
        // pressed.
        findViewById<TextView>(R.id.tv_agreement).highlightColor = Color.TRANSPARENT
        SpanUtils.with(findViewById(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读").append(
                "《隐私政策》"
            ).setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object :ClickableSpan(){
                override fun onClick(widget: View) {
                    Helper.showPrivacy(context)
                }

                // Repaints the link in the same blue, with an underline, after the default link
                // styling is applied.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }

            }).append("和")
            .append("《用户服务协议》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            }).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .create()
        // Disagree only notifies the callback, and the dialog stays open.
        tvCancel.setOnClickListener {
            mCallBack!!.onDisagree()
        }
        // Agree notifies the callback before dismissing. Both listeners need a callback set
        // beforehand through setCallBack, since they dereference it with !!.
        tvAgree.setOnClickListener {
            mCallBack!!.onAgree()
            this@AgreementDialogOS.dismiss()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature is requested before setContentView, as Android requires. The
        // transparent background and full width let the layout's own background show.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.app_splash_dialog_agreement_os)
        setCanceledOnTouchOutside(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        initView()
    }

    // Back closes the owner activity; every key event is consumed
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ownerActivity != null) {
                ownerActivity!!.finish()
            }
        }
        return true
    }

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    interface AgreementCallBack {
        fun onAgree()
        fun onDisagree()
    }

    companion object {
        /**
         * Does nothing for a null activity. Setting the owner activity is what lets the back key
         * finish that activity.
         */
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?) {
            var dialog: AgreementDialogOS? = null
            if (activity != null) {
                dialog = AgreementDialogOS(activity)
            }
            if (dialog != null) {
                dialog.setCallBack(callBack)
                dialog.ownerActivity = activity
                dialog.show()
            }
        }
    }
}
