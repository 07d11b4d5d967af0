package app.resources2;

public abstract class ColorResources {

  /**
   * Not final, so each read loads the current field value.
   */
  public static int colorBackground = 0x7f060027;

  public static int colorDivider = 0x7f06005c;
}
