/*
 * Presents ServiceModule.provideHttpClient as a provider with no dependencies, reused through a
 * single lazily created factory instance.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ServiceModule_ProvideHttpClientFactory implements Provider {
  @Override
  public OkHttpClient get() {
    // There is no caching here: each get() calls the module method again, so whether one client is
    // shared depends on ServiceModule.provideHttpClient.
    return provideHttpClient();
  }

  public static ServiceModule_ProvideHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideHttpClient() {
    return (OkHttpClient) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideHttpClient());
  }

  private static final class InstanceHolder {
    private static final ServiceModule_ProvideHttpClientFactory INSTANCE = new ServiceModule_ProvideHttpClientFactory();
  }
}
