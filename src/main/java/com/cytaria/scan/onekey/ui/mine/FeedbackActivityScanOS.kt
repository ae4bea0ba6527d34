/*
 * Collects a feedback message, an 11-character phone number and a category chosen from four radio
 * buttons, checks them on commit and sends them as a FeedbackBeanOS through
 * FeedbackViewModelOS.getFeedback. The reply comes back through the view model's feedback
 * LiveData, and startObserve shows it as a toast and closes the screen. The category is held in
 * the feedbackType field: the radio group listener writes it, and the commit handler reads it when
 * the user submits. A separate contact dialog, kept in mDialog, copies a fixed string to the
 * clipboard.
 */
package com.cytaria.scan.onekey.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.bean.FeedbackBeanOS
import com.cytaria.scan.onekey.ext.isMobileNO
import com.cytaria.scan.onekey.ui.base.BaseVMOSActivity
import com.cytaria.scan.onekey.util.AppUtils
import com.cytaria.scan.onekey.util.DeviceUtils
import com.cytaria.scan.onekey.util.StatusBarUtilOS
import com.cytaria.scan.onekey.util.StringUtils
import com.cytaria.scan.onekey.util.ToastUtils
import com.cytaria.scan.onekey.vm.FeedbackViewModelOS

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivityScanOS : BaseVMOSActivity<FeedbackViewModelOS>() {
    /**
     * Category sent with the feedback. It starts at 1, the same value the rb_jy branch sets, and
     * keeps that value until the radio group listener changes it.
     */
    var feedbackType = 1
    /**
     * Created on the first call to showContact and kept afterwards, so later calls show the same
     * Dialog object again.
     */
    private var mDialog: Dialog? = null
    /**
     * The content view and both click listeners are set again on every call, which replaces the
     * ones from earlier calls. The dialog closes on a tap outside it or on iv_fock.
     */
    private fun showContact() {
        if (null == mDialog) {
            mDialog = Dialog(this, R.style.DialogTheme2)
        }
        mDialog!!.setContentView(R.layout.dialog_kf_os)
        mDialog!!.findViewById<View>(R.id.iv_fock).setOnClickListener { mDialog!!.dismiss() }
        // Puts a fixed plain-text string on the system clipboard under the label "Label", then
        // confirms with a short toast that uses the application context.
        mDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            //获取剪贴板管理器：
            val cm =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val clipData =
                ClipData.newPlainText("Label", "1234567890")
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(clipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    /**
     * Sets the status bar padding on the top bar and applies dark status bar mode before wiring
     * the title, the text watchers, category selection, submit and the contact link.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtilOS.setPaddingSmart(this, rlTop)
        StatusBarUtilOS.darkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color333333))
        val editText: EditText = findViewById(R.id.et_idea)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Shows a toast on every change once the text reaches 200 characters or more. The
            // watcher itself never shortens the text, so any real length limit must come from
            // elsewhere.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val editText: EditText = findViewById(R.id.et_idea)
                if (editText.text.length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        val etPhone: EditText = findViewById(R.id.et_phone)
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Each branch sets the text color of all four buttons, so only the checked one is dark.
        // For example, choosing rb_qt sets feedbackType to 99, colors rb_qt with color_383838 and
        // gives the other three color_888888.
        findViewById<RadioGroup>(R.id.rg_feedback)
            .setOnCheckedChangeListener { _, checkedId ->

                when (checkedId) {
                    R.id.rb_ts -> {//投诉
                        feedbackType = 2
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_383838))
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                    }
                    R.id.rb_gz -> {//故障反馈
                        feedbackType = 3
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_383838))
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                    }
                    R.id.rb_jy -> {
                        feedbackType = 1
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_383838))
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                    }
                    R.id.rb_qt -> {//其他
                        feedbackType = 99
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_383838))
                    }

                }
            }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The checks run in order, and the first one that fails shows a toast and returns. The
        // phone length check uses the untrimmed text, so an entry with a leading space has 12
        // characters and fails, even though its trimmed form has 11. trim { it <= ' ' } strips
        // leading and trailing characters up to and including space, so content made only of
        // spaces becomes empty and is rejected.
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            val editPhone: EditText = findViewById(R.id.et_phone)
            if (editPhone.text.toString().length != 11 || !editPhone.text.toString()
                    .isMobileNO()
            ) {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString()
                    .trim { it <= ' ' }) ||
                StringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' })
            ) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            // Content and contact are stored trimmed. feedbackType is read at this moment, so the
            // last radio selection made before the tap is the one sent. Version and device id come
            // from AppUtils and DeviceUtils.
            val feedbackBean = FeedbackBeanOS()
            feedbackBean.appSource = "yjsmds"
            feedbackBean.appVersion = AppUtils.getAppVersionName()
            feedbackBean.deviceId = DeviceUtils.getUniqueDeviceId()
            feedbackBean.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
            feedbackBean.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            feedbackBean.feedbackType = feedbackType
            // No result is returned here; the reply arrives later through mViewModel.feedback and
            // is handled in startObserve.
            mViewModel.getFeedback(feedbackBean)
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContact()
        }
    }

    /**
     * The observer is bound to this activity's lifecycle. Every value emitted is shown as a toast
     * and then the activity finishes, so any reply the view model posts closes the screen,
     * whatever its content.
     */
    override fun startObserve() {
        mViewModel.feedback.observe(this, Observer {
            ToastUtils.showShort(it)
            finish()
        })
    }

    override fun initData() {
    }

    /**
     * Layout resource handed to BaseVMOSActivity for this screen.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_feedback_os
    }

    /**
     * Koin's getViewModel resolves FeedbackViewModelOS through this activity's ViewModel store, so
     * the same instance survives configuration changes.
     */
    override fun initVM(): FeedbackViewModelOS {
        return getViewModel()
    }
}
