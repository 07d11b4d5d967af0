package app.modules;

import com.velravio.presentation.SettingViewModel;

/**
 * Builds a bare SettingViewModel; the view-model component injects its members afterwards.
 */
public final class SettingViewModelFactory {
  private SettingViewModelFactory() {
  }

  public static SettingViewModel newInstance() {
    return new SettingViewModel();
  }
}
