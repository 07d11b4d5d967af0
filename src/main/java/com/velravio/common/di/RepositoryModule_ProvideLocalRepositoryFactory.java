/*
 * Builds a LocalRepository by pulling an AppDataService and an AppPreferences from two injected
 * providers and handing them to RepositoryModule.INSTANCE.provideLocalRepository. get() resolves
 * and casts both dependencies, then delegates to the static provideLocalRepository, which uses
 * Dagger's Preconditions to reject a null result from the module.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.prefs.AppDataService;
import app.prefs.AppPreferences;
import app.repository.LocalRepository;

public final class RepositoryModule_ProvideLocalRepositoryFactory implements Provider {
  /**
   * This is a raw Provider, so get() casts its value to AppDataService; a provider of another type
   * fails there with a ClassCastException.
   */
  private final Provider appDataServiceProvider;

  private final Provider preferenceServiceProvider;

  public RepositoryModule_ProvideLocalRepositoryFactory(Provider appDataServiceProvider,
      Provider preferenceServiceProvider) {
    this.appDataServiceProvider = appDataServiceProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
  }

  @Override
  public LocalRepository get() {
    return provideLocalRepository((AppDataService) appDataServiceProvider.get(), (AppPreferences) preferenceServiceProvider.get());
  }

  public static RepositoryModule_ProvideLocalRepositoryFactory create(
      Provider appDataServiceProvider,
      Provider preferenceServiceProvider) {
    return new RepositoryModule_ProvideLocalRepositoryFactory(appDataServiceProvider, preferenceServiceProvider);
  }

  public static LocalRepository provideLocalRepository(AppDataService appDataService,
      AppPreferences preferenceService) {
    return (LocalRepository) Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideLocalRepository(appDataService, preferenceService));
  }
}
