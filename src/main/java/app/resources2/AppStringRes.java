/*
 * Exposes string ids as static ints, copied from com.velravio.R.string when the class is first
 * initialized. Each field holds an id, not text. Code resolves the id with Context.getString or
 * getText when it shows the text, so the text follows the device's current locale and
 * configuration.
 */
package app.resources2;

import com.velravio.R;

/**
 * Strings. Not final, so readers load the value at run time instead of an inlined constant; each reads R.
 */
public abstract class AppStringRes {

  /**
   * alarmOff and alarmOn are separate ids from statusOff and statusOn, which makes four different
   * strings.
   */
  public static int alarmOff = R.string.alarmOff;

  public static int alarmOn = R.string.alarmOn;

  public static int appLoginMessage = R.string.appLoginMessage;

  public static int appLoginNegative = R.string.appLoginNegative;

  public static int appLoginPositive = R.string.appLoginPositive;

  public static int bioLoginErrorCode2 = R.string.bioLoginErrorCode2;

  public static int bioLoginErrorCode3 = R.string.bioLoginErrorCode3;

  public static int bioLoginFailed = R.string.bioLoginFailed;

  public static int bioRegisterFailed = R.string.bioRegisterFailed;

  public static int buyButtonAltLabel = R.string.buyButtonAltLabel;

  public static int buyButtonLabel = R.string.buyButtonLabel;

  /**
   * cancel, ok, confirm, confirmButton and dialogConfirm are five distinct ids, so using one where
   * another is meant changes the label shown.
   */
  public static int cancel = R.string.cancel;

  public static int confirm = R.string.confirm;

  public static int confirmButton = R.string.confirmButton;

  public static int copied_to_clipboard = R.string.copied_to_clipboard;

  public static int defaultLoginType = R.string.defaultLoginType;

  public static int dialogConfirm = R.string.dialogConfirm;

  /**
   * The Format ending means nothing to the compiler. If the text has placeholders, the arguments
   * go to getString(id, args), and a missing argument throws at run time.
   */
  public static int etiquetteChangedFormat = R.string.etiquetteChangedFormat;

  public static int etiquetteEventChangedFormat = R.string.etiquetteEventChangedFormat;

  public static int eventAgreedMessage = R.string.eventAgreedMessage;

  public static int eventKeepButton = R.string.eventKeepButton;

  public static int eventOffButton = R.string.eventOffButton;

  public static int eventOffConfirm = R.string.eventOffConfirm;

  public static int eventRefusedMessage = R.string.eventRefusedMessage;

  public static int gestureOffToast = R.string.gestureOffToast;

  public static int gestureOnToast = R.string.gestureOnToast;

  public static int image_select_title = R.string.image_select_title;

  public static int inAppUpdateDownloaded = R.string.inAppUpdateDownloaded;

  public static int inAppUpdateRestart = R.string.inAppUpdateRestart;

  public static int loggedInTitle = R.string.loggedInTitle;

  /**
   * These are string ids. The views that show such text have their own ids in IdResources, such as
   * loginDescriptionText and loginTitleText, and the two kinds cannot stand in for each other.
   */
  public static int loginDescription = R.string.loginDescription;

  public static int loginTitle = R.string.loginTitle;

  public static int noGoodsName = R.string.noGoodsName;

  public static int noPrice = R.string.noPrice;

  public static int ok = R.string.ok;

  public static int pageIndicator = R.string.pageIndicator;

  public static int permissionCamera = R.string.permissionCamera;

  public static int permissionStorage = R.string.permissionStorage;

  public static int playbackError = R.string.playbackError;

  public static int priceSuffix = R.string.priceSuffix;

  public static int pushPopupToastMessage = R.string.pushPopupToastMessage;

  public static int shakeTitle = R.string.shakeTitle;

  public static int snsLoginType = R.string.snsLoginType;

  public static int statusOff = R.string.statusOff;

  public static int statusOn = R.string.statusOn;

  public static int versionLabel = R.string.versionLabel;

  public static int waitCountUnit = R.string.waitCountUnit;

  public static int waitTimeUnit = R.string.waitTimeUnit;

  /**
   * Like every field here, this one is read at run time, so a reassignment made before a read
   * changes the string that read resolves.
   */
  public static int wonUnit = R.string.wonUnit;
}
