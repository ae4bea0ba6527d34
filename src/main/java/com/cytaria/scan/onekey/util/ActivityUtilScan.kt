package com.cytaria.scan.onekey.util

import android.app.Activity

/**
 * Keeps the activities that are alive, so the app can close them all at once.
 */
class ActivityUtilScan private constructor() {
    /**
     * Holds strong references: an activity stays here until finishActivity or popAllActivity drops
     * it.
     */
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        // Adding the same activity twice keeps one entry.
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    /**
     * Drops the activity from the list, once it is going away.
     */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun popAllActivity() {
        // A copy is walked, so a removal during finish() can't disturb the loop.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = ActivityUtilScan()

        fun getInstance(): ActivityUtilScan {
            return instance
        }
    }
}
