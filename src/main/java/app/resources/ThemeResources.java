/*
 * Exposes the app theme style id as a mutable static field.
 */
package app.resources;

import com.velravio.R;

public abstract class ThemeResources {

  public static int themeResId = R.style.AppTheme;
}
