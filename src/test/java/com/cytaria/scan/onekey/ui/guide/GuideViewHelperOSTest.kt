/*
 * Checks the guide overlay in two ways. The first test builds a GuideViewHelperOS on the home
 * screen with three targets, one of them hidden, and follows show, layout, taps and dismissal. The
 * second draws a lone GuideViewOS onto a canvas that records each bitmap's destination rectangle,
 * to check the size of the first frame.
 */
package com.cytaria.scan.onekey.ui.guide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ui.MainActivityZs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class GuideViewHelperOSTest : AppTest() {

    @Test
    fun theGuideDimsTheScreenAfterLayoutAndStepsThroughTheVisibleViews() {
        val driver = AppDriver()
        val main = driver.start(MainActivityZs::class.java)
        val decor = main.window.decorView as ViewGroup
        // Hiding ll_two before the helper is built shows that a GONE target is passed over: a
        // single tap moves the guide straight to step 2.
        main.findViewById<View>(R.id.ll_two).visibility = View.GONE
        var dismissed = false
        val helper = GuideViewHelperOS(main)
            .addView(R.id.ll_one, 0)
            .addView(R.id.ll_two, 1)
            .addView(R.id.ll_three, 2)
            .dismiss { dismissed = true }
            .listenter()

        // show alone must not attach the overlay; it is expected to join the decor view only after
        // a layout request and a short wait.
        helper.show()
        assertFalse(helper.mGuideViewOS.parent === decor)
        decor.requestLayout()
        driver.wait(100)
        assertTrue(helper.mGuideViewOS.parent === decor)

        driver.tap(helper.mGuideViewOS)
        assertEquals(2, helper.mGuideViewOS.currentStep)
        assertFalse(dismissed)

        // A tap on the last step runs the dismiss callback and takes the overlay out of the decor
        // view.
        driver.tap(helper.mGuideViewOS)
        assertTrue(dismissed)
        assertFalse(helper.mGuideViewOS.parent === decor)
    }

    @Test
    fun theFirstStepFrameIsTheTargetWidthPlusItsMarginAndKeepsTheGuideShape() {
        val guide = GuideViewOS(RuntimeEnvironment.getApplication())
        val target = View(guide.context)
        // Measuring fixes the target at 200 by 50 px without any layout pass.
        target.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
        guide.setView(target, 0)
        val frames = mutableListOf<RectF>()
        // The anonymous Canvas subclass records the destination of each drawBitmap call that takes
        // a RectF, in call order, instead of drawing.
        guide.onDraw(object : Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)) {
            override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) {
                frames.add(RectF(dst))
            }
        })

        // Expected width is 200 plus toPx(11f), and the height keeps mBitmap11's aspect ratio. For
        // example, if toPx(11f) gave 50 and the bitmap were 100 by 40, the width is 250 and the
        // height is 250 * 40 / 100 = 100.
        val width = 200 + guide.toPx(11f)
        assertEquals(width.toFloat(), frames[0].width())
        assertEquals((width * guide.mBitmap11.height / guide.mBitmap11.width).toFloat(), frames[0].height())
    }
}
