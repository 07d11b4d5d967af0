package app.modules;

import com.velravio.presentation.InitViewModel;

/**
 * Builds a bare InitViewModel; the view-model component injects its members afterwards.
 */
public final class InitViewModelFactory {
  private InitViewModelFactory() {
  }

  public static InitViewModel newInstance() {
    return new InitViewModel();
  }
}
