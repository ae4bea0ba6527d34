/*
 * Shows a deep-clean screen that plays a Lottie animation while NumberAnimTextViewOS counts up to
 * the size stored in ACOS. When the count ends, it opens FinishActivityScanZs with from_statu 1
 * and closes itself. initData stamps the current time under deepscan_time in SPUtils. initView
 * compares that stamp with the current time to decide whether to skip straight to the finish page.
 * The back key is swallowed for as long as this screen is shown.
 */
package com.cytaria.scan.onekey.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.config.ACOS
import com.cytaria.scan.onekey.ui.base.BaseOSActivity
import com.cytaria.scan.onekey.util.SPUtils
import com.cytaria.scan.onekey.view.NumberAnimTextViewOS
import com.airbnb.lottie.LottieAnimationView
import com.umeng.analytics.MobclickAgent

import java.util.Date

class DeepClearActivityScanOS : BaseOSActivity() {


    /**
     * Returning true for KEYCODE_BACK consumes both the down and the up event, so the user cannot
     * leave before the end listener moves on.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) true else super.dispatchKeyEvent(
            event
        )
    }

    override fun initData() {
        SPUtils.getInstance().put("deepscan_time",Date().time)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "yjsmw_deepclear")
        val lottie_clean = findViewById<LottieAnimationView>(R.id.lottie_clean)
        val natv = findViewById<NumberAnimTextViewOS>(R.id.natv)
        lottie_clean.playAnimation()
        //距上次深度清理不足 5 分钟时直接进入完成页
        if (Date().time - SPUtils.getInstance().getLong("deepscan_time") < 5 * 60 * 1000) {
            // The window is 5 * 60 * 1000 = 300000 ms: a stamp 120000 ms old takes this branch,
            // and one 400000 ms old does not.
            val intent = Intent(this, FinishActivityScanZs::class.java)
            intent.putExtra("from_statu", 1)
            startActivity(intent)
            finish()
        }
        natv.duration = 3000
        // finish() above sets isFinishing, so this guard keeps the count-up and its second
        // navigation from running after the early jump.
        if (!this.isFinishing) {
            natv.setNumberString(ACOS.getInstance().deepSize.toString(), "0")
            natv.postfixString = "GB"

            natv.setOnEndLisenter(object : NumberAnimTextViewOS.OnEndLisenter {
                override fun onEndListener() {
                    val intent = Intent(this@DeepClearActivityScanOS, FinishActivityScanZs::class.java)
                    intent.putExtra("from_statu", 1)
                    startActivity(intent)
                    finish()
                }

            })
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_deep_clear_os
    }
    }
