/*
 * A sealed result with exactly three outcomes: Success with data, Error with an exception, or
 * ErrorMessage with text, so a when over it needs no else branch.
 */
package com.cytaria.scan.onekey.bean.base

sealed class ResultDataOS<out T> {

    /**
     * The bound T : Any keeps the payload non-null.
     */
    data class Success<out T : Any>(val data: T) : ResultDataOS<T>()

    data class Error(val exception: Exception) : ResultDataOS<Nothing>()

    data class ErrorMessage(val message: String) : ResultDataOS<Nothing>()

    /**
     * ErrorMessage prints only its bare message, while the other two cases print a bracketed form.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=${data}]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }
}
