/*
 * Exposes ServiceModule.provideConverterFactory as an input-free provider of the
 * GsonConverterFactory type that the Appinfo, Hns, Image and Naver API factories take as a
 * dependency.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceModule_ProvideConverterFactoryFactory implements Provider {
  @Override
  public GsonConverterFactory get() {
    return provideConverterFactory();
  }

  public static ServiceModule_ProvideConverterFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GsonConverterFactory provideConverterFactory() {
    return (GsonConverterFactory) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideConverterFactory());
  }

  /**
   * Created once by class initialization, so create() always returns this same object.
   */
  private static final class InstanceHolder {
    private static final ServiceModule_ProvideConverterFactoryFactory INSTANCE = new ServiceModule_ProvideConverterFactoryFactory();
  }
}
