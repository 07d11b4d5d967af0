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
