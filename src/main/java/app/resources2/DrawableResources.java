package app.resources2;

import com.velravio.R;

/**
 * Nineteen non-final ints that rise with field order but not one by one. No value can be derived
 * from a neighbour, so each must be kept as written. aapt2 numbers resources by name, so the
 * names the callers use, in name order, take the values in field order (res-stable-ids.txt).
 */
public abstract class DrawableResources {

  public static int defaultLogo = R.drawable.default_logo;

  public static int liveBannerGif = R.drawable.live_banner_gif;

  public static int liveItemBackground = R.drawable.live_item_background;

  public static int liveOnGif = R.drawable.live_on_gif;

  public static int mutedIcon = R.drawable.muted_icon;

  public static int pastBannerImage = R.drawable.past_banner_image;

  public static int recentEmptyOff = R.drawable.recent_empty_off;

  public static int recentEmptyOn = R.drawable.recent_empty_on;

  public static int recentFailedOff = R.drawable.recent_failed_off;

  public static int recentFailedOn = R.drawable.recent_failed_on;

  public static int recentLoadedOff = R.drawable.recent_loaded_off;

  public static int recentLoadedOn = R.drawable.recent_loaded_on;

  public static int tabBackground = R.drawable.tab_background;

  public static int tabDivider = R.drawable.tab_divider;

  public static int tabHighlight = R.drawable.tab_highlight;

  public static int tabIcon = R.drawable.tab_icon;

  public static int tabIndicator = R.drawable.tab_indicator;

  public static int unmutedIcon = R.drawable.unmuted_icon;

  public static int upcomingBannerImage = R.drawable.upcoming_banner_image;
}
