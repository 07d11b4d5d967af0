/*
 * Wraps a lambda as a function object and passes each ActivityResult straight to it.
 */
package com.velravio.base

import androidx.activity.result.ActivityResult

internal class ActivityResultForwarder(
    private val forwarder: (ActivityResult) -> Unit
) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        forwarder(result)
    }
}
