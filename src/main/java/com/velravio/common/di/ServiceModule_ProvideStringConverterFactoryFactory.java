package com.velravio.common.di;

import T2.b_2;

import U2.a_2;

import com.velravio.common.network.StringConverterFactory;

public final class ServiceModule_ProvideStringConverterFactoryFactory implements a_2 {
  @Override
  public StringConverterFactory get() {
    return provideStringConverterFactory();
  }

  public static ServiceModule_ProvideStringConverterFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StringConverterFactory provideStringConverterFactory() {
    return (StringConverterFactory) b_2.d(ServiceModule.INSTANCE.provideStringConverterFactory());
  }

  /**
   * A single, lazily created instance: the JVM runs this holder's initializer on the first
   * create() call, and the factory keeps no state.
   */
  private static final class InstanceHolder {
    private static final ServiceModule_ProvideStringConverterFactoryFactory INSTANCE = new ServiceModule_ProvideStringConverterFactoryFactory();
  }
}
