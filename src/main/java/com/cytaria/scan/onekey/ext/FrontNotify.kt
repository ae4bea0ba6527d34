/*
 * Builds and posts one ongoing notification that reopens the app through SplashActivityZs. From
 * Android 8 on, the channel is created on every call, and creating it again with the same id adds
 * no second channel. Every post uses NOTIFICATION_ID, so a later call replaces the earlier
 * notification instead of adding another.
 */
package com.cytaria.scan.onekey.ext

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ui.splash.SplashActivityZs

object FrontNotify {
    private const val CHANNEL_ID = "front_notify"
    /**
     * Public, so other code can cancel or replace this same notification by its id.
     */
    const val NOTIFICATION_ID = 1001

    /**
     * Posts the app's notification on its own channel; tapping it opens the app.
     */
    fun showNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val intent = Intent(context, SplashActivityZs::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_IMMUTABLE stops the sender from altering the intent, and apps targeting Android 12
        // or later must choose a mutability flag.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        // setOngoing stops the user from swiping the notification away, and the channel's
        // IMPORTANCE_LOW shows it without sound.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.icon_scan_text)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("文字识别、证件处理、二维码扫描")
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }
}
