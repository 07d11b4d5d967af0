/*
 * A true result runs the activity's logout, cache-clearing and second logout steps in order, then
 * dismisses the dialog; a false result does nothing.
 */
package com.velravio.presentation

import android.content.DialogInterface

class ConfirmDialogCallback(private val activity: MainActivity, private val dialog: DialogInterface) : (Boolean) -> Unit {
    override fun invoke(event: Boolean) {
        if (event) {
            activity.logoutFromApi(true)
            activity.clearCache2()
            activity.logoutPayco()
            dialog.dismiss()
        }
    }
}
