package app.common

/** Result handed back by the activity-result and permission helpers. */
sealed class IntentResult {
    data class PermissionResult(val code: Int) : IntentResult()
}
