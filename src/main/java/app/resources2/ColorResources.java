/*
 * Mutable static copies of two color resource ids from R.
 */
package app.resources2;

import com.velravio.R;

public abstract class ColorResources {

  public static int colorBackground = R.color.colorBackground;

  public static int colorDivider = R.color.colorDivider;
}
