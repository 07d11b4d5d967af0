package app.resources2;

import com.velravio.R;

/**
 * Styleables of the custom views and their attribute indexes. Not final, so readers load the value at run time instead of an inlined constant; each reads R.
 */
public abstract class StyleableAttrs {

  public static int[] SwipeBackLayout = R.styleable.SwipeBackLayout;

  public static int SwipeBackLayout_handle = R.styleable.SwipeBackLayout_handle;

  public static int[] tabStrip = R.styleable.tabStrip;

  public static int tabStripDividerColor = R.styleable.tabStrip_pstsDividerColor;

  public static int tabStripDividerPadding = R.styleable.tabStrip_pstsDividerPadding;

  public static int tabStripIndicatorColor = R.styleable.tabStrip_pstsIndicatorColor;

  public static int tabStripIndicatorHeight = R.styleable.tabStrip_pstsIndicatorHeight;

  public static int tabStripScrollOffset = R.styleable.tabStrip_pstsScrollOffset;

  public static int tabStripShouldExpand = R.styleable.tabStrip_pstsShouldExpand;

  public static int tabStripTabBackground = R.styleable.tabStrip_pstsTabBackground;

  public static int tabStripTabPaddingLeftRight = R.styleable.tabStrip_pstsTabPaddingLeftRight;

  public static int tabStripTextAllCaps = R.styleable.tabStrip_pstsTextAllCaps;

  public static int tabStripUnderlineColor = R.styleable.tabStrip_pstsUnderlineColor;

  public static int tabStripUnderlineHeight = R.styleable.tabStrip_pstsUnderlineHeight;
}
