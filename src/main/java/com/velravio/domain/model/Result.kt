/*
 * Holds either data or an error code; Error, as Result<Nothing>, fits any Result.
 */
package com.velravio.domain.model

sealed class Result<out R> {

    data class Success<T>(
        val data: T
    ) : Result<T>()

    data class Error(
        val code: Int,
        val message: String? = null
    ) : Result<Nothing>()
}
