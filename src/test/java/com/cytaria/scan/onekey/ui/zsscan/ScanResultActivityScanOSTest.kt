/*
 * Tests the result screen's copy, export, share and proofread actions. openResult starts the
 * screen through actionStart from another activity, with type 2 and one WordsResultBean per line,
 * and returns it once the driver has settled. exportTxt walks the export dialog to a TXT file,
 * which share requires before it sends the file through a chooser with a file provider URI.
 * Proofreading is followed from real recognition of a test image on the main screen. Unchanged
 * text leaves screen and history as they are, and changed text replaces both.
 */
package com.cytaria.scan.onekey.ui.zsscan

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.baidu.ocr.ui.util.PermissionWarningDialog
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.bean.ScanBeanOS
import com.cytaria.scan.onekey.dialog.LoadingDialog
import com.cytaria.scan.onekey.dialog.TextDCDialogOS
import com.cytaria.scan.onekey.ui.MainActivityZs
import com.cytaria.scan.onekey.ui.mine.AboutUsActivityScanOS
import com.cytaria.scan.onekey.util.ScanResultUtilsOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The actions of the result screen: copy, export, share and proofread.
 */
class ScanResultActivityScanOSTest : AppTest() {
    private val driver = AppDriver()

    private fun openResult(text: String): ScanResultActivityScanOS {
        // AboutUsActivityScanOS only serves as the calling activity for actionStart.
        val caller = driver.start(AboutUsActivityScanOS::class.java)
        // Splitting on newline gives one WordsResultBean per line; text without a newline yields a
        // single bean.
        val words = text.split("\n").map { ScanBeanOS.WordsResultBean().apply { words = it } }.toMutableList()
        // a QR code's result (type 2)
        ScanResultActivityScanOS.actionStart(caller, 2, null, text, words)
        driver.settle()
        return driver.top as ScanResultActivityScanOS
    }

    private fun exportTxt(result: ScanResultActivityScanOS) {
        // Export asks for storage permissions first. Choosing TXT must show the selected icon
        // iv_dc_s on that row and the unselected iv_dc on the PDF row, and 确定 closes the dialog
        // with a toast.
        driver.tap("导出").answerPermissions(true)
        // one dialog for the two storage permissions
        val dialog = driver.dialogs().single() as TextDCDialogOS
        driver.tap(dialog.findViewById<View>(R.id.rl_txt))
        assertEquals(R.mipmap.iv_dc_s, shadowOf(dialog.findViewById<ImageView>(R.id.iv_txt).background).createdFromResId)
        assertEquals(R.mipmap.iv_dc, shadowOf(dialog.findViewById<ImageView>(R.id.iv_pdf).background).createdFromResId)
        driver.expectToast("导出成功!") { tap(dialog.findViewById<View>(R.id.tv_sure)) }
        assertTrue(driver.dialogs().isEmpty())
    }

    @Test
    fun copyPutsTheTextOnTheClipboard() {
        val result = openResult("复制这段文字")

        driver.expectToast("复制成功") { tap("复制") }

        val clipboard = result.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("复制这段文字", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun exportWritesTheTextFileOrWarnsWhenRefused() {
        val result = openResult("导出的文字")

        exportTxt(result)

        // The file is written to filesDir and named after the history id and the app name; for
        // history id 7 it is 7-, then the app name, then .txt.
        val file = File(result.filesDir, "${result.historyId}-${result.getString(R.string.app_name)}.txt")
        assertEquals("导出的文字", file.readText())

        // taken back in the system settings, then refused
        shadowOf(driver.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        driver.wait(2000).tap("导出").answerPermissions(false)
        assertTrue(driver.dialogs().single() is PermissionWarningDialog)
    }

    @Test
    fun shareNeedsAnExportAndThenSendsTheFile() {
        val result = openResult("分享的文字")
        val share = result.findViewById<View>(R.id.iv_share)
        // Before any export, tapping share only toasts and sends no intent.
        driver.expectToast("请先导出指定格式，再分享!") { tap(share) }
        assertTrue(driver.externalIntents.isEmpty())

        exportTxt(result)
        driver.wait(2000).tap(share)

        // The sent intent is a chooser wrapping an ACTION_SEND intent. Its stream URI is under the
        // app's file provider authority and reads back the exported text.
        val chooser = driver.externalIntents.single()
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.cytaria.scan.onekey.fileprovider", uri.authority)
        assertEquals("分享的文字", result.contentResolver.openInputStream(uri)!!.reader().readText())
    }

    @Test
    fun proofreadingReplacesTheTextOnlyWhenItChanged() {
        // as the app gets there: the main screen, 文字识别, the camera's picture and its recognition
        driver.start(MainActivityZs::class.java)
        // The camera picture is set before 文字识别 is tapped, so recognition reads this image. Its
        // expected result is two lines, each ending in a newline.
        driver.wait(LoadingDialog.SHOW_TIME).cameraPicture = File(javaClass.getResource("/text-line.png")!!.toURI())
        driver.tap("文字识别").waitUntil { driver.top is ScanResultActivityScanOS }
        val result = driver.top
        val scanned = "蓝色的河流\nScan me 2024\n"
        assertEquals(scanned, ScanResultUtilsOS.getHistoryList().single().result)

        driver.tap("校对")
        val check = driver.top as CheckResultActivityScanOS
        assertEquals(scanned, check.findViewById<EditText>(R.id.et_scan_content).text.toString())
        // Finishing without edits returns to the same result screen with the text unchanged.
        driver.tap("完成")
        assertEquals(result, driver.top)
        assertEquals(scanned, result.findViewById<TextView>(R.id.tv_scan_content).text.toString())

        // Editing and finishing updates both the screen and the single history entry, and does not
        // add a second entry.
        driver.wait(2000).tap("校对").type(R.id.et_scan_content, "Edited text").tap("完成")

        assertEquals(result, driver.top)
        assertEquals("Edited text", result.findViewById<TextView>(R.id.tv_scan_content).text.toString())
        assertEquals("Edited text", ScanResultUtilsOS.getHistoryList().single().result)
    }
}
