/*
 * Qualifier that selects the IO coroutine dispatcher binding.
 */
package com.velravio.common.di.qualifier

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoDispatcher
