/*
 * Checks that the update check's request carries the common headers, with the channel taken from
 * the store after the app has started.
 */
package com.cytaria.scan.onekey.api

import android.os.Build
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.ui.mine.ProtectActivityScanOS
import com.cytaria.scan.onekey.util.MmkvUtilOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CommonHeadersTest : AppTest() {

    @Test
    fun everyRequestCarriesTheCommonHeadersWithTheStoredChannel() {
        // Starting the app stores oppo as the channel, and overwriting it shows that the header
        // follows the stored value.
        assertEquals("oppo", MmkvUtilOS.getString("dst_chl"))
        MmkvUtilOS.set("dst_chl", "huawei")
        val before = System.currentTimeMillis()

        val driver = AppDriver()
        driver.start(ProtectActivityScanOS::class.java)
        // The up-to-date toast marks the request as answered, so lastHeaders holds its headers.
        driver.expectToast("您已是最新版本") { tap("检查更新") }

        val headers = server.lastHeaders()
        assertEquals(Build.MANUFACTURER.toLowerCase(), headers["brand"])
        // reqtime is a millisecond clock value taken between before and this check.
        assertTrue(headers["reqtime"]!!.toLong() in before..System.currentTimeMillis())
        assertEquals("yjsmds", headers["reqappsource"])
        assertEquals("103", headers["appver"])
        assertEquals("", headers["reqimei"])
        assertEquals("huawei", headers["channel"])
    }
}
