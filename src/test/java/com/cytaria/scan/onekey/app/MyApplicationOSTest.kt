/*
 * Checks what the Application sets up when it starts. Koin resolves a view model and a repository,
 * and the channel is stored. A notification opens the splash screen, and analytics starts only
 * once consent is saved. Also checks that ActivityUtilScan lists started activities in order,
 * drops destroyed ones, and finishes the rest on popAllActivity.
 */
package com.cytaria.scan.onekey.app

import android.app.NotificationManager
import android.content.Context
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.config.OSAppConfig
import com.cytaria.scan.onekey.ext.FrontNotify
import com.cytaria.scan.onekey.repository.MainRepositoryOS
import com.cytaria.scan.onekey.ui.mine.AboutUsActivityScanOS
import com.cytaria.scan.onekey.ui.splash.SplashActivityZs
import com.cytaria.scan.onekey.util.ActivityUtilScan
import com.cytaria.scan.onekey.util.MmkvUtilOS
import com.cytaria.scan.onekey.vm.FeedbackViewModelOS
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MyApplicationOSTest : AppTest() {

    @Test
    fun startingSetsUpKoinTheStoreTheChannelAndTheNotificationAndAnalyticsOnlyAfterConsent() {
        val app = RuntimeEnvironment.getApplication() as MyApplicationOS
        val koin = GlobalContext.get()
        assertNotNull(koin.get<FeedbackViewModelOS>())
        assertNotNull(koin.get<MainRepositoryOS>())
        assertEquals("oppo", MmkvUtilOS.getString("dst_chl"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).getNotification(FrontNotify.NOTIFICATION_ID)
        assertEquals(SplashActivityZs::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // Without a saved agreement the analytics SDK stays uninitialised.
        assertFalse(UMConfigure.isInit())

        // the next start after consent
        OSAppConfig.saveAgreement(true)
        // Koin cannot be started a second time while it is running, so it is stopped before
        // onCreate runs again.
        stopKoin()
        app.onCreate()
        assertTrue(UMConfigure.isInit())
    }

    @Test
    fun resumedActivitiesAreTrackedAndDestroyedOnesDropped() {
        // The list is private and read by reflection, and the test keeps the list object itself to
        // read it again after each change.
        val field = ActivityUtilScan::class.java.getDeclaredField("activities").apply { isAccessible = true }
        val tracked = field.get(ActivityUtilScan.getInstance()) as List<*>
        val driver = AppDriver()
        val about = driver.start(AboutUsActivityScanOS::class.java)
        val splash = driver.start(SplashActivityZs::class.java)
        // Only the last two entries are compared, since the list may already hold others.
        assertEquals(listOf(about, splash), tracked.takeLast(2))

        splash.finish()
        // settle destroys the finishing screen, which is when it must leave the list.
        driver.settle()
        assertEquals(about, tracked.last())
        assertFalse(splash in tracked)

        ActivityUtilScan.getInstance().popAllActivity()
        // This checks only that finish was called on the remaining activity.
        assertTrue(about.isFinishing)
    }
}
