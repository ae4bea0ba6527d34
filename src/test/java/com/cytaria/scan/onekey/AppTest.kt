package com.cytaria.scan.onekey

import android.os.Looper
import android.os.SystemClock
import com.bumptech.glide.Glide
import com.cytaria.scan.onekey.server.StandInApiServer
import com.umeng.commonsdk.UMConfigure
import org.junit.After
import java.io.File
import java.net.ServerSocket
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rx.Scheduler
import rx.plugins.RxJavaHooks

/**
 * Base of the app's tests: the stand-in API server runs on a free localhost port and the app's
 * setting points at it; what outlives one test's Application (Koin, Glide) is reset after it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun pointAppAtServer() {
        // Set before every test, since useServer may have changed it in an earlier test.
        System.setProperty(HOST_PROPERTY, server.baseUrl())
        // RxView's double-tap guard keeps the app's clock, not the wall clock
        RxJavaHooks.setOnComputationScheduler { scheduler ->
            object : Scheduler() {
                override fun now(): Long {
                    return SystemClock.uptimeMillis()
                }

                override fun createWorker(): Worker {
                    return scheduler.createWorker()
                }
            }
        }
    }

    @After
    fun resetApp() {
        // Koin refuses to start twice, so the next test's Application could not start it.
        stopKoin()
        // Glide is a process-wide singleton built from the previous Application.
        Glide.tearDown()
        RxJavaHooks.reset()
        // So the next test starts with UMConfigure.isInit() false.
        UMConfigure.reset()
    }

    companion object {
        const val HOST_PROPERTY = "onekey.api.host"

        /**
         * Started once and shared by all tests in the JVM; port 0 picks a free port.
         */
        val server: StandInApiServer by lazy { StandInApiServer.start(0) }

        /**
         * Runs the main looper until the condition holds, letting background work (the server,
         * tesseract) come back; fails after timeoutMs of real time.
         */
        fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (true) {
                // Unlike AppDriver.waitUntil, this does not advance the app clock; it only runs
                // what is already due.
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
                // Real time lets the server and worker threads answer.
                Thread.sleep(20)
            }
        }

        fun latestToast(): String? {
            return ShadowToast.getTextOfLatestToast()
        }

        /** Runs the action, then waits for a new toast with this text. */
        fun AppDriver.expectToast(text: String, action: AppDriver.() -> Unit) {
            // Counting toasts, not only comparing text, is needed because the same text may
            // already be the latest toast.
            val before = ShadowToast.shownToastCount()
            action()
            waitUntil { ShadowToast.shownToastCount() > before && latestToast() == text }
        }

        /** Points the app at another server for the rest of this test. */
        fun useServer(baseUrl: String) {
            System.setProperty(HOST_PROPERTY, baseUrl)
        }

        /** A stand-in server answering from a data file of the tests' own (src/test/resources). */
        fun startServer(dataFile: String): StandInApiServer {
            // The file must be on the test classpath; otherwise this throws.
            return StandInApiServer.start(0, File(AppTest::class.java.getResource("/$dataFile")!!.toURI()))
        }

        /** An address where no server listens. */
        fun downServerUrl(): String {
            // The socket closes when use returns, so nothing listens on that port unless something
            // else takes it.
            return ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        }
    }
}
