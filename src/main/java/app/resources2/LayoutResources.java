package app.resources2;

public abstract class LayoutResources {

  /**
   * Not final, so references are read at run time, not inlined.
   */
  public static int layoutRes = 0x7f030006;
}
