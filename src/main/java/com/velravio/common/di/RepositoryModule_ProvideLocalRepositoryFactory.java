package com.velravio.common.di;

import T2.b_2;

import U2.a_2;

import app.prefs.AppDataService;
import app.prefs.AppPreferences;
import repository.LocalRepository;

/**
 * Builds a LocalRepository from two providers. Nothing here caches, so every get() asks both
 * providers and RepositoryModule.INSTANCE again.
 */
public final class RepositoryModule_ProvideLocalRepositoryFactory implements a_2 {
  private final a_2 appDataServiceProvider;

  private final a_2 preferenceServiceProvider;

  public RepositoryModule_ProvideLocalRepositoryFactory(a_2 appDataServiceProvider,
      a_2 preferenceServiceProvider) {
    this.appDataServiceProvider = appDataServiceProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
  }

  @Override
  public LocalRepository get() {
    // Java evaluates arguments left to right, so the data service provider is asked before the
    // preferences one. A provider bound to another type fails at its cast.
    return provideLocalRepository((AppDataService) appDataServiceProvider.get(), (AppPreferences) preferenceServiceProvider.get());
  }

  public static RepositoryModule_ProvideLocalRepositoryFactory create(
      a_2 appDataServiceProvider,
      a_2 preferenceServiceProvider) {
    return new RepositoryModule_ProvideLocalRepositoryFactory(appDataServiceProvider, preferenceServiceProvider);
  }

  public static LocalRepository provideLocalRepository(AppDataService appDataService,
      AppPreferences preferenceService) {
    return (LocalRepository) b_2.d(RepositoryModule.INSTANCE.provideLocalRepository(appDataService, preferenceService));
  }
}
