/*
 * Shows one recognition record for editing and returns the edited text to the caller. actionStart
 * stores the record in a companion-held static field before starting the activity. initData reads
 * whatever the last actionStart call stored. Tapping complete compares the field's text with the
 * stored result before finishing.
 */
package com.cytaria.scan.onekey.ui.zsscan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.bean.HistoryBeanOS
import com.cytaria.scan.onekey.ui.base.BaseOSActivity
import com.cytaria.scan.onekey.util.StatusBarUtilOS

class CheckResultActivityScanOS : BaseOSActivity() {
    companion object {

        /**
         * Shared by every instance and kept after the screen closes; each actionStart call
         * overwrites it, with null when no record is passed.
         */
        private var mHistoryBean: HistoryBeanOS? = null

        fun actionStart(activity: Activity, requestCode: Int, historyBean: HistoryBeanOS? = null) {
            mHistoryBean = historyBean
            activity.startActivityForResult(Intent(activity, CheckResultActivityScanOS::class.java), requestCode)
        }

    }

    override fun setLayoutId(): Int = R.layout.activity_check_result_os

    override fun initData() {
        mHistoryBean?.let {
            // The image loads only when imageUrl is non-null; the text field is filled either way.
            it.imageUrl?.let {
                Glide.with(this).load(mHistoryBean?.imageUrl).into(findViewById<ImageView>(R.id.iv_scan_result))
            }
            findViewById<EditText>(R.id.et_scan_content).setText(mHistoryBean?.result)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlCheckTop = findViewById<RelativeLayout>(R.id.rl_check_top)
        StatusBarUtilOS.setPaddingSmart(this, rlCheckTop)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            toSaveHistory()
        }
    }

    private fun toSaveHistory() {
        mHistoryBean?.apply {
            // Only changed text goes back, under the extra key changeResult with RESULT_OK;
            // unchanged text finishes without a result, so the caller gets RESULT_CANCELED, and
            // with no stored record nothing happens.
            if (this.result != findViewById<EditText>(R.id.et_scan_content).text.toString()) {
                val intent = Intent()
                intent.putExtra("changeResult",findViewById<EditText>(R.id.et_scan_content).text.toString())
                setResult(RESULT_OK,intent)
                finish()
            }else{
                finish()
            }
        }
    }
}
