/*
 * Mutable static copies of four dimension resource ids, taken from R when the class initializes.
 */
package app.resources2;

import com.velravio.R;

public abstract class DimenResources {

  public static int dimenMargin = R.dimen.dimenMargin;

  public static int dimenPadding = R.dimen.dimenPadding;

  public static int dimenRadius = R.dimen.dimenRadius;

  public static int goodsItemWidth = R.dimen.goodsItemWidth;
}
