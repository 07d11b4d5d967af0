package com.velravio.common.di;

import T2.b_2;

import U2.a_2;

import com.velravio.data.remote.api.NaverApi;

/**
 * Takes only the converter provider, so no OkHttpClient is passed to provideNaverApi from here.
 */
public final class ServiceModule_ProvideNaverApiFactory implements a_2 {
  private final a_2 gsonConverterFactoryProvider;

  public ServiceModule_ProvideNaverApiFactory(
      a_2 gsonConverterFactoryProvider) {
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public NaverApi get() {
    return provideNaverApi((N4.a_2) gsonConverterFactoryProvider.get());
  }

  public static ServiceModule_ProvideNaverApiFactory create(
      a_2 gsonConverterFactoryProvider) {
    return new ServiceModule_ProvideNaverApiFactory(gsonConverterFactoryProvider);
  }

  /**
   * Static entry point for callers that already hold the converter.
   */
  public static NaverApi provideNaverApi(N4.a_2 gsonConverterFactory) {
    return (NaverApi) b_2.d(ServiceModule.INSTANCE.provideNaverApi(gsonConverterFactory));
  }
}
