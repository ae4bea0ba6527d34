/*
 * Drives the QR scanning flow through one AppDriver per test class instance. A test taps the 二维码扫描
 * entry, answers the permission request, and then checks where the app ends up. A granted request
 * leads to ScanActivity, and a code shown there must reach the result screen and one history
 * entry. A refused request keeps the home screen and shows a PermissionWarningDialog. A start
 * intent carrying the QrCodeScan extra opens the scanner directly.
 */
package com.cytaria.scan.onekey.ui.camera

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.baidu.ocr.ui.util.PermissionWarningDialog
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.dialog.LoadingDialog
import com.cytaria.scan.onekey.ui.MainActivityZs
import com.cytaria.scan.onekey.ui.zsscan.ScanResultActivityScanOS
import com.cytaria.scan.onekey.util.ScanResultUtilsOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class QrCodeScanTest : AppTest() {
    private val driver = AppDriver()

    /**
     * Starts the home screen, then waits LoadingDialog.SHOW_TIME so the taps that follow run after
     * that span.
     */
    private fun openHome() {
        driver.start(MainActivityZs::class.java)
        driver.wait(LoadingDialog.SHOW_TIME)
    }

    @Test
    fun aScannedCodeEndsOnTheResultScreenAndInTheHistory() {
        openHome()
        driver.tap("二维码扫描").answerPermissions(true)
        val scanner = driver.top as ScanActivity

        driver.showQrCode("https://example.com/qr?id=42")

        // The scanner must report RESULT_OK. The result screen must then hide tv_jd, and single()
        // requires exactly one history entry, failing on zero or on several.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        val result = driver.top as ScanResultActivityScanOS
        assertEquals("二维码扫描", result.findViewById<TextView>(R.id.title_re).text.toString())
        assertEquals("https://example.com/qr?id=42", result.findViewById<TextView>(R.id.tv_scan_content).text.toString())
        assertEquals(View.GONE, result.findViewById<View>(R.id.tv_jd).visibility)
        assertEquals("https://example.com/qr?id=42", ScanResultUtilsOS.getHistoryList().single().result)
    }

    @Test
    fun aRefusedCameraPermissionShowsTheWarning() {
        openHome()
        driver.tap("二维码扫描").answerPermissions(false)

        assertTrue(driver.dialogs().single() is PermissionWarningDialog)
        assertTrue(driver.top is MainActivityZs)
    }

    @Test
    fun theShortcutOpensTheScannerAndBackLeavesWithNothingAfter() {
        // This extra value is the one the third dynamic shortcut carries in SplashActivityZsTest,
        // so this is the shortcut's path into the scanner.
        driver.start(MainActivityZs::class.java, Intent().putExtra("intent", "QrCodeScan"))
        val scanner = driver.top as ScanActivity

        driver.back()

        // Back from the scanner must report RESULT_CANCELED, return to the home screen and store
        // no history.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).resultCode)
        assertTrue(driver.top is MainActivityZs)
        assertTrue(ScanResultUtilsOS.getHistoryList().isEmpty())
    }
}
