/*
 * Checks SpeedTestViewOS: its size when measured with no constraint, the animated value of its
 * needle, and that it lays out and draws into a bitmap without throwing.
 */
package com.cytaria.scan.onekey.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer

class SpeedTestViewOSTest : AppTest() {

    @Test
    fun theNeedleMovesToTheValueAndTheGaugeMeasuresAndDraws() {
        val context = RuntimeEnvironment.getApplication()
        val density = context.resources.displayMetrics.density
        val gauge = SpeedTestViewOS(context)
        gauge.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // With no constraint, the width is 220 dp and the height 50 dp less. At density 2 that
        // gives 440 by 340 pixels.
        assertEquals((220 * density).toInt(), gauge.measuredWidth)
        assertEquals(gauge.measuredWidth - (50 * density).toInt(), gauge.measuredHeight)

        // With the Choreographer paused, animation frames advance only as the driver's waits move
        // the clock.
        ShadowChoreographer.setPaused(true)
        gauge.setCreditValue(2048f)
        AppDriver().wait(150)
        // Setting 2048 must animate creditValue toward 2.0, so after 150 ms it lies in between,
        // and after a further 500 ms it has settled.
        assertEquals(true, gauge.creditValue in 0.1..1.9)
        AppDriver().wait(500)
        assertEquals(2.0, gauge.creditValue, 0.0)

        gauge.layout(0, 0, gauge.measuredWidth, gauge.measuredHeight)
        gauge.draw(Canvas(Bitmap.createBitmap(gauge.measuredWidth, gauge.measuredHeight, Bitmap.Config.ARGB_8888)))
    }
}
