/*
 * Builds the HnsApi from an OkHttpClient and a GsonConverterFactory, following the same steps as
 * the Appinfo factory. get() resolves both providers, casts them and delegates to the static
 * provideHnsApi, which calls ServiceModule.INSTANCE and rejects null.
 * ServiceModule_ProvideRemoteServiceFactory takes this type through its field named
 * remoteApiProvider.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

import com.velravio.data.remote.api.HnsApi;

import okhttp3.OkHttpClient;

public final class ServiceModule_ProvideHnsApiFactory implements Provider {
  private final Provider okHttpClientProvider;

  private final Provider gsonConverterFactoryProvider;

  public ServiceModule_ProvideHnsApiFactory(Provider okHttpClientProvider,
      Provider gsonConverterFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public HnsApi get() {
    // The casts are not checked at construction, so a miswired provider shows up only here, as a
    // ClassCastException on the first get().
    return provideHnsApi((OkHttpClient) okHttpClientProvider.get(), (GsonConverterFactory) gsonConverterFactoryProvider.get());
  }

  public static ServiceModule_ProvideHnsApiFactory create(
      Provider okHttpClientProvider,
      Provider gsonConverterFactoryProvider) {
    return new ServiceModule_ProvideHnsApiFactory(okHttpClientProvider, gsonConverterFactoryProvider);
  }

  public static HnsApi provideHnsApi(OkHttpClient okHttpClient,
      GsonConverterFactory gsonConverterFactory) {
    return (HnsApi) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideHnsApi(okHttpClient, gsonConverterFactory));
  }
}
