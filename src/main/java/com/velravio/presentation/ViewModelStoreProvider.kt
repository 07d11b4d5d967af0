/*
 * Returns the activity's ViewModelStore, read at each call rather than captured.
 */
package com.velravio.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** ComponentActivity 의 ViewModelStore 프로바이더 */
internal class ViewModelStoreProvider(
    private val owner: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
