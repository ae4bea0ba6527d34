package com.cytaria.scan.onekey.ext

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

object CookieClassOS {
    private val cookieStore = HashMap<String, List<Cookie>>()

    /**
     * Keeps the cookies each host sets, in memory, and sends them back to that host.
     */
    val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Each response replaces every cookie kept for its host; all are lost when the process
            // ends.
            cookieStore[url.host] = cookies
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            // A host that set none gets an empty list.
            return cookieStore[url.host] ?: emptyList()
        }
    }
}
