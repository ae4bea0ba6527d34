package com.cytaria.scan.onekey.util

import android.os.Build
import java.util.UUID

object DeviceUtils {
    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    /**
     * A random id made on first use and kept, so it stays the same for this install.
     */
    fun getUniqueDeviceId(): String {
        val stored = MmkvUtilOS.getString("unique_device_id")
        // An empty stored value counts as none and is replaced.
        if (!stored.isNullOrEmpty()) {
            return stored
        }
        // 32 hex digits: the UUID without its hyphens.
        val id = UUID.randomUUID().toString().replace("-", "")
        MmkvUtilOS.set("unique_device_id", id)
        return id
    }
}
