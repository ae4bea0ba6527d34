/*
 * Wraps each server reply; apiData returns data only for code 200, otherwise throws
 * ApiExceptionOS.
 */
package com.cytaria.scan.onekey.api

/**
 * 网络请求接口的基类返回对象
 */
data class ApiResultOS<T>(val code: Int, val message: String, var data: T?) {

    fun apiData(): T? {
        if (code != 200) {
            throw ApiExceptionOS(code, message)
        } else {
            return data
        }
    }
}
