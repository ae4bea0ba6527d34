/*
 * Checks the app's Glide module. With normal RAM, loads prefer ARGB_8888 without hardware bitmaps
 * and a real image reaches an ImageView. Once Glide is torn down and the device reports low RAM,
 * the Glide built next prefers RGB_565.
 */
package com.cytaria.scan.onekey.app

import android.app.ActivityManager
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.ui.zsscan.TxtDetailActivityScanOS
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class GlideTest : AppTest() {

    @Test
    fun theAppModuleSetsTheFormatByRamAndGlideAppLoadsIntoAView() {
        val driver = AppDriver()
        val screen = driver.start(TxtDetailActivityScanOS::class.java)
        val requests = GlideApp.with(screen)
        assertEquals(DecodeFormat.PREFER_ARGB_8888, requests.load("x").options.get(Downsampler.DECODE_FORMAT))
        assertEquals(false, requests.load("x").options.get(Downsampler.ALLOW_HARDWARE_CONFIG))

        // Fixed layout params give Glide a target size, so the load can complete without a layout
        // pass.
        val view = ImageView(screen).apply { layoutParams = ViewGroup.LayoutParams(100, 50) }
        requests.load(File(javaClass.getResource("/text-line.png")!!.toURI())).into(view)
        driver.waitUntil { view.drawable != null }

        // Tearing down makes the next GlideApp.with build Glide anew, so it reads the low-RAM flag
        // set below.
        Glide.tearDown()
        val activityManager = driver.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).setIsLowRamDevice(true)
        assertEquals(DecodeFormat.PREFER_RGB_565, GlideApp.with(driver.app).load("x").options.get(Downsampler.DECODE_FORMAT))
    }
}
