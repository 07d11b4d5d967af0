/*
 * Exposes ServiceModule.provideStringConverterFactory as a provider with no inputs. The
 * TrackingApi factory expects this StringConverterFactory type instead of the Gson converter.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.velravio.common.network.StringConverterFactory;

public final class ServiceModule_ProvideStringConverterFactoryFactory implements Provider {
  @Override
  public StringConverterFactory get() {
    return provideStringConverterFactory();
  }

  public static ServiceModule_ProvideStringConverterFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StringConverterFactory provideStringConverterFactory() {
    return (StringConverterFactory) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideStringConverterFactory());
  }

  /**
   * Built once on first access to the holder, and every create() call returns it.
   */
  private static final class InstanceHolder {
    private static final ServiceModule_ProvideStringConverterFactoryFactory INSTANCE = new ServiceModule_ProvideStringConverterFactoryFactory();
  }
}
