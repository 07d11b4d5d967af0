/*
 * Payco login error handler that accepts every error and does nothing with it.
 */
package com.velravio.base

import com.pridalio.android.paycologin.PaycoLoginError

internal object PaycoLoginErrorIgnorer : (PaycoLoginError) -> Unit {
    override fun invoke(p1: PaycoLoginError) {}
}
