/*
 * Exposes each layout resource id of the generated R class as a mutable static int field, so other
 * code reads a layout here rather than from R.layout directly. The class only holds these fields
 * and, being abstract, is never instantiated directly.
 */
package app.resources2;

import com.velravio.R;

/**
 * Layouts. Not final, so readers load the value at run time instead of an inlined constant; each reads R.
 */
public abstract class LayoutIds {

  /**
   * Every field is filled by the class's static initializer, which runs once on first access to
   * any of them. Assigning a field later changes only what later readers of that field see, not R
   * itself or the other fields.
   */
  public static int autoplaySetting = R.layout.autoplay_setting;

  public static int bottomPopup = R.layout.bottom_popup;

  public static int buttonText = R.layout.button_text;

  public static int constraintHolder = R.layout.constraint_holder;

  public static int constraintStub = R.layout.constraint_stub;

  public static int devOptions = R.layout.dev_options;

  public static int dialogDevRootUrl = R.layout.dialog_dev_root_url;

  public static int dialogQuavifen = R.layout.dialog_quavifen;

  public static int form = R.layout.form;

  public static int hnsWidget = R.layout.hns_widget;

  public static int hnsWidgetSearch = R.layout.hns_widget_search;

  public static int imageText = R.layout.image_text;

  public static int includedLayout = R.layout.included_layout;

  public static int itemInfiniteBottomPopup = R.layout.item_infinite_bottom_popup;

  public static int mainLayout = R.layout.main_layout;

  public static int option = R.layout.option;

  public static int passwordPopup = R.layout.password_popup;

  public static int pipMode = R.layout.pip_mode;

  public static int player = R.layout.player;

  public static int pmAlertDialog = R.layout.pm_alert_dialog;

  public static int popupPermissionNoti = R.layout.popup_permission_noti;

  public static int progressInfo = R.layout.progress_info;

  public static int relativeCard = R.layout.relative_card;

  public static int relativeText = R.layout.relative_text;

  public static int setting = R.layout.setting;

  public static int settingView = R.layout.setting_view;

  public static int shakeGesturePopup = R.layout.shake_gesture_popup;

  public static int shakeInfoDialog = R.layout.shake_info_dialog;

  public static int sideMenu = R.layout.side_menu;

  public static int switchSettings = R.layout.switch_settings;

  public static int textCard = R.layout.text_card;

  public static int twoText = R.layout.two_text;
}
