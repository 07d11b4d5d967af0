/*
 * Wraps ServiceModule.provideAppinfoHttpClient, an OkHttpClient binding separate from
 * provideHttpClient, as a provider that needs no inputs.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ServiceModule_ProvideAppinfoHttpClientFactory implements Provider {
  @Override
  public OkHttpClient get() {
    return provideAppinfoHttpClient();
  }

  public static ServiceModule_ProvideAppinfoHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Dagger's Preconditions throws a NullPointerException if the module method returns null instead
   * of a client.
   */
  public static OkHttpClient provideAppinfoHttpClient() {
    return (OkHttpClient) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideAppinfoHttpClient());
  }

  private static final class InstanceHolder {
    private static final ServiceModule_ProvideAppinfoHttpClientFactory INSTANCE = new ServiceModule_ProvideAppinfoHttpClientFactory();
  }
}
