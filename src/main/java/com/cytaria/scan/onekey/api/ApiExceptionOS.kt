/*
 * Raised by ApiResultOS.apiData, carrying the server's non-200 code and message.
 */
package com.cytaria.scan.onekey.api

class ApiExceptionOS(var code: Int, override var message: String) : RuntimeException()
