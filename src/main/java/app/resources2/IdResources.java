/*
 * Exposes view ids as static int fields, each copied from com.velravio.R.id when the class is
 * first initialized. Code that finds views, such as SideMenuBinding.bind, reads a field here and
 * passes it to a lookup. A field holds only an id number. The class of the view behind it is
 * checked by the caller's cast, not here.
 */
package app.resources2;

import com.velravio.R;

/**
 * View ids. Not final, so readers load the value at run time instead of an inlined constant; each reads R.
 */
public abstract class IdResources {

  /**
   * Each distinct name in R.id gets its own value, so an id here matches only a view declared with
   * that exact name in layout XML.
   */
  public static int actionButton = R.id.actionButton;

  public static int activeLine = R.id.activeLine;

  public static int adBadge = R.id.adBadge;

  public static int adBannerContainer = R.id.adBannerContainer;

  public static int adDiscountRate = R.id.adDiscountRate;

  public static int adGoodsName = R.id.adGoodsName;

  public static int adPrice = R.id.adPrice;

  public static int adProductImage = R.id.adProductImage;

  public static int agreeCheckBox = R.id.agreeCheckBox;

  public static int agreeText = R.id.agreeText;

  public static int alarmSettingView = R.id.alarmSettingView;

  public static int alarmStatus = R.id.alarmStatus;

  public static int backButton = R.id.backButton;

  public static int backgroundLine = R.id.backgroundLine;

  public static int badgeFrame = R.id.badgeFrame;

  public static int bioLoginLayout = R.id.bioLoginLayout;

  public static int bioLoginSwitch = R.id.bioLoginSwitch;

  public static int bodyLayout = R.id.bodyLayout;

  public static int bottomIcon = R.id.bottomIcon;

  public static int bottomPanel = R.id.bottomPanel;

  public static int bottomPopupAmt = R.id.bottomPopupAmt;

  public static int bottomPopupAmtArea = R.id.bottomPopupAmtArea;

  public static int bottomPopupDividerLine = R.id.bottomPopupDividerLine;

  public static int bottomPopupImg = R.id.bottomPopupImg;

  public static int bottomPopupRate = R.id.bottomPopupRate;

  public static int bottomSheetLayout = R.id.bottomSheetLayout;

  public static int bottomText = R.id.bottomText;

  public static int btn_agree = R.id.btn_agree;

  /**
   * Snake-case and camel-case names are separate entries. btn_close, btnClose, buttonClose and
   * closeButton are four different ids, and a lookup with one never finds a view declared with
   * another.
   */
  public static int btn_close = R.id.btn_close;

  public static int btn_dev_root_url = R.id.btn_dev_root_url;

  public static int btn_next_time = R.id.btn_next_time;

  public static int btn_setting_back = R.id.btn_setting_back;

  /**
   * btnCancel and cancelButton are also different ids, as are buttonSave and saveButton.
   */
  public static int btnCancel = R.id.btnCancel;

  public static int btnClose = R.id.btnClose;

  public static int btnOk = R.id.btnOk;

  public static int buttonClose = R.id.buttonClose;

  public static int buttonSave = R.id.buttonSave;

  public static int buttonSubtitleText = R.id.buttonSubtitleText;

  public static int buttonTitleText = R.id.buttonTitleText;

  public static int cancelButton = R.id.cancelButton;

  public static int captionText = R.id.captionText;

  public static int cardHeaderView = R.id.cardHeaderView;

  public static int centerButton = R.id.centerButton;

  public static int centerIcon = R.id.centerIcon;

  public static int centerPanel = R.id.centerPanel;

  public static int closeButton = R.id.closeButton;

  /**
   * A plain name like this can be declared in several layouts, and they all share this one int.
   * Which view a lookup returns then depends on the root whose tree is searched.
   */
  public static int container = R.id.container;

  public static int contentLayout = R.id.contentLayout;

  public static int controlBar = R.id.controlBar;

  public static int countText = R.id.countText;

  public static int customUrlCheckBox = R.id.customUrlCheckBox;

  public static int customUrlEditText = R.id.customUrlEditText;

  public static int dateText = R.id.dateText;

  public static int debugUrl = R.id.debugUrl;

  public static int descriptionText = R.id.descriptionText;

  /**
   * This is distinct from descriptionText; the overlapping names do not make them aliases.
   */
  public static int descriptionTextView = R.id.descriptionTextView;

  public static int detailProgressBar = R.id.detailProgressBar;

  public static int detailText = R.id.detailText;

  public static int devCheckBox = R.id.devCheckBox;

  public static int dim = R.id.dim;

  public static int divider = R.id.divider;

  public static int emptyView = R.id.emptyView;

  /**
   * This group and radioGroup are separate ids. The radio ids below are entries of their own and
   * say nothing about which group holds them.
   */
  public static int environmentRadioGroup = R.id.environmentRadioGroup;

  public static int exit = R.id.exit;

  public static int filterBar = R.id.filterBar;

  public static int firstButton = R.id.firstButton;

  public static int firstOptionCheck = R.id.firstOptionCheck;

  public static int firstOptionLayout = R.id.firstOptionLayout;

  public static int firstText = R.id.firstText;

  public static int footerLayout = R.id.footerLayout;

  /**
   * footerview is its own id, apart from footerLayout; the case of each letter is part of the
   * name.
   */
  public static int footerview = R.id.footerview;

  public static int gestureSwitch = R.id.gestureSwitch;

  public static int goodsNameText = R.id.goodsNameText;

  public static int headerView = R.id.headerView;

  public static int hnspayLoading = R.id.hnspayLoading;

  /**
   * hnsPlayer, playerLayout and playerView are three separate ids.
   */
  public static int hnsPlayer = R.id.hnsPlayer;

  public static int homeTab = R.id.homeTab;

  public static int indicatorText = R.id.indicatorText;

  public static int itemBannerImg = R.id.itemBannerImg;

  public static int itemBannerTime = R.id.itemBannerTime;

  public static int itemBuyBtn = R.id.itemBuyBtn;

  public static int itemPlayBtn = R.id.itemPlayBtn;

  public static int labelIcon = R.id.labelIcon;

  public static int labelText = R.id.labelText;

  public static int layoutCache = R.id.layoutCache;

  public static int layoutNotice = R.id.layoutNotice;

  public static int leftIcon = R.id.leftIcon;

  public static int leftPanel = R.id.leftPanel;

  public static int leftText = R.id.leftText;

  public static int loadingAnimation = R.id.loadingAnimation;

  /**
   * loginDescriptionText and loginTitleText are view ids. The strings loginDescription and
   * loginTitle in AppStringRes are R.string ints and cannot be used in their place.
   */
  public static int loginDescriptionText = R.id.loginDescriptionText;

  public static int loginTitleText = R.id.loginTitleText;

  public static int loginType = R.id.loginType;

  public static int lottieIndicator = R.id.lottieIndicator;

  /**
   * lottieView, lottieIndicator and loadingAnimation are separate view ids. The Lottie files are
   * R.raw ints kept in AnimationResources, not here.
   */
  public static int lottieView = R.id.lottieView;

  public static int mainAppBarLayout = R.id.mainAppBarLayout;

  public static int mainContainer = R.id.mainContainer;

  public static int mainSearch = R.id.mainSearch;

  public static int menuView = R.id.menuView;

  public static int muteButton = R.id.muteButton;

  public static int myPageTab = R.id.myPageTab;

  public static int myshopBadgeCountText = R.id.myshopBadgeCountText;

  public static int nameText = R.id.nameText;

  public static int noticeText = R.id.noticeText;

  public static int optionDivider = R.id.optionDivider;

  public static int permissionPopupClose = R.id.permissionPopupClose;

  public static int playerLayout = R.id.playerLayout;

  public static int playerView = R.id.playerView;

  public static int priceText = R.id.priceText;

  public static int progressBar = R.id.progressBar;

  public static int progressContainer = R.id.progressContainer;

  public static int progressInfoBar = R.id.progressInfoBar;

  public static int progressTitleText = R.id.progressTitleText;

  /**
   * progressBar, progressContainer, progressInfoBar, progressTitleText, progressView and
   * progressWait are six separate ids, and detailProgressBar is a seventh.
   */
  public static int progressView = R.id.progressView;

  public static int progressWait = R.id.progressWait;

  /**
   * This shares its name with AnimationResources.pullRefresh, but that one is an R.raw entry. The
   * two ints come from different resource types and are not interchangeable.
   */
  public static int pullRefresh = R.id.pullRefresh;

  public static int radioDefault = R.id.radioDefault;

  public static int radioGroup = R.id.radioGroup;

  public static int radioMp1 = R.id.radioMp1;

  public static int radioMp2 = R.id.radioMp2;

  public static int radioMp3 = R.id.radioMp3;

  public static int radioPub = R.id.radioPub;

  public static int radioStg = R.id.radioStg;

  public static int radioStg6 = R.id.radioStg6;

  public static int recentTab = R.id.recentTab;

  public static int recyclerList = R.id.recyclerList;

  /**
   * recyclerList, recyclerView and singleRecyclerView are three ids, and a finder given one of
   * them returns null for a view declared with either of the others.
   */
  public static int recyclerView = R.id.recyclerView;

  public static int relativeTextView = R.id.relativeTextView;

  public static int rightIcon = R.id.rightIcon;

  public static int rightPanel = R.id.rightPanel;

  public static int rightTitle = R.id.rightTitle;

  public static int saveButton = R.id.saveButton;

  public static int searchCountText = R.id.searchCountText;

  public static int searchIcon = R.id.searchIcon;

  public static int searchTitleText = R.id.searchTitleText;

  public static int searchView = R.id.searchView;

  public static int secondButton = R.id.secondButton;

  public static int secondOptionCheck = R.id.secondOptionCheck;

  public static int secondOptionLayout = R.id.secondOptionLayout;

  public static int secondText = R.id.secondText;

  public static int separator = R.id.separator;

  public static int settingUpdate = R.id.settingUpdate;

  public static int settingVersion = R.id.settingVersion;

  public static int settingVersionDescript = R.id.settingVersionDescript;

  public static int settingView = R.id.settingView;

  public static int shakeGestureSwitch = R.id.shakeGestureSwitch;

  public static int sideLayout = R.id.sideLayout;

  /**
   * SideMenuBinding.bind looks this id up under its root. If no view carries it, bind throws a
   * NullPointerException whose message holds this id's resource name.
   */
  public static int sideMenuWebview = R.id.sideMenuWebview;

  public static int singleRecyclerView = R.id.singleRecyclerView;

  public static int slideLayout = R.id.slideLayout;

  public static int splashView = R.id.splashView;

  public static int statusText = R.id.statusText;

  public static int subtitleText = R.id.subtitleText;

  /**
   * switchBuyInfo, switchEventInfo, switchPushEtiquette and switchPushSound are view ids. The
   * names say nothing of the view's class, which only the caller's cast checks.
   */
  public static int switchBuyInfo = R.id.switchBuyInfo;

  public static int switchDescriptionText = R.id.switchDescriptionText;

  public static int switchEventInfo = R.id.switchEventInfo;

  public static int switchIconView = R.id.switchIconView;

  public static int switchPushEtiquette = R.id.switchPushEtiquette;

  public static int switchPushSound = R.id.switchPushSound;

  public static int switchTitleText = R.id.switchTitleText;

  public static int tabDecoration = R.id.tabDecoration;

  public static int tabLayout = R.id.tabLayout;

  public static int tabSubText = R.id.tabSubText;

  public static int tabTitle = R.id.tabTitle;

  public static int thirdButton = R.id.thirdButton;

  public static int thirdOptionCheck = R.id.thirdOptionCheck;

  public static int thirdOptionLayout = R.id.thirdOptionLayout;

  public static int thumbImage = R.id.thumbImage;

  public static int timeText = R.id.timeText;

  /**
   * titleText, tvTitle, topTitle, tabTitle and rightTitle are five separate ids, so the one used
   * must be the one the layout declares.
   */
  public static int titleText = R.id.titleText;

  public static int todayCloseButton = R.id.todayCloseButton;

  public static int topButton = R.id.topButton;

  public static int topLayout = R.id.topLayout;

  public static int topTitle = R.id.topTitle;

  public static int touchArea = R.id.touchArea;

  public static int trailingIcon = R.id.trailingIcon;

  public static int trailingPanel = R.id.trailingPanel;

  public static int trailingText = R.id.trailingText;

  public static int tvMessage = R.id.tvMessage;

  public static int tvTitle = R.id.tvTitle;

  public static int tvWaitCount = R.id.tvWaitCount;

  public static int tvWaitTime = R.id.tvWaitTime;

  public static int urlField = R.id.urlField;

  public static int viewPager = R.id.viewPager;

  /**
   * This is a different id from sideMenuWebview, so SideMenuBinding.bind does not find a WebView
   * declared with this one.
   */
  public static int webView = R.id.webView;

  public static int widgetHome = R.id.widgetHome;

  public static int widgetOnAir = R.id.widgetOnAir;

  public static int widgetOrderList = R.id.widgetOrderList;

  public static int widgetSearch = R.id.widgetSearch;

  /**
   * These fields are plain static ints, so any code can reassign them. Every later lookup then
   * uses the new value, while ids read earlier keep the old one.
   */
  public static int widgetTvSchedule = R.id.widgetTvSchedule;
}
