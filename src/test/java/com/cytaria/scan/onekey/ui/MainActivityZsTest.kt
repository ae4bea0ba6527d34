/*
 * Checks the main screen: it opens on the home tab with the first tab selected and tinted. One
 * back press only shows a toast, and a second one within two seconds finishes it. Recreating the
 * screen closes its loading dialog and leaves a single home fragment.
 */
package com.cytaria.scan.onekey.ui

import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.dialog.LoadingDialog
import com.cytaria.scan.onekey.ui.home.HomeFragmentScanOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainActivityZsTest : AppTest() {

    @Test
    fun theHomeTabIsShownAndBackTwiceWithinTwoSecondsLeaves() {
        val driver = AppDriver()
        val main = driver.start(MainActivityZs::class.java)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fl_container) is HomeFragmentScanOS)
        assertTrue(main.findViewById<LinearLayout>(R.id.ll_one).isSelected)
        assertEquals(main.getColor(R.color.colorAccent), main.findViewById<TextView>(R.id.tv_one).currentTextColor)
        assertEquals(R.mipmap.icon_home_selected, shadowOf(main.findViewById<ImageView>(R.id.iv_one).drawable).createdFromResId)

        driver.expectToast("请再按一次退出程序") { wait(1000).back() }
        assertFalse(main.isFinishing)

        // This press follows at once in app time, well inside the two seconds after the first.
        driver.back()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theLoadingDialogClosesWithTheScreenAndARecreatedScreenHoldsOneHome() {
        val controller = Robolectric.buildActivity(MainActivityZs::class.java).setup()
        val loading = ShadowDialog.getLatestDialog() as LoadingDialog
        assertTrue(loading.isShowing)

        // Recreating destroys the old activity, so its dialog must close. The restored fragment
        // state must not add a second home fragment.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(loading.isShowing)
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is HomeFragmentScanOS })
    }
}
