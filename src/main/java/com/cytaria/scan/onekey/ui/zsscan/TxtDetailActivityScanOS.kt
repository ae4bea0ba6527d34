/*
 * Shows a saved history record: its image, when one is recorded, and its text in an editable
 * field. actionStart hands the record over through a companion field rather than through the
 * intent, and initData reads that field when the screen opens, so a later launch replaces the
 * record an earlier one set.
 */
package com.cytaria.scan.onekey.ui.zsscan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.bean.HistoryBeanOS
import com.cytaria.scan.onekey.ui.base.BaseOSActivity
import com.cytaria.scan.onekey.util.StatusBarUtilOS

class TxtDetailActivityScanOS : BaseOSActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_text_detail_os
    }

    companion object {
        var mHistoryBean: HistoryBeanOS? = null

        fun actionStart(activity: Activity, requestCode: Int, historyBean: HistoryBeanOS? = null) {
            mHistoryBean = historyBean
            val intent = Intent(activity, TxtDetailActivityScanOS::class.java)
            // Started for a result, so the caller's onActivityResult receives requestCode when
            // this screen closes.
            activity.startActivityForResult(intent, requestCode)
        }

    }
    override fun initView(savedInstanceState: Bundle?) {
        val rlCheckTop = findViewById<RelativeLayout>(R.id.rl_check_top)
        StatusBarUtilOS.setPaddingSmart(this, rlCheckTop)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // With no record nothing is filled in. With a record, a null imageUrl hides the image view
        // instead of loading an image through Glide.
        if (mHistoryBean != null) {
            if (mHistoryBean!!.imageUrl != null) {
                Glide.with(this)
                    .load(mHistoryBean?.imageUrl)
                    .into(findViewById<ImageView>(R.id.iv_scan_result))
            } else {
                findViewById<ImageView>(R.id.iv_scan_result).visibility =
                    View.GONE
            }
            findViewById<EditText>(R.id.et_scan_content).setText(if (mHistoryBean != null) mHistoryBean!!.result else null)
        }
    }

}
