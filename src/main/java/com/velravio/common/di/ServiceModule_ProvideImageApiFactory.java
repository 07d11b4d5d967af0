package com.velravio.common.di;

import T2.b_2;

import U2.a_2;

import com.velravio.data.remote.api.ImageApi;

/**
 * Unlike the Hns and Appinfo factories, this one takes no OkHttpClient provider. Only the
 * converter is passed to provideImageApi.
 */
public final class ServiceModule_ProvideImageApiFactory implements a_2 {
  private final a_2 gsonConverterFactoryProvider;

  public ServiceModule_ProvideImageApiFactory(
      a_2 gsonConverterFactoryProvider) {
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public ImageApi get() {
    return provideImageApi((N4.a_2) gsonConverterFactoryProvider.get());
  }

  public static ServiceModule_ProvideImageApiFactory create(
      a_2 gsonConverterFactoryProvider) {
    return new ServiceModule_ProvideImageApiFactory(gsonConverterFactoryProvider);
  }

  /**
   * Static entry point for callers that already hold the converter.
   */
  public static ImageApi provideImageApi(N4.a_2 gsonConverterFactory) {
    return (ImageApi) b_2.d(ServiceModule.INSTANCE.provideImageApi(gsonConverterFactory));
  }
}
