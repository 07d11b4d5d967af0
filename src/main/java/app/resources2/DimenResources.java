package app.resources2;

public abstract class DimenResources {

  /**
   * Not final, so these values are read at run time, not inlined.
   */
  public static int dimenMargin = 0x7f0700c4;

  public static int dimenPadding = 0x7f0700c6;

  public static int dimenRadius = 0x7f0700ce;
}
