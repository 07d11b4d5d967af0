package resources;

/**
 * Styles. Not final, so readers load the value at run time instead of an inlined constant; each reads R.
 */
public abstract class StyleResources {

  public static int bottom_popup_dialog = R.style.bottom_popup_dialog;
}
