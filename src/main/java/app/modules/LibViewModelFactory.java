package app.modules;

import com.velravio.presentation.LibViewModel;

/**
 * Builds a bare LibViewModel; the view-model component injects its members afterwards.
 */
public final class LibViewModelFactory {
  private LibViewModelFactory() {
  }

  public static LibViewModel newInstance() {
    return new LibViewModel();
  }
}
