package com.velravio.common.di;

import T2.b_2;

import U2.a_2;

import com.velravio.common.network.StringConverterFactory;
import com.velravio.data.remote.api.TrackingApi;

import okhttp3.OkHttpClient;

/**
 * Pairs the OkHttpClient with StringConverterFactory rather than the converter the other API
 * factories take. TrackingApi is therefore built with a different converter.
 */
public final class ServiceModule_ProvideTrackingApiFactory implements a_2 {
  private final a_2 okHttpClientProvider;

  private final a_2 stringConverterFactoryProvider;

  public ServiceModule_ProvideTrackingApiFactory(a_2 okHttpClientProvider,
      a_2 stringConverterFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.stringConverterFactoryProvider = stringConverterFactoryProvider;
  }

  @Override
  public TrackingApi get() {
    // The client is fetched first, then the string converter. A wrongly bound provider throws
    // ClassCastException at the matching cast.
    return provideTrackingApi((OkHttpClient) okHttpClientProvider.get(), (StringConverterFactory) stringConverterFactoryProvider.get());
  }

  public static ServiceModule_ProvideTrackingApiFactory create(
      a_2 okHttpClientProvider,
      a_2 stringConverterFactoryProvider) {
    return new ServiceModule_ProvideTrackingApiFactory(okHttpClientProvider, stringConverterFactoryProvider);
  }

  public static TrackingApi provideTrackingApi(OkHttpClient okHttpClient,
      StringConverterFactory stringConverterFactory) {
    return (TrackingApi) b_2.d(ServiceModule.INSTANCE.provideTrackingApi(okHttpClient, stringConverterFactory));
  }
}
