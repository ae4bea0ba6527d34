package com.cytaria.scan.onekey.api

const val IS_DEBUG = false

const val newUrl = "https://app-api.service.example/"
const val debugUrl = "https://t-app-api.service.example/"
/**
 * Only NEW_URL sets host; any other hostType leaves it unset and the return throws
 * UninitializedPropertyAccessException.
 */
fun getHost(hostType: Int): String {
    lateinit var host: String
    when (hostType) {
        NEW_URL -> host = newUrl
    }
    return host
}

const val NEW_URL = 1
