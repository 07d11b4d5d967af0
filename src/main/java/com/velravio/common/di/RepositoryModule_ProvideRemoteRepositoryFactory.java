package com.velravio.common.di;

import T2.b_2;

import U2.a_2;

import app.remote.RemoteApiClient;
import repository.RemoteDataSource;

/**
 * Wraps a single RemoteApiClient provider. Every get() builds through RepositoryModule.INSTANCE
 * again, and this class keeps no result.
 */
public final class RepositoryModule_ProvideRemoteRepositoryFactory implements a_2 {
  private final a_2 remoteServiceProvider;

  public RepositoryModule_ProvideRemoteRepositoryFactory(
      a_2 remoteServiceProvider) {
    this.remoteServiceProvider = remoteServiceProvider;
  }

  @Override
  public RemoteDataSource get() {
    return provideRemoteRepository((RemoteApiClient) remoteServiceProvider.get());
  }

  public static RepositoryModule_ProvideRemoteRepositoryFactory create(
      a_2 remoteServiceProvider) {
    return new RepositoryModule_ProvideRemoteRepositoryFactory(remoteServiceProvider);
  }

  /**
   * Static, so callers that already hold a RemoteApiClient can build the data source without a
   * factory instance.
   */
  public static RemoteDataSource provideRemoteRepository(RemoteApiClient remoteService) {
    return (RemoteDataSource) b_2.d(RepositoryModule.INSTANCE.provideRemoteRepository(remoteService));
  }
}
