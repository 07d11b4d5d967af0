package com.velravio.common.di;

import T2.b_2;

import U2.a_2;

public final class ServiceModule_ProvideConverterFactoryFactory implements a_2 {
  @Override
  public N4.a_2 get() {
    return provideConverterFactory();
  }

  public static ServiceModule_ProvideConverterFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static N4.a_2 provideConverterFactory() {
    return (N4.a_2) b_2.d(ServiceModule.INSTANCE.provideConverterFactory());
  }

  /**
   * Created once, on the first create() call, by JVM class initialization. It has no fields, so
   * every caller shares this one instance.
   */
  private static final class InstanceHolder {
    private static final ServiceModule_ProvideConverterFactoryFactory INSTANCE = new ServiceModule_ProvideConverterFactoryFactory();
  }
}
