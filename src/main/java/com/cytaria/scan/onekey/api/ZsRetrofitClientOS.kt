/*
 * Binds ApiServiceOS to the given host type, creating the service lazily on first access and
 * adding a shared cookie jar.
 */
package com.cytaria.scan.onekey.api

import com.cytaria.scan.onekey.ext.CookieClassOS
import okhttp3.OkHttpClient

class ZsRetrofitClientOS(hostType: Int) : BaseRetrofitClientOS() {
    val service by lazy { getService(ApiServiceOS::class.java, hostType) }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieClassOS.cookieJar)
    }
}
