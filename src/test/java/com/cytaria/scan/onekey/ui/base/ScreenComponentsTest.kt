/*
 * Checks a progress dialog shown twice exists once and is removed on dismiss. Also checks
 * MainActivityZs's loading dialog closes after LoadingDialog.SHOW_TIME of app time.
 */
package com.cytaria.scan.onekey.ui.base

import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.dialog.LoadingDialog
import com.cytaria.scan.onekey.ui.MainActivityZs
import com.cytaria.scan.onekey.ui.ProgressDialogFragmentScan
import com.cytaria.scan.onekey.ui.mine.AboutUsActivityScanOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ScreenComponentsTest : AppTest() {
    /**
     * JUnit makes a new instance of the class for each test, so every test gets a fresh driver.
     */
    private val driver = AppDriver()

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

        // wait advances app time in 100 ms steps and settles, so work delayed by SHOW_TIME has run
        // when it returns.
        driver.wait(LoadingDialog.SHOW_TIME)
        assertFalse(driver.dialogs().any { it is LoadingDialog })
    }
}
