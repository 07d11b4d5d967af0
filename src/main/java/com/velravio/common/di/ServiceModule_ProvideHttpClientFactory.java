package com.velravio.common.di;

import T2.b_2;

import U2.a_2;

import okhttp3.OkHttpClient;

public final class ServiceModule_ProvideHttpClientFactory implements a_2 {
  @Override
  public OkHttpClient get() {
    return provideHttpClient();
  }

  public static ServiceModule_ProvideHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideHttpClient() {
    return (OkHttpClient) b_2.d(ServiceModule.INSTANCE.provideHttpClient());
  }

  /**
   * Built once, lazily, by JVM class initialization on the first create() call. It keeps no state,
   * so every caller shares this factory.
   */
  private static final class InstanceHolder {
    private static final ServiceModule_ProvideHttpClientFactory INSTANCE = new ServiceModule_ProvideHttpClientFactory();
  }
}
