package app.application

import com.velravio.domain.model.Result

/**
 * Returns the receiver unchanged so calls chain; only the matching subtype runs its callback.
 */
suspend fun <T> Result<T>.handleErrorSuspend(onError: suspend (code: Int, message: String?) -> Unit): Result<T> = this.apply {
    if (this is Result.Error) onError.invoke(this.code, this.message)
}

suspend fun <T> Result<T>.handleSuccessSuspend(onSuccess: suspend (data: T) -> Unit): Result<T> = this.apply {
    if (this is Result.Success) onSuccess.invoke(this.data)
}

/** The same two calls in the form with the result as first argument, as the view models write them. */
@JvmName("handleErrorSuspendOf")
suspend fun <T> handleErrorSuspend(result: Result<T>, onError: suspend (code: Int, message: String?) -> Unit): Result<T> =
    result.handleErrorSuspend(onError)

@JvmName("handleSuccessSuspendOf")
suspend fun <T> handleSuccessSuspend(result: Result<T>, onSuccess: suspend (data: T) -> Unit): Result<T> =
    result.handleSuccessSuspend(onSuccess)
