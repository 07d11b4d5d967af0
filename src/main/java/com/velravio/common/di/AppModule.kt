/*
 * Provides app-wide Hilt bindings for the application Context and the three coroutine dispatchers,
 * each dispatcher tagged with its own qualifier so an injection site chooses Main, IO or Default.
 */
package com.velravio.common.di

import android.content.Context
import com.velravio.common.di.qualifier.DefaultDispatcher
import com.velravio.common.di.qualifier.IoDispatcher
import com.velravio.common.di.qualifier.MainDispatcher
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Rebinds the qualified application Context as plain Context, which the preferences provider
     * depends on.
     */
    @Provides
    fun provideApplicationContext(@ApplicationContext context: Context): Context = context

    @MainDispatcher
    @Provides
    fun provideMainDispatcher() = Dispatchers.Main

    @IoDispatcher
    @Provides
    fun provideIoDispatcher() = Dispatchers.IO

    @DefaultDispatcher
    @Provides
    fun provideDefaultDispatcher() = Dispatchers.Default
}
