package com.velravio.common.di

import javax.inject.Qualifier

/**
 * Selects the appinfo/image host's own OkHttpClient among the client providers.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ImageHttpClient
