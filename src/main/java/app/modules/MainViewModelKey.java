package app.modules;

/**
 * The key under which MainViewModel is created: its class name.
 */
public final class MainViewModelKey {
  private MainViewModelKey() {
  }

  public static String provide() {
    return "com.velravio.presentation.MainViewModel";
  }
}
