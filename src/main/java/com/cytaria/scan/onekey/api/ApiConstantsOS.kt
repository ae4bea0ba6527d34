package com.cytaria.scan.onekey.api

const val IS_DEBUG = false

const val newUrl = "https://app-api.service.example/"
const val debugUrl = "https://t-app-api.service.example/"
/**
 * Only NEW_URL sets host; any other hostType leaves it unset and the return throws
 * UninitializedPropertyAccessException. The system property onekey.api.host, when set, points
 * NEW_URL at another server (runs and tests use a local stand-in).
 */
fun getHost(hostType: Int): String {
    lateinit var host: String
    when (hostType) {
        NEW_URL -> host = System.getProperty("onekey.api.host") ?: newUrl
    }
    return host
}

const val NEW_URL = 1
