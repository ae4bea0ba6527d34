/*
 * Runs the update check against several server setups: a started server serving
 * update-api-data.json, the default server, a server serving empty-api-data.json, and a down
 * server. showsNewVersion looks for a NewVersionDialogOS among the open dialogs. The home screen
 * is expected to check on start, and the 检查更新 row on tap. Each extra server is stopped in finally,
 * so a failing assertion does not leave it running.
 */
package com.cytaria.scan.onekey.ui.mine

import com.cytaria.scan.onekey.AppDriver
import com.cytaria.scan.onekey.AppTest
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.dialog.NewVersionDialogOS
import com.cytaria.scan.onekey.ui.MainActivityZs
import com.cytaria.scan.onekey.ui.home.HomeFragmentScanOS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The update check: the home screen asks on start, the settings row asks on tap.
 */
class UpdateCheckTest : AppTest() {
    private val driver = AppDriver()

    private fun showsNewVersion(): Boolean {
        return driver.dialogs().any { it is NewVersionDialogOS }
    }

    @Test
    fun aNewerVersionIsShownOnTheHomeScreenAndInSettings() {
        // With this data, the dialog is expected to show V1.0.4 and the note 新增证件扫描.
        val updateServer = startServer("update-api-data.json")
        try {
            useServer(updateServer.baseUrl())
            driver.start(MainActivityZs::class.java)
            driver.waitUntil { showsNewVersion() }
            driver.find("V1.0.4")
            driver.find("新增证件扫描")

            driver.start(ProtectActivityScanOS::class.java).also { driver.tap("检查更新") }
            driver.waitUntil { showsNewVersion() }
            driver.find("V1.0.4")
        } finally {
            updateServer.stop()
        }
    }

    @Test
    fun theInstalledVersionIsLatestSoHomeShowsNothingAndSettingsSaysSo() {
        val main = driver.start(MainActivityZs::class.java)
        val home = main.supportFragmentManager.findFragmentById(R.id.fl_container) as HomeFragmentScanOS
        // The home fragment's view model receives the reply. With the default server its status is
        // 1, and no dialog appears.
        driver.waitUntil { home.getMViewModel().data.value != null }
        assertEquals(1, home.getMViewModel().data.value!!.status)
        assertTrue(!showsNewVersion())

        driver.start(ProtectActivityScanOS::class.java)
        driver.expectToast("您已是最新版本") { tap("检查更新") }
    }

    @Test
    fun noConfigMeansLatestAndNoServerIsAFailedCheck() {
        driver.start(ProtectActivityScanOS::class.java)
        val emptyServer = startServer("empty-api-data.json")
        try {
            useServer(emptyServer.baseUrl())
            // A reply from the empty data is treated like being on the latest version.
            driver.expectToast("您已是最新版本") { tap("检查更新") }
        } finally {
            emptyServer.stop()
        }

        useServer(downServerUrl())
        // With no server reachable, the same row toasts 检查更新失败 instead.
        driver.expectToast("检查更新失败") { wait(2000).tap("检查更新") }
    }
}
