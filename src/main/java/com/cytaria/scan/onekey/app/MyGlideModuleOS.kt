/*
 * Supplies Glide's default request options, with manifest module parsing turned off.
 * `applyOptions` picks a decode format from the device's RAM class and passes it to `swap`.
 */
package com.cytaria.scan.onekey.app

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

class MyGlideModuleOS : AppGlideModule () {
    override fun isManifestParsingEnabled(): Boolean = false

    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions()
        // On low-RAM devices, RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so a
        // 1000x1000 bitmap takes about 2 MB instead of 4 MB.
        requestOptions.swap(
            if ((context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888,
            builder
        )
    }

    /**
     * Sets the format and disallows hardware bitmaps on the receiver, then installs it as the
     * builder's defaults.
     */
    @SuppressLint("CheckResult")
    fun RequestOptions.swap(format: DecodeFormat, builder: GlideBuilder) {
        format(format)
        disallowHardwareConfig()
        builder.setDefaultRequestOptions(this)
    }

}
