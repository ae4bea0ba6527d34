package com.cytaria.scan.onekey.util

import android.content.Context
import com.cytaria.scan.onekey.BuildConfig

object ChannelUtilOS {
    /**
     * The build's channel, its product flavor.
     */
    fun getChannel(context: Context): String {
        // Fixed at build time, the same for every call.
        return BuildConfig.FLAVOR
    }
}
