/*
 * Tests the feedback form, which the @Before method opens fresh into page before each test. Input
 * goes through type on the phone and content fields, and submission through a tap on 提交. The
 * checks read the toast, the finishing state, or what the test server received. Valid input is
 * sent with the chosen type, trimmed content and fixed app fields. A bad phone or blank content
 * keeps the screen open and sends nothing, while a down server is toasted and still closes the
 * screen.
 */
package com.cytaria.scan.onekey.ui.mine

import android.content.ClipboardManager
import android.content.Context
import android.widget.RadioButton
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class FeedbackActivityScanOSTest : AppTest() {
    private val driver = AppDriver()
    private lateinit var page: FeedbackActivityScanOS

    @Before
    fun openFeedback() {
        page = driver.start(FeedbackActivityScanOS::class.java)
    }

    /**
     * Fills the phone field, then the content field; each submitting test calls this first.
     */
    private fun fill(phone: String, content: String) {
        driver.type(R.id.et_phone, phone).type(R.id.et_idea, content)
    }

    @Test
    fun aValidFormReachesTheServerAndTheScreenToastsItsAnswerAndCloses() {
        page.findViewById<RadioButton>(R.id.rb_gz).performClick()
        // The content is padded with spaces, and the server is expected to receive it trimmed.
        fill("13800138000", "  扫描太慢了  ")

        driver.expectToast("感谢您的反馈") { tap("提交") }

        assertTrue(page.isFinishing)
        val sent = server.feedbacks().last()
        assertEquals(3, sent["feedbackType"].asInt)
        assertEquals("扫描太慢了", sent["content"].asString)
        assertEquals("13800138000", sent["contactInformation"].asString)
        // appSource and appVersion are not typed by the user; the screen adds them to the request.
        assertEquals("yjsmds", sent["appSource"].asString)
        assertEquals("1.0.3", sent["appVersion"].asString)
    }

    @Test
    fun theTypeButtonsSetTheirTypeAndMarkTheChosenOne() {
        // Expected type codes per button are 2, 3, 99 and 1. After each click, only the clicked
        // button uses color_383838 and every other button uses color_888888.
        val types = mapOf(R.id.rb_ts to 2, R.id.rb_gz to 3, R.id.rb_qt to 99, R.id.rb_jy to 1)
        for ((button, type) in types) {
            page.findViewById<RadioButton>(button).performClick()
            assertEquals(type, page.feedbackType)
            for (other in types.keys) {
                val colour = if (other == button) R.color.color_383838 else R.color.color_888888
                assertEquals(page.getColor(colour), page.findViewById<RadioButton>(other).currentTextColor)
            }
        }
    }

    @Test
    fun aWrongPhoneOrAnEmptyContentIsRefusedOnTheScreen() {
        val before = server.feedbacks().size
        // Both numbers are refused. The first has only ten digits, and the second has eleven
        // digits but a second digit of 2.
        for (phone in listOf("1380013800", "12800138000")) {
            fill(phone, "内容")
            driver.expectToast("请输入正确的手机号码") { tap("提交") }
        }
        // Content made only of spaces counts as empty, so the empty check applies after trimming.
        fill("13800138000", "   ")
        driver.expectToast("反馈内容或者联系人不能为空") { tap("提交") }

        assertFalse(page.isFinishing)
        // None of the three refused forms reached the server.
        assertEquals(before, server.feedbacks().size)
    }

    @Test
    fun aServerThatIsDownIsToastedAndTheScreenCloses() {
        useServer(downServerUrl())
        fill("13800138000", "内容")

        // Even with the server down, the screen finishes, and the toast carries the connection
        // error text.
        driver.tap("提交").waitUntil { page.isFinishing }

        assertTrue(latestToast()!!.contains("Failed to connect"))
    }

    @Test
    fun theContactDialogCopiesTheNumber() {
        driver.tap("联系客服")
        driver.expectToast("复制成功") { tap("复制") }

        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("1234567890", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
