/*
 * Shows an about screen: setLayoutId supplies the layout, initView makes the back icon close the
 * screen, and initData fits the top bar to the status bar, sets the title and shows the app
 * version.
 */
package com.cytaria.scan.onekey.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ui.base.BaseOSActivity
import com.cytaria.scan.onekey.util.AppUtils
import com.cytaria.scan.onekey.util.StatusBarUtilOS

/**
 * 关于我们
 */
class AboutUsActivityScanOS : BaseOSActivity() {

    /**
     * 初始化View
     *
     * @param savedInstanceState Bundle?
     */
    override fun initView(savedInstanceState: Bundle?) {
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
    }

    override fun initData() {
        // Adjusts the top bar's padding for the status bar, then applies dark mode to the status
        // bar.
        StatusBarUtilOS.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtilOS.darkMode(this)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "关于我们"
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // The version name gets a "V" prefix, so a version name of 1.2.0 is shown as V1.2.0.
        tvVersion.text = "V" + AppUtils.getAppVersionName()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_about_us_os
    }
}
