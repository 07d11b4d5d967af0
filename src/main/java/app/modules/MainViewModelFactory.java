package app.modules;

import com.velravio.presentation.MainViewModel;

/**
 * Builds a bare MainViewModel; the view-model component injects its members afterwards.
 */
public final class MainViewModelFactory {
  private MainViewModelFactory() {
  }

  public static MainViewModel newInstance() {
    return new MainViewModel();
  }
}
