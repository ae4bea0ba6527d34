/*
 * Tests the web page screen, which takes a storage key under ARG_URL and a type under ARG_TYPE,
 * and loads a URL looked up from that key. openPage builds that intent, loadedUrl reads the shadow
 * WebView's last loaded URL, and waitForLoad waits until one is set. The tests show that the
 * splash stores four agreement URLs under their keys. They show type 0 fetching anew and
 * overwriting the stored URL, and type 1 using a stored URL and fetching only when none is stored.
 * They also check the error address on failure, and which type each entry point passes.
 */
package com.cytaria.scan.onekey.ui.web

import android.content.Intent
import android.webkit.WebView
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ui.mine.ProtectActivityScanOS
import com.cytaria.scan.onekey.util.MmkvUtilOS
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OSActivityScanTest : AppTest() {
    private val driver = AppDriver()

    private fun openPage(key: String, type: Int): OSActivityScan {
        return driver.start(
            OSActivityScan::class.java,
            Intent().putExtra(WebHelperOS.ARG_URL, key).putExtra(WebHelperOS.ARG_TYPE, type)
        )
    }

    private fun loadedUrl(page: OSActivityScan): String? {
        return shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
    }

    /**
     * Returns the loaded URL once the WebView has one; it is used wherever loading waits on a
     * fetch.
     */
    private fun waitForLoad(page: OSActivityScan): String {
        driver.waitUntil { loadedUrl(page) != null }
        return loadedUrl(page)!!
    }

    @Test
    fun splashStoresEachAgreementUrlUnderItsKey() {
        driver.launch()
        // The test waits on detailed_list_agreement alone and then expects the other three keys to
        // be stored already.
        driver.waitUntil { MmkvUtilOS.getString("detailed_list_agreement") != null }

        val base = server.baseUrl()
        assertEquals(base + "agreement/privacy.html", MmkvUtilOS.getString("privacy_agreement"))
        assertEquals(base + "agreement/user.html", MmkvUtilOS.getString("user_agreement"))
        assertEquals(base + "agreement/sdk-list.html", MmkvUtilOS.getString("sdk_list_agreement"))
        assertEquals(base + "agreement/detailed-list.html", MmkvUtilOS.getString("detailed_list_agreement"))
    }

    @Test
    fun typeZeroFetchesAgainAndLoadsTheNewUrl() {
        // An old URL is stored first. Loading the server's URL shows type 0 ignored it and fetched
        // again, and the store now holds the new one.
        MmkvUtilOS.set("user_agreement", "http://old.example/user.html")

        val page = openPage("user_agreement", 0)

        assertEquals(server.baseUrl() + "agreement/user.html", waitForLoad(page))
        assertEquals(server.baseUrl() + "agreement/user.html", MmkvUtilOS.getString("user_agreement"))
    }

    @Test
    fun typeOneLoadsTheStoredUrlAndFetchesOnlyWhenNoneIsStored() {
        MmkvUtilOS.set("privacy_agreement", "http://stored.example/privacy.html")
        // With a URL stored, type 1 loads it at once without waiting. With none stored for
        // sdk_list_agreement, it fetches and loads the server's address.
        assertEquals("http://stored.example/privacy.html", loadedUrl(openPage("privacy_agreement", 1)))

        assertEquals(server.baseUrl() + "agreement/sdk-list.html", waitForLoad(openPage("sdk_list_agreement", 1)))
    }

    @Test
    fun anUnknownKeyOrNoUrlLoadsTheErrorAddress() {
        // server down: nothing gets stored
        useServer(downServerUrl())
        // With the server down and nothing stored, type 0 ends on the error address.
        assertEquals("https://error/", waitForLoad(openPage("detailed_list_agreement", 0)))

        useServer(server.baseUrl())
        // With the server back, a key the server does not provide still gives the error address.
        assertEquals("https://error/", waitForLoad(openPage("other_agreement", 0)))
    }

    @Test
    fun theAgreementDialogLinksAndTheSettingsRowsOpenThePages() {
        // The consent dialog's links open the pages as type 1, and the settings rows open them as
        // type 0.
        driver.launch().tapLink("《隐私政策》")
        assertPageOpened("privacy_agreement", 1)
        driver.back().tapLink("《用户服务协议》")
        assertPageOpened("user_agreement", 1)

        driver.start(ProtectActivityScanOS::class.java)
        driver.tap("用户协议")
        assertPageOpened("user_agreement", 0)
        driver.back().tap("隐私政策")
        assertPageOpened("privacy_agreement", 0)
    }

    private fun assertPageOpened(key: String, type: Int) {
        val page = driver.top as OSActivityScan
        // mUrl holds the key that was passed in, not a URL.
        assertEquals(key, page.mUrl)
        assertEquals(type, page.mType)
    }
}
