/*
 * Sets up app-wide services when the process starts. The application context goes into the
 * companion `CONTEXT` in every process. The rest runs only in the process whose name equals
 * `PROCESSNAME`: Koin, then Umeng analytics if `OSAppConfig.isAgree()` is true, then MMKV, a
 * notification, lifecycle registration and the stored channel. As a lifecycle callback, the class
 * hands each resumed activity to `ActivityUtilScan.addActivity` and each destroyed one to
 * `finishActivity`.
 */
package com.cytaria.scan.onekey.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import com.cytaria.scan.onekey.config.OSAppConfig
import com.cytaria.scan.onekey.ext.FrontNotify
import com.cytaria.scan.onekey.util.ActivityUtilScan
import com.cytaria.scan.onekey.util.ChannelUtilOS
import com.cytaria.scan.onekey.util.MmkvUtilOS
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import androidx.multidex.MultiDex
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class MyApplicationOS : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * The running process name is compared against this value, and any other process of the app
     * skips everything in onCreate after `CONTEXT`.
     */
    val PROCESSNAME = "com.cytaria.scan.onekey"

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // This is assigned before the process check, so `CONTEXT` is readable in every process.
        CONTEXT =  applicationContext
        // A null name from `getProcessName` makes `equals` false, so setup is skipped.
        if (!TextUtils.equals(PROCESSNAME, getProcessName(this))) {
            return
        }
        // 初始化KOIN
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@MyApplicationOS)
            modules(appModule)
        }
        if (OSAppConfig.isAgree()) {
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtilOS.getChannel(this))
            UMConfigure.init(
                this,
                "YOUR_UMENG_APP_KEY",
                ChannelUtilOS.getChannel(this),
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            UMConfigure.setProcessEvent(true)
        }
        // MMKV is initialized ahead of the `MmkvUtilOS` channel write at the end of onCreate.
        MMKV.initialize(this)
        FrontNotify.showNotification(this)
        registerActivityLifecycleCallbacks(this)
        MmkvUtilOS.set("dst_chl", ChannelUtilOS.getChannel(this))
    }


    /**
     * On API 28 and later this asks the platform. Earlier versions read the first line of
     * /proc/self/cmdline and trim trailing NUL and whitespace, since those characters are <= ' '.
     * Any exception, including a null line, is caught and gives null.
     */
    private fun getProcessName(cxt: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        try {
            val reader = BufferedReader(FileReader(File("/proc/self/cmdline")))
            val processName = reader.use { it.readLine() }
            return processName.trim { it <= ' ' }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }


    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityUtilScan.getInstance().finishActivity(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {
        // Activities are added on resume, not on creation, so one that never resumes is never
        // passed in.
        ActivityUtilScan.getInstance().addActivity(activity)
    }


    companion object {
        /**
         * Reading this before onCreate assigns it throws IllegalStateException.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

}
