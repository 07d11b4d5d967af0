package app.resources;

public abstract class ThemeResources {

  /**
   * Not final, so readers load the current value at run time instead of an inlined constant.
   */
  public static int themeResId = 2131886141;
}
