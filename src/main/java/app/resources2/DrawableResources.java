package app.resources2;

/**
 * Nineteen non-final ints that rise with field order but not one by one. No value can be derived
 * from a neighbour, so each must be kept as written.
 */
public abstract class DrawableResources {

  public static int drawableRes01 = 0x7f08007e;

  public static int drawableRes02 = 0x7f08010c;

  public static int drawableRes03 = 0x7f08010d;

  public static int drawableRes04 = 0x7f08010e;

  public static int drawableRes05 = 0x7f080111;

  public static int drawableRes06 = 0x7f080116;

  public static int drawableRes07 = 0x7f080117;

  public static int drawableRes08 = 0x7f080119;

  public static int drawableRes09 = 0x7f08011a;

  public static int drawableRes10 = 0x7f08012a;

  public static int drawableRes11 = 0x7f080130;

  public static int drawableRes12 = 0x7f080131;

  public static int drawableRes13 = 0x7f080132;

  public static int drawableRes14 = 0x7f080133;

  public static int drawableRes15 = 0x7f080137;

  public static int drawableRes16 = 0x7f080154;

  public static int drawableRes17 = 0x7f080163;

  public static int drawableRes18 = 0x7f080164;

  public static int drawableRes19 = 0x7f0801e4;
}
