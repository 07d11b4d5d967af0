/*
 * Converts a Retrofit response to Result: success casts the body unchecked to T, and failure keeps
 * the HTTP code and message.
 */
package app.application

import com.velravio.domain.model.Result
import retrofit2.Response

@Suppress("UNCHECKED_CAST")
fun <T> Response<T>.toResult(): Result<T> = when {
    isSuccessful -> Result.Success(this.body() as T)
    else -> Result.Error(code = code(), message = message() ?: "unknown error").apply {
        logMessage("[$code]${message ?: ""}")
    }
}
