package com.velravio.common.di;

import T2.b_2;

import U2.a_2;

import com.velravio.data.remote.api.AppinfoApi;

import okhttp3.OkHttpClient;

/**
 * Each get() pulls an OkHttpClient and the converter from their providers. Which client backs
 * AppinfoApi depends only on what okHttpClientProvider is bound to.
 */
public final class ServiceModule_ProvideAppinfoApiFactory implements a_2 {
  private final a_2 okHttpClientProvider;

  private final a_2 gsonConverterFactoryProvider;

  public ServiceModule_ProvideAppinfoApiFactory(
      a_2 okHttpClientProvider,
      a_2 gsonConverterFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public AppinfoApi get() {
    // The client is fetched before the converter. Either cast throws ClassCastException if its
    // provider is wired to the wrong type.
    return provideAppinfoApi((OkHttpClient) okHttpClientProvider.get(), (N4.a_2) gsonConverterFactoryProvider.get());
  }

  public static ServiceModule_ProvideAppinfoApiFactory create(
      a_2 okHttpClientProvider,
      a_2 gsonConverterFactoryProvider) {
    return new ServiceModule_ProvideAppinfoApiFactory(okHttpClientProvider, gsonConverterFactoryProvider);
  }

  public static AppinfoApi provideAppinfoApi(OkHttpClient okHttpClient,
      N4.a_2 gsonConverterFactory) {
    return (AppinfoApi) b_2.d(ServiceModule.INSTANCE.provideAppinfoApi(okHttpClient, gsonConverterFactory));
  }
}
