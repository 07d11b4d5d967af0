package app.modules;

/**
 * The key under which InitViewModel is created: its class name.
 */
public final class InitViewModelKey {
  private InitViewModelKey() {
  }

  public static String provide() {
    return "com.velravio.presentation.InitViewModel";
  }
}
