/*
 * Supplies a RemoteDataSource by resolving a RemoteApiClient from one provider and passing it to
 * RepositoryModule.INSTANCE.provideRemoteRepository. get() keeps no cached result, so each call
 * resolves the provider and invokes the module method again.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.remote.RemoteApiClient;
import app.datasource.RemoteDataSource;

public final class RepositoryModule_ProvideRemoteRepositoryFactory implements Provider {
  private final Provider remoteServiceProvider;

  public RepositoryModule_ProvideRemoteRepositoryFactory(
      Provider remoteServiceProvider) {
    this.remoteServiceProvider = remoteServiceProvider;
  }

  @Override
  public RemoteDataSource get() {
    return provideRemoteRepository((RemoteApiClient) remoteServiceProvider.get());
  }

  public static RepositoryModule_ProvideRemoteRepositoryFactory create(
      Provider remoteServiceProvider) {
    return new RepositoryModule_ProvideRemoteRepositoryFactory(remoteServiceProvider);
  }

  public static RemoteDataSource provideRemoteRepository(RemoteApiClient remoteService) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so no
    // caller receives a null RemoteDataSource.
    return (RemoteDataSource) Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideRemoteRepository(remoteService));
  }
}
