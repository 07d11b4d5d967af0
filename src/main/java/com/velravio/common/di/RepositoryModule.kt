/*
 * Binds the local and remote repository interfaces to their implementations. The local one is
 * built from the data service and preferences, and the remote one wraps the API client. Neither
 * binding is scoped, so each injection gets a new instance.
 */
package com.velravio.common.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import local.LocalRepositoryImpl
import app.data.remote.RemoteDataSourceImpl
import app.repository.LocalRepository
import app.datasource.RemoteDataSource
import app.remote.RemoteApiClient
import app.prefs.AppDataService
import app.prefs.AppPreferences

@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    @Provides
    fun provideLocalRepository(appDataService: AppDataService, preferenceService: AppPreferences): LocalRepository =
        LocalRepositoryImpl(appDataService, preferenceService)

    @Provides
    fun provideRemoteRepository(remoteService: RemoteApiClient): RemoteDataSource =
        RemoteDataSourceImpl(remoteService)
}
