package com.velravio.common.di;

import T2.b_2;

import U2.a_2;

import android.content.Context;

import app.prefs.AppPreferences;

/**
 * Needs a Context provider. Each get() passes that provider's current value to
 * providePreferenceService, and nothing here keeps the resulting AppPreferences.
 */
public final class ServiceModule_ProvidePreferenceServiceFactory implements a_2 {
  private final a_2 contextProvider;

  public ServiceModule_ProvidePreferenceServiceFactory(a_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreferences get() {
    // A provider that returns something other than a Context fails at this cast.
    return providePreferenceService((Context) contextProvider.get());
  }

  public static ServiceModule_ProvidePreferenceServiceFactory create(
      a_2 contextProvider) {
    return new ServiceModule_ProvidePreferenceServiceFactory(contextProvider);
  }

  public static AppPreferences providePreferenceService(Context context) {
    return (AppPreferences) b_2.d(ServiceModule.INSTANCE.providePreferenceService(context));
  }
}
