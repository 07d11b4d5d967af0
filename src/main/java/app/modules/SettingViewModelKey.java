package app.modules;

/**
 * The key under which SettingViewModel is created: its class name.
 */
public final class SettingViewModelKey {
  private SettingViewModelKey() {
  }

  public static String provide() {
    return "com.velravio.presentation.SettingViewModel";
  }
}
