/*
 * Exposes ServiceModule.provideAppDataService as a provider with no inputs, so one shared factory
 * instance serves every caller.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.prefs.AppDataService;

public final class ServiceModule_ProvideAppDataServiceFactory implements Provider {
  @Override
  public AppDataService get() {
    return provideAppDataService();
  }

  public static ServiceModule_ProvideAppDataServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppDataService provideAppDataService() {
    return (AppDataService) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideAppDataService());
  }

  /**
   * The JVM initializes this holder once, on the first create() call, so the single instance is
   * built lazily without explicit locking.
   */
  private static final class InstanceHolder {
    private static final ServiceModule_ProvideAppDataServiceFactory INSTANCE = new ServiceModule_ProvideAppDataServiceFactory();
  }
}
