/*
 * Supplies the activity's ViewModelStore each time it is invoked, so ViewModels are scoped to that
 * activity.
 */
package com.velravio.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
