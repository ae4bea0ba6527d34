/*
 * Shows the finished page of the one-key clean flow. It pads the title bar for the status bar,
 * sets the title text, and closes itself from either the back key or the title's back icon. It
 * holds no data, and initData does nothing.
 */
package com.cytaria.scan.onekey.ui.home

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ui.base.BaseOSActivity
import com.cytaria.scan.onekey.util.StatusBarUtilOS

class FinishActivityScanZs : BaseOSActivity() {

    /**
     * Back is handled here by calling finish() and consuming the event, rather than being passed
     * to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else super.dispatchKeyEvent(event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rl_com_title = findViewById<RelativeLayout>(R.id.rl_com_title)
        StatusBarUtilOS.setPaddingSmart(this, rl_com_title)
        val tv_common_title = findViewById<TextView>(R.id.tv_common_title)
        tv_common_title.text = "一键清理"
        val iv_com_back = findViewById<ImageView>(R.id.iv_com_back)
        iv_com_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               finish()
            }

        })
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_activity_finish_os
    }
    }
