/*
 * Produces an ImageApi from a single GsonConverterFactory dependency. Unlike the Hns and Appinfo
 * factories, it passes no OkHttpClient to ServiceModule.INSTANCE.provideImageApi.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

import com.velravio.data.remote.api.ImageApi;

public final class ServiceModule_ProvideImageApiFactory implements Provider {
  private final Provider gsonConverterFactoryProvider;

  public ServiceModule_ProvideImageApiFactory(
      Provider gsonConverterFactoryProvider) {
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public ImageApi get() {
    return provideImageApi((GsonConverterFactory) gsonConverterFactoryProvider.get());
  }

  public static ServiceModule_ProvideImageApiFactory create(
      Provider gsonConverterFactoryProvider) {
    return new ServiceModule_ProvideImageApiFactory(gsonConverterFactoryProvider);
  }

  /**
   * This static entry point works without a provider, and a null from the module becomes a
   * NullPointerException rather than a null ImageApi.
   */
  public static ImageApi provideImageApi(GsonConverterFactory gsonConverterFactory) {
    return (ImageApi) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideImageApi(gsonConverterFactory));
  }
}
