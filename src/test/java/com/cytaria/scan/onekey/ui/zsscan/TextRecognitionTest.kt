/*
 * Drives the main screen's text-recognition flow end to end through AppDriver. A tap on an entry
 * opens the camera screen, and the picture set in driver.cameraPicture becomes the camera's
 * answer. The OCR step then runs tesseract on that picture off the main thread, and the app is
 * expected to show the result screen and store one history entry. Each test starts from a freshly
 * opened MainActivityZs and waits LoadingDialog.SHOW_TIME before tapping. Other tests cover an
 * empty or failed recognition, a missing network, a token error raised on a worker thread, and
 * launch extras that open the camera directly.
 */
package com.cytaria.scan.onekey.ui.zsscan

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.baidu.ocr.ui.camera.CameraActivity
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.config.OSAppConfig
import com.cytaria.scan.onekey.dialog.LoadingDialog
import com.cytaria.scan.onekey.ui.MainActivityZs
import com.cytaria.scan.onekey.util.MmkvUtilOS
import com.cytaria.scan.onekey.util.ScanResultUtilsOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Text recognition: the camera's picture goes through the OCR stand-in (tesseract) to the result
 * screen and the history.
 */
class TextRecognitionTest : AppTest() {
    private val driver = AppDriver()
    private lateinit var main: MainActivityZs

    @Before
    fun openHome() {
        main = driver.start(MainActivityZs::class.java)
        driver.wait(LoadingDialog.SHOW_TIME)
    }

    private fun lastCameraIntent(): Intent {
        // Finds the latest of all recorded intents that is aimed at CameraActivity; last throws if
        // none was opened, and the !! expects every recorded intent to name a component.
        return driver.openedIntents.last { it.component!!.className == CameraActivity::class.java.name }
    }

    @Test
    fun aPictureWithTextEndsOnTheResultScreenAndInTheHistory() {
        // History ids are expected to continue from the stored history_id counter: with 6 stored,
        // the new entry must get id 7, as checked below.
        MmkvUtilOS.set("history_id", 6)
        driver.cameraPicture = File(javaClass.getResource("/text-line.png")!!.toURI())

        driver.tap("文字识别")
        // The tap must leave OSAppConfig reporting a token before the camera opens.
        assertTrue(OSAppConfig.hasGotToken())
        assertEquals(FileUtilScan.getSaveFile(main).absolutePath, lastCameraIntent().getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH))
        assertEquals("general", lastCameraIntent().getStringExtra(CameraActivity.KEY_CONTENT_TYPE))
        // Recognition answers through the main looper after a background thread, so the result
        // screen appears only after some looping, not right after the tap.
        driver.waitUntil { driver.top is ScanResultActivityScanOS }

        val result = driver.top
        assertEquals("文字识别", result.findViewById<TextView>(R.id.title_re).text.toString())
        // Each recognized line is expected to end in a newline, the last one included.
        assertEquals("蓝色的河流\nScan me 2024\n", result.findViewById<TextView>(R.id.tv_scan_content).text.toString())
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.tv_jd).visibility)
        val entry = ScanResultUtilsOS.getHistoryList().single()
        assertEquals(7, entry.id)
        assertEquals("蓝色的河流\nScan me 2024\n", entry.result)
        assertTrue(File(entry.imageUrl!!).exists())
        // The time must be a four-digit year, then slash-separated two-digit month and day, a
        // space, and hours:minutes.
        assertTrue(entry.time!!.matches(Regex("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}")))
    }

    @Test
    fun aPictureWithoutTextOrNoPictureIsToldAndTheScreenCloses() {
        val blank = File(main.cacheDir, "blank.png")
        // A plain white 300x100 image holds no text, so tesseract yields no lines and the
        // empty-result toast is expected.
        val image = BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color.WHITE; fillRect(0, 0, 300, 100) }
        ImageIO.write(image, "png", blank)

        driver.cameraPicture = blank
        driver.expectToast("识别结果为空，请重新扫描！") { tap("证件处理") }
        assertTrue(driver.top is MainActivityZs)

        // the camera answers OK but wrote nothing: the OCR error is no JSON
        FileUtilScan.getSaveFile(main).delete()
        // This file is never written, so the app must handle a recognition error rather than a
        // result, and it must give a different toast.
        driver.cameraPicture = File(main.cacheDir, "none.png")
        driver.expectToast("识别异常，请重新扫描！") { wait(2000).tap("文字识别") }
        assertTrue(driver.top is MainActivityZs)
        // Neither failed attempt may leave a history entry behind.
        assertTrue(ScanResultUtilsOS.getHistoryList().isEmpty())
    }

    @Test
    fun withoutNetworkTheAppSaysSoAndOpensNoCamera() {
        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both the default network and the active NetworkInfo are turned off, so whichever of the
        // two the app checks, it sees no connection.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)

        driver.expectToast("请检查网络是否连接!") { tap("文字识别") }

        assertTrue(driver.openedIntents.none { it.component!!.className == CameraActivity::class.java.name })
    }

    @Test
    fun aTokenErrorIsToldOnTheMainThreadAndTheWorkerGoesOn() {
        // the OCR SDK answers a token request on its own thread
        val worker = Thread { OcrUtilScan.toToast(main, "请检查网络是否连接!") }.apply { isDaemon = true }
        // toToast is called off the main thread, so it must hand the toast to the main thread and
        // return; the worker has to end within 2 s. It is a daemon, so a hung worker cannot keep
        // the test JVM alive.
        worker.start()
        worker.join(2000)
        assertFalse(worker.isAlive)
        waitUntil { latestToast() == "请检查网络是否连接!" }
    }

    @Test
    fun theShortcutExtrasOpenTheCameraOnCreateAndOnANewIntent() {
        main.finish()
        // The first activity is finished and the driver settled, so the launch with the
        // DocumentScan extra creates a fresh MainActivityZs.
        driver.settle().start(MainActivityZs::class.java, Intent().putExtra("intent", "DocumentScan"))
        assertEquals("general", lastCameraIntent().getStringExtra(CameraActivity.KEY_CONTENT_TYPE))
        val opened = driver.openedIntents.size

        driver.start(MainActivityZs::class.java, Intent().putExtra("intent", "TextScan"))
        // A second start with the TextScan extra must add exactly two intents, the last one aimed
        // at CameraActivity.
        assertEquals(opened + 2, driver.openedIntents.size)
        assertEquals(CameraActivity::class.java.name, driver.openedIntents.last().component!!.className)
    }
}
