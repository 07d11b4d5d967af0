/*
 * Assembles a RemoteApiClient from five API interfaces (HnsApi, ImageApi, NaverApi, TrackingApi
 * and AppinfoApi), each fetched from its own provider and handed to
 * ServiceModule.INSTANCE.provideRemoteService. Each single-API factory in this package produces
 * one of the types this factory casts its providers to, and the RemoteApiClient it returns is the
 * input the RemoteDataSource factory requires. Argument order must stay aligned across the
 * constructor, create() and provideRemoteService, because all five providers share the raw
 * Provider type and a swap would show up only as a ClassCastException in get().
 */
package com.velravio.common.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.remote.RemoteApiClient;
import com.velravio.data.remote.api.AppinfoApi;
import com.velravio.data.remote.api.HnsApi;
import com.velravio.data.remote.api.ImageApi;
import com.velravio.data.remote.api.NaverApi;
import com.velravio.data.remote.api.TrackingApi;

public final class ServiceModule_ProvideRemoteServiceFactory implements Provider {
  /**
   * Whatever its name suggests, this provider must supply an HnsApi, since get() casts its result
   * to that type.
   */
  private final Provider remoteApiProvider;

  private final Provider imageApiProvider;

  private final Provider naverApiProvider;

  private final Provider trackingApiProvider;

  private final Provider appinfoApiProvider;

  public ServiceModule_ProvideRemoteServiceFactory(Provider remoteApiProvider,
      Provider imageApiProvider, Provider naverApiProvider,
      Provider trackingApiProvider, Provider appinfoApiProvider) {
    this.remoteApiProvider = remoteApiProvider;
    this.imageApiProvider = imageApiProvider;
    this.naverApiProvider = naverApiProvider;
    this.trackingApiProvider = trackingApiProvider;
    this.appinfoApiProvider = appinfoApiProvider;
  }

  @Override
  public RemoteApiClient get() {
    return provideRemoteService((HnsApi) remoteApiProvider.get(), (ImageApi) imageApiProvider.get(), (NaverApi) naverApiProvider.get(), (TrackingApi) trackingApiProvider.get(), (AppinfoApi) appinfoApiProvider.get());
  }

  public static ServiceModule_ProvideRemoteServiceFactory create(
      Provider remoteApiProvider, Provider imageApiProvider,
      Provider naverApiProvider, Provider trackingApiProvider,
      Provider appinfoApiProvider) {
    return new ServiceModule_ProvideRemoteServiceFactory(remoteApiProvider, imageApiProvider, naverApiProvider, trackingApiProvider, appinfoApiProvider);
  }

  public static RemoteApiClient provideRemoteService(HnsApi remoteApi, ImageApi imageApi,
      NaverApi naverApi, TrackingApi trackingApi, AppinfoApi appinfoApi) {
    return (RemoteApiClient) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideRemoteService(remoteApi, imageApi, naverApi, trackingApi, appinfoApi));
  }
}
