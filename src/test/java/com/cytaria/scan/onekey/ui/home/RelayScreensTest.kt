/*
 * Starts each small screen with the shared driver and checks only its visible effect. For the
 * usage sheet, that is its window placement and running frame animation. For the two relay
 * activities, it is the intents they send before finishing. For the manage-space screen, it is
 * that the manifest's entry names ManageSpaceActivityScanOS and that the screen opens.
 */
package com.cytaria.scan.onekey.ui.home

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ui.ManageSpaceActivityScanOS
import com.cytaria.scan.onekey.ui.mine.UsageDialogActivityOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The small screens: the usage sheet, the browser and settings relays, the manage-space screen.
 */
class RelayScreensTest : AppTest() {
    private val driver = AppDriver()

    @Test
    fun theUsageSheetSitsAtTheBottomFullWidthAndAnimates() {
        val usage = driver.start(UsageDialogActivityOS::class.java)

        // The usage sheet's window is set to sit at the bottom and span the full width, and its
        // AnimationDrawable must already be running.
        assertEquals(Gravity.BOTTOM, usage.window.attributes.gravity)
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, usage.window.attributes.width)
        assertTrue((usage.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)
    }

    @Test
    fun theRelaysOpenTheBrowserWhenInstalledAndTheSettingsAndAlwaysFinish() {
        // With no launcher activity registered for the browser package, the relay still finishes
        // but sends no intent.
        assertTrue(driver.start(BrowserOSActivity::class.java).isFinishing)
        assertTrue(driver.externalIntents.isEmpty())

        val browser = ComponentName("com.heytap.browser", "com.heytap.browser.Main")
        // Registering a launcher activity for that package in the shadow package manager makes the
        // browser look installed, so the next start sends exactly one intent to it.
        shadowOf(driver.app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(driver.app.packageManager).addIntentFilterForActivity(
            browser, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        )
        assertTrue(driver.start(BrowserOSActivity::class.java).isFinishing)
        assertEquals("com.heytap.browser", driver.externalIntents.single().component!!.packageName)

        // The settings relay also finishes, and its last sent intent carries
        // Settings.ACTION_SETTINGS.
        assertTrue(driver.start(EmptyOSActivity::class.java).isFinishing)
        assertEquals(Settings.ACTION_SETTINGS, driver.externalIntents.last().action)
    }

    @Test
    fun theManageSpaceScreenIsTheManifestsAndOpens() {
        // manageSpaceActivityName comes from the application info, so this checks the declaration
        // and not only that the class exists.
        val name = driver.app.applicationInfo.manageSpaceActivityName
        assertEquals(ManageSpaceActivityScanOS::class.java.name, name)

        driver.start(ManageSpaceActivityScanOS::class.java)
        assertTrue(driver.top is ManageSpaceActivityScanOS)
    }
}
