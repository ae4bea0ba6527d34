/*
 * Reports whether the device has an active network on a recognised transport, and wraps suspend
 * calls so thrown exceptions come back as results. The network check reads the ConnectivityManager
 * through the application-wide MyApplicationOS.CONTEXT. It picks the capabilities API or the older
 * NetworkInfo API by SDK level. It looks only at the transport type, not at whether the network
 * actually reaches the internet.
 */
package com.cytaria.scan.onekey.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.cytaria.scan.onekey.app.MyApplicationOS
import com.cytaria.scan.onekey.bean.base.ResultDataOS

fun isInternetAvailable(): Boolean {
    val connectivityManager = MyApplicationOS.CONTEXT
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // A missing ConnectivityManager or no active network both yield false.
        val activeNetwork = connectivityManager?.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        // A network whose only transport is something else, such as Bluetooth, yields false.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } else {
        // This path counts only Wi-Fi and mobile, so Ethernet is not accepted on older SDKs.
        val activeNetworkInfo = connectivityManager?.activeNetworkInfo ?: return false
        return activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI ||
                activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE
    }
}

// Runs the call and wraps any exception into ResultDataOS.Error.
suspend fun <T> safeApiCall(call: suspend () -> ResultDataOS<T>): ResultDataOS<T> {
    return try {
        call()
    } catch (e: Exception) {
        ResultDataOS.Error(e)
    }
}
