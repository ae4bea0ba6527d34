/*
 * Returns the version name built into the app, without asking the package manager.
 */
package com.cytaria.scan.onekey.util

import com.cytaria.scan.onekey.BuildConfig

object AppUtils {
    fun getAppVersionName(): String {
        return BuildConfig.VERSION_NAME
    }
}
