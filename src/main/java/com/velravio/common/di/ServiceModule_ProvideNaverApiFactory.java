/*
 * Supplies a NaverApi by resolving a GsonConverterFactory from its one provider and passing it to
 * ServiceModule.INSTANCE.provideNaverApi. Like the ImageApi factory, it takes no OkHttpClient.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

import com.velravio.data.remote.api.NaverApi;

public final class ServiceModule_ProvideNaverApiFactory implements Provider {
  private final Provider gsonConverterFactoryProvider;

  public ServiceModule_ProvideNaverApiFactory(
      Provider gsonConverterFactoryProvider) {
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public NaverApi get() {
    // The provider result is cast to GsonConverterFactory, so wiring in a StringConverterFactory
    // provider, the type the tracking factory uses, would fail with a ClassCastException.
    return provideNaverApi((GsonConverterFactory) gsonConverterFactoryProvider.get());
  }

  public static ServiceModule_ProvideNaverApiFactory create(
      Provider gsonConverterFactoryProvider) {
    return new ServiceModule_ProvideNaverApiFactory(gsonConverterFactoryProvider);
  }

  public static NaverApi provideNaverApi(GsonConverterFactory gsonConverterFactory) {
    return (NaverApi) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideNaverApi(gsonConverterFactory));
  }
}
