package com.cytaria.scan.onekey

import android.os.Looper
import android.os.SystemClock
import com.bumptech.glide.Glide
import com.cytaria.scan.onekey.server.StandInApiServer
import com.umeng.commonsdk.UMConfigure
import org.junit.After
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
        System.setProperty(HOST_PROPERTY, server.baseUrl())
        UMConfigure.reset()
        // RxView's double-tap guard keeps the app's clock, not the wall clock
        RxJavaHooks.setOnComputationScheduler { scheduler ->
            object : Scheduler() {
                override fun now() = SystemClock.uptimeMillis()
                override fun createWorker(): Worker = scheduler.createWorker()
            }
        }
    }

    @After
    fun resetApp() {
        stopKoin()
        Glide.tearDown()
        RxJavaHooks.reset()
    }

    companion object {
        const val HOST_PROPERTY = "onekey.api.host"

        val server: StandInApiServer by lazy { StandInApiServer.start(0) }

        /**
         * Runs the main looper until the condition holds, letting background work (the server,
         * tesseract) come back; fails after timeoutMs of real time.
         */
        fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
                Thread.sleep(20)
            }
        }

        fun latestToast(): String? = ShadowToast.getTextOfLatestToast()
    }
}
