/*
 * Returns the activity's default ViewModel factory, read from the activity each time it is
 * invoked.
 */
package com.velravio.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/** ComponentActivity 의 기본 ViewModel 팩토리 프로바이더 */
internal class ViewModelFactoryProvider(
    private val owner: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
