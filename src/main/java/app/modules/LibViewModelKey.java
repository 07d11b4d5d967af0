package app.modules;

/**
 * The key under which LibViewModel is created: its class name.
 */
public final class LibViewModelKey {
  private LibViewModelKey() {
  }

  public static String provide() {
    return "com.velravio.presentation.LibViewModel";
  }
}
