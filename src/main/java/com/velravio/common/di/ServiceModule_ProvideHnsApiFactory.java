package com.velravio.common.di;

import T2.b_2;

import U2.a_2;

import com.velravio.data.remote.api.HnsApi;

import okhttp3.OkHttpClient;

/**
 * Same shape as the AppinfoApi factory but routed through provideHnsApi. The two can receive
 * different OkHttpClient instances, depending on how each provider is bound.
 */
public final class ServiceModule_ProvideHnsApiFactory implements a_2 {
  private final a_2 okHttpClientProvider;

  private final a_2 gsonConverterFactoryProvider;

  public ServiceModule_ProvideHnsApiFactory(a_2 okHttpClientProvider,
      a_2 gsonConverterFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public HnsApi get() {
    // The client is fetched before the converter, following Java's left-to-right argument order.
    return provideHnsApi((OkHttpClient) okHttpClientProvider.get(), (N4.a_2) gsonConverterFactoryProvider.get());
  }

  public static ServiceModule_ProvideHnsApiFactory create(
      a_2 okHttpClientProvider,
      a_2 gsonConverterFactoryProvider) {
    return new ServiceModule_ProvideHnsApiFactory(okHttpClientProvider, gsonConverterFactoryProvider);
  }

  public static HnsApi provideHnsApi(OkHttpClient okHttpClient,
      N4.a_2 gsonConverterFactory) {
    return (HnsApi) b_2.d(ServiceModule.INSTANCE.provideHnsApi(okHttpClient, gsonConverterFactory));
  }
}
