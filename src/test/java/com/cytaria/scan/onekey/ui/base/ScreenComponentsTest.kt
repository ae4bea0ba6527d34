package com.cytaria.scan.onekey.ui.base

import android.content.ComponentName
import android.content.Intent
import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.borad.OSReceiver
import com.cytaria.scan.onekey.dialog.LoadingDialog
import com.cytaria.scan.onekey.ui.MainActivityZs
import com.cytaria.scan.onekey.ui.ProgressDialogFragmentScan
import com.cytaria.scan.onekey.ui.jpush.JDActivity
import com.cytaria.scan.onekey.ui.jpush.JGService
import com.cytaria.scan.onekey.ui.mine.AboutUsActivityScanOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ScreenComponentsTest : AppTest() {
    private val driver = AppDriver()

    @Test
    fun thePushComponentsStartAsTheManifestDeclaresThem() {
        val packageManager = driver.app.packageManager
        packageManager.getActivityInfo(ComponentName(driver.app, JDActivity::class.java), 0)
        packageManager.getServiceInfo(ComponentName(driver.app, JGService::class.java), 0)
        packageManager.getReceiverInfo(ComponentName(driver.app, OSReceiver::class.java), 0)

        assertTrue(driver.start(JDActivity::class.java).isFinishing)
        assertNull(Robolectric.buildService(JGService::class.java).create().get().onBind(Intent()))
        OSReceiver().onReceive(driver.app, Intent().putExtra("wake_type", 1))
    }

    @Test
    fun theProgressDialogShowsOnceAndHides() {
        val screen = driver.start(AboutUsActivityScanOS::class.java)

        screen.showProgressDialog(1)
        driver.settle()
        screen.showProgressDialog(1)
        driver.settle()
        val progress = screen.supportFragmentManager.fragments.filterIsInstance<ProgressDialogFragmentScan>()
        assertEquals(1, progress.size)
        assertTrue(progress.single().dialog!!.isShowing)

        screen.dismissProgressDialog()
        driver.settle()
        assertTrue(screen.supportFragmentManager.fragments.none { it is ProgressDialogFragmentScan })
    }

    @Test
    fun theMainScreensLoadingDialogClosesItself() {
        driver.start(MainActivityZs::class.java)
        assertTrue(driver.dialogs().single() is LoadingDialog)

        driver.wait(LoadingDialog.SHOW_TIME)
        assertFalse(driver.dialogs().any { it is LoadingDialog })
    }
}
