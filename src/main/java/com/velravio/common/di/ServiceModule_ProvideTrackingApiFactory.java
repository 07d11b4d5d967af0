/*
 * Builds the TrackingApi from an OkHttpClient and a StringConverterFactory, unlike the other API
 * factories in this package, which pair the client with GsonConverterFactory or use the converter
 * alone. get() pulls both providers in argument order, casts them and passes them through the
 * static provideTrackingApi to ServiceModule.INSTANCE, whose result must not be null.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.velravio.common.network.StringConverterFactory;
import com.velravio.data.remote.api.TrackingApi;

import okhttp3.OkHttpClient;

public final class ServiceModule_ProvideTrackingApiFactory implements Provider {
  private final Provider okHttpClientProvider;

  private final Provider stringConverterFactoryProvider;

  public ServiceModule_ProvideTrackingApiFactory(Provider okHttpClientProvider,
      Provider stringConverterFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.stringConverterFactoryProvider = stringConverterFactoryProvider;
  }

  @Override
  public TrackingApi get() {
    return provideTrackingApi((OkHttpClient) okHttpClientProvider.get(), (StringConverterFactory) stringConverterFactoryProvider.get());
  }

  public static ServiceModule_ProvideTrackingApiFactory create(
      Provider okHttpClientProvider,
      Provider stringConverterFactoryProvider) {
    return new ServiceModule_ProvideTrackingApiFactory(okHttpClientProvider, stringConverterFactoryProvider);
  }

  public static TrackingApi provideTrackingApi(OkHttpClient okHttpClient,
      StringConverterFactory stringConverterFactory) {
    // A null TrackingApi from the module becomes a NullPointerException carrying Dagger's
    // provides-method message, so callers never see null.
    return (TrackingApi) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideTrackingApi(okHttpClient, stringConverterFactory));
  }
}
