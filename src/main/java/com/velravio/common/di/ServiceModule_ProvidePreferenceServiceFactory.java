/*
 * Creates an AppPreferences from an Android Context drawn from one provider, through
 * ServiceModule.INSTANCE.providePreferenceService. The LocalRepository factory expects this
 * AppPreferences type as its second dependency.
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.content.Context;

import app.prefs.AppPreferences;

public final class ServiceModule_ProvidePreferenceServiceFactory implements Provider {
  private final Provider contextProvider;

  public ServiceModule_ProvidePreferenceServiceFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreferences get() {
    // The Context is fetched on every get() and passed on unchecked; only the returned
    // AppPreferences is checked for null.
    return providePreferenceService((Context) contextProvider.get());
  }

  public static ServiceModule_ProvidePreferenceServiceFactory create(
      Provider contextProvider) {
    return new ServiceModule_ProvidePreferenceServiceFactory(contextProvider);
  }

  public static AppPreferences providePreferenceService(Context context) {
    return (AppPreferences) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providePreferenceService(context));
  }
}
