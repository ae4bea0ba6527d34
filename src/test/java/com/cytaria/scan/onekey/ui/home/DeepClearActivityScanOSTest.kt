/*
 * Follows the deep-clean screen from its start to the finish screen, with Choreographer frames
 * paused so the counting animation can be read part way. The test reads the size the home screen
 * stored in ACOS and checks the counter and Lottie animation at 1.5 s. It then shows that back is
 * ignored during the count, and that afterwards the finish screen opens with from_statu 1. A
 * second start then closes at once and opens the finish screen directly.
 */
package com.cytaria.scan.onekey.ui.home

import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.config.ACOS
import com.cytaria.scan.onekey.ui.MainActivityZs
import com.cytaria.scan.onekey.view.NumberAnimTextViewOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer

class DeepClearActivityScanOSTest : AppTest() {
    private val driver = AppDriver()

    @Test
    fun itCountsToTheHomeScreensSizeThenOpensTheFinishScreenAndSkipsTheCountWithinFiveMinutes() {
        driver.start(MainActivityZs::class.java)
        val size = ACOS.getInstance().deepSize
        // The home screen must have stored a deepSize between 1 and 3 before the clean screen
        // opens, because the counter's final text is built from that value.
        assertTrue(size in 1.0..3.0)
        // frames only as the clock moves on, so the count can be watched
        ShadowChoreographer.setPaused(true)
        val clean = driver.start(DeepClearActivityScanOS::class.java)
        val count = clean.findViewById<NumberAnimTextViewOS>(R.id.natv)
        driver.wait(1500)
        assertTrue(clean.findViewById<LottieAnimationView>(R.id.lottie_clean).isAnimating)
        // At 1.5 s the counter must lie between 0.1 and size minus 0.1. For a size of 2.0, it must
        // read between 0.1 and 1.9 GB.
        assertTrue(count.text.removeSuffix("GB").toString().toDouble() in 0.1..size - 0.1)

        // Back during the count must not close the screen.
        driver.back()
        assertFalse(clean.isFinishing)
        driver.wait(1600)
        ShadowChoreographer.setPaused(false)

        // After 3.1 s in all, the counter shows the full size, such as 2.0GB, and the screen has
        // finished itself.
        assertEquals("${size}GB", count.text.toString())
        assertTrue(clean.isFinishing)
        val finish = driver.top as FinishActivityScanZs
        assertEquals(1, finish.intent.getIntExtra("from_statu", 0))
        assertEquals("一键清理", finish.findViewById<TextView>(R.id.tv_common_title).text.toString())
        driver.back()
        assertTrue(finish.isFinishing)

        val again = driver.start(DeepClearActivityScanOS::class.java)
        assertTrue(again.isFinishing)
        val finishAgain = driver.top as FinishActivityScanZs
        driver.tap(finishAgain.findViewById<TextView>(R.id.iv_com_back))
        assertTrue(finishAgain.isFinishing)
    }
}
