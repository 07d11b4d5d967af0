package app.resources2;

import com.velravio.R;

/**
 * Styles and themes. Not final, so readers load the value at run time instead of an inlined constant; each reads R.
 */
public abstract class StyleRes {

  public static int bottomSheetDialog = R.style.bottomSheetDialog;

  public static int bottomSheetDialogTheme = R.style.bottomSheetDialogTheme;

  public static int orderCompletePopupTheme = R.style.orderCompletePopupTheme;

  public static int permissionPopupTheme = R.style.permissionPopupTheme;

  public static int quavifenDialog = R.style.quavifenDialog;

  public static int shakePopupTheme = R.style.shakePopupTheme;
}
