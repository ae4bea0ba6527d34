/*
 * Tests the settings screen: the version text, the push switch and its persistence across
 * reopening, the about and feedback rows, and the two destructive flows. usedApp seeds consent, a
 * permission timestamp and one history entry, and opens two screens. Deleting the account takes
 * two DeleteOSDialog steps and revoking consent one DeleteUserOSDialog; both then toast a
 * three-second notice. assertResetAndClosedAfterThreeSeconds checks that nothing is reset at 2.9 s
 * but everything is at 3.0 s, with both screens finishing. cancelOnlyClosesTheDialog shows that 取消
 * at any step leaves the seeded state untouched.
 */
package com.cytaria.scan.onekey.ui.mine

import android.widget.ImageButton
import android.widget.TextView
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.bean.HistoryBeanOS
import com.cytaria.scan.onekey.config.ACOS
import com.cytaria.scan.onekey.config.OSAppConfig
import com.cytaria.scan.onekey.dialog.DeleteOSDialog
import com.cytaria.scan.onekey.dialog.DeleteUserOSDialog
import com.cytaria.scan.onekey.ui.MainActivityZs
import com.cytaria.scan.onekey.util.MmkvUtilOS
import com.cytaria.scan.onekey.util.ScanResultUtilsOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProtectActivityScanOSTest : AppTest() {
    private val driver = AppDriver()

    private fun openSettings(): ProtectActivityScanOS {
        return driver.start(ProtectActivityScanOS::class.java)
    }

    @Test
    fun settingsShowTheVersionKeepThePushSwitchAndOpenAboutAndFeedback() {
        val settings = openSettings()
        // Settings shows a space after V while the about screen shows none; both expect version
        // 1.0.3.
        assertEquals("V 1.0.3", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        val push = settings.findViewById<ImageButton>(R.id.iv_check)
        // Push starts on. Turning it off writes false to ACOS, and a newly started settings screen
        // reads it back as off.
        assertTrue(push.isSelected)

        driver.tap(push)
        assertFalse(push.isSelected)
        assertFalse(ACOS.getInstance().push)
        driver.back()
        assertFalse(openSettings().findViewById<ImageButton>(R.id.iv_check).isSelected)

        driver.tap("关于我们")
        assertEquals("V1.0.3", driver.top.findViewById<TextView>(R.id.tv_version).text.toString())
        driver.back().tap("意见反馈")
        assertTrue(driver.top is FeedbackActivityScanOS)
    }

    /** A user who agreed, was asked for permissions and has a history, with two screens open. */
    private fun usedApp(): List<android.app.Activity> {
        // Consent, the permission timestamp and one history entry are set so the reset can be seen
        // clearing each of them.
        OSAppConfig.saveAgreement(true)
        MmkvUtilOS.setLong("permission", 12345L)
        ScanResultUtilsOS.insertHistory(HistoryBeanOS().apply { id = 1; result = "a"; isSelected = false })
        return listOf(driver.start(MainActivityZs::class.java), openSettings())
    }

    private fun assertResetAndClosedAfterThreeSeconds(screens: List<android.app.Activity>) {
        // Nothing may be reset before three seconds. The permission value is read with a default
        // of -1, so 0 shows it was written as 0 rather than removed.
        driver.wait(2900)
        assertTrue(OSAppConfig.isAgree())
        driver.wait(100)
        assertEquals(0L, MmkvUtilOS.getLong("permission", -1))
        assertFalse(OSAppConfig.isAgree())
        assertFalse(ACOS.getInstance().push)
        assertTrue(ScanResultUtilsOS.getHistoryList().isEmpty())
        assertTrue(screens.all { it.isFinishing })
    }

    @Test
    fun deletingTheAccountTakesTwoConfirmationsThenResetsAndLeaves() {
        val screens = usedApp()
        driver.tap("注销账号")
        // The first dialog is a notice. 注销 replaces it with a second DeleteOSDialog titled 确认注销,
        // and single() shows only one dialog is open at each step.
        assertEquals("注销提示", (driver.dialogs().single() as DeleteOSDialog).findViewById<TextView>(R.id.tv_title).text)
        driver.tap("注销")
        assertEquals("确认注销", (driver.dialogs().single() as DeleteOSDialog).findViewById<TextView>(R.id.tv_title).text)

        driver.expectToast("已注销，3s后将自动退出应用") { tap("确定") }

        assertResetAndClosedAfterThreeSeconds(screens)
    }

    @Test
    fun revokingConsentResetsAndLeaves() {
        val screens = usedApp()
        driver.tap("撤销协议")
        val dialog = driver.dialogs().single() as DeleteUserOSDialog
        // The revoke text names the app through R.string.app_name, so the expected text is built
        // at run time.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.contains("撤回对" + driver.app.getString(R.string.app_name) + "隐私政策"))

        driver.expectToast("已撤销协议，3s后将自动退出应用") { tap("确定") }

        assertResetAndClosedAfterThreeSeconds(screens)
    }

    @Test
    fun cancelOnlyClosesTheDialog() {
        val screens = usedApp()
        for (row in listOf("注销账号", "撤销协议")) {
            driver.tap(row).tap("取消")
            assertTrue(driver.dialogs().isEmpty())
        }
        // The 4 s wait after cancelling the confirmation step runs past the three-second mark, so
        // unchanged state shows no reset was started.
        driver.wait(2000).tap("注销账号").tap("注销").tap("取消").wait(4000)

        assertTrue(OSAppConfig.isAgree())
        assertEquals(1, ScanResultUtilsOS.getHistoryList().size)
        assertTrue(screens.none { it.isFinishing })
    }
}
