/*
 * Qualifier that selects the Main coroutine dispatcher binding.
 */
package com.velravio.common.di.qualifier

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MainDispatcher
