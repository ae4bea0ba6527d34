/*
 * Starts the app through launch and follows the consent dialog. Agreeing stores consent,
 * initialises UMConfigure, leads to permission requests and then opens the home screen about 4 s
 * later. Declining finishes the splash without storing consent. The second test checks three
 * things: the explanations and requests on first use, the three dynamic shortcuts made once, and
 * no request on a launch within two days. It also checks that a request comes again once the
 * stored permission time is two days old.
 */
package com.cytaria.scan.onekey.ui.splash

import android.content.pm.ShortcutManager
import android.widget.TextView
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.config.OSAppConfig
import com.cytaria.scan.onekey.dialog.LoadingDialog
import com.cytaria.scan.onekey.ui.MainActivityZs
import com.cytaria.scan.onekey.ui.home.HomeFragmentScanOS
import com.cytaria.scan.onekey.util.MmkvUtilOS
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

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
        // Two answers are given for the two storage permission requests, and the splash stays on
        // top until its delay has passed.
        driver.answerPermissions(true).answerPermissions(true)
        assertTrue(driver.top is SplashActivityZs)

        driver.wait(4000)
        val main = driver.top as MainActivityZs
        // one answer for the two storage permissions opens the home screen once
        assertEquals(1, driver.openedIntents.count { it.component!!.className == MainActivityZs::class.java.name })
        driver.wait(LoadingDialog.SHOW_TIME)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fl_container) is HomeFragmentScanOS)
        driver.find("文字识别")
    }

    @Test
    fun afterConsentPermissionsAreAskedAtMostEveryTwoDaysAndShortcutsAreMadeOnce() {
        val driver = AppDriver().launch().tap("同意")
        assertTrue(UMConfigure.isInit())
        // Each request follows an explanation shown after about 600 ms: 设备权限 first, then 存储权限
        // after the first answer.
        driver.wait(600).find("设备权限")
        driver.answerPermissions(false).wait(600).find("存储权限")
        driver.answerPermissions(false).back()
        assertTrue(driver.top is SplashActivityZs)
        driver.wait(4000)
        assertTrue(driver.top is MainActivityZs)
        val shortcuts = driver.app.getSystemService(ShortcutManager::class.java)
        // Shortcut ids are the visible labels, and each shortcut's intent carries an extra naming
        // its entry.
        assertEquals(listOf("文字识别", "证件处理", "二维码扫描"), shortcuts.dynamicShortcuts.map { it.id })
        assertEquals(listOf("TextScan", "DocumentScan", "QrCodeScan"), shortcuts.dynamicShortcuts.map { it.intent!!.getStringExtra("intent") })
        // Removing the shortcuts lets the next launch show whether it would create them again.
        shortcuts.removeAllDynamicShortcuts()

        // within two days: no request, straight on to the home screen, no new shortcuts
        driver.launch()
        assertFalse(driver.hasPermissionRequest())
        driver.wait(4000)
        assertTrue(driver.top is MainActivityZs)
        assertTrue(shortcuts.dynamicShortcuts.isEmpty())

        // two days on: asked again, the explanations are not shown again
        MmkvUtilOS.setLong("permission", Date().time - 2 * 24 * 60 * 60 * 1000 - 1000)
        driver.launch().wait(600)
        assertTrue(driver.hasPermissionRequest())
        assertTrue(driver.dialogs().isEmpty())
    }

    @Test
    fun decliningFinishesTheSplash() {
        val driver = AppDriver().launch()
        val splash = driver.top

        driver.tap("不同意")

        // Declining must finish the splash and leave consent unstored.
        assertTrue(splash.isFinishing)
        assertFalse(OSAppConfig.isAgree())
    }
}
