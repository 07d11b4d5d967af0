/*
 * Hands the data sources to a view model after it is built. Each method passes its argument
 * straight to the matching setter, so a second call replaces the value set before.
 */
package app.page;

import app.datasource.RemoteDataSource;
import app.usecase.LocalUseCase;

/**
 * Sets the two members every view model inherits from BaseTrackingViewModel.
 */
public final class BaseViewModelInjector {
  private BaseViewModelInjector() {
  }

  public static void injectLocalUseCase(BaseTrackingViewModel instance, LocalUseCase localUseCase) {
    instance.setLocalDataUseCase(localUseCase);
  }

  public static void injectRemoteRepository(BaseTrackingViewModel instance,
      RemoteDataSource remoteRepository) {
    instance.setRemoteRepository(remoteRepository);
  }
}
