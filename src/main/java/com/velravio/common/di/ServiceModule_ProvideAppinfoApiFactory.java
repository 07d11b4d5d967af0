/*
 * Produces an AppinfoApi from an OkHttpClient and a GsonConverterFactory, both fetched from
 * providers given at construction, and passes them to ServiceModule.INSTANCE.provideAppinfoApi.
 * create() and the constructor are interchangeable, and the static provideAppinfoApi can be called
 * directly with ready-made arguments, skipping the providers.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

import com.velravio.data.remote.api.AppinfoApi;

import okhttp3.OkHttpClient;

public final class ServiceModule_ProvideAppinfoApiFactory implements Provider {
  private final Provider okHttpClientProvider;

  private final Provider gsonConverterFactoryProvider;

  public ServiceModule_ProvideAppinfoApiFactory(
      Provider okHttpClientProvider,
      Provider gsonConverterFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public AppinfoApi get() {
    // Both providers are untyped, so the casts set the contract: the first must supply an
    // OkHttpClient and the second a GsonConverterFactory, and they are evaluated in that order.
    return provideAppinfoApi((OkHttpClient) okHttpClientProvider.get(), (GsonConverterFactory) gsonConverterFactoryProvider.get());
  }

  public static ServiceModule_ProvideAppinfoApiFactory create(
      Provider okHttpClientProvider,
      Provider gsonConverterFactoryProvider) {
    return new ServiceModule_ProvideAppinfoApiFactory(okHttpClientProvider, gsonConverterFactoryProvider);
  }

  public static AppinfoApi provideAppinfoApi(OkHttpClient okHttpClient,
      GsonConverterFactory gsonConverterFactory) {
    return (AppinfoApi) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideAppinfoApi(okHttpClient, gsonConverterFactory));
  }
}
