package com.cytaria.scan.onekey.ui.splash

import android.widget.TextView
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.config.OSAppConfig
import com.cytaria.scan.onekey.dialog.LoadingDialog
import com.cytaria.scan.onekey.ui.MainActivityZs
import com.cytaria.scan.onekey.ui.home.HomeFragmentScanOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SplashActivityZsTest : AppTest() {

    @Test
    fun agreeingStoresConsentAndOpensHomeAfterTheDelay() {
        val driver = AppDriver().launch()
        val dialog = driver.dialogs().single() as AgreementDialogOS
        assertEquals(
            "欢迎使用" + driver.app.getString(R.string.app_name),
            dialog.findViewById<TextView>(R.id.tv_title).text.toString()
        )

        driver.tap("同意")
        assertTrue(OSAppConfig.isAgree())
        driver.answerPermissions(true).answerPermissions(true)
        assertTrue(driver.top is SplashActivityZs)

        driver.wait(4000)
        val main = driver.top as MainActivityZs
        driver.wait(LoadingDialog.SHOW_TIME)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fl_container) is HomeFragmentScanOS)
        driver.find("文字识别")
    }

    @Test
    fun decliningFinishesTheSplash() {
        val driver = AppDriver().launch()
        val splash = driver.top

        driver.tap("不同意")

        assertTrue(splash.isFinishing)
        assertFalse(OSAppConfig.isAgree())
    }
}
