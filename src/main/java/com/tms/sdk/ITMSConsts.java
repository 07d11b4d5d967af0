/*
 * Defines the fixed values shared across the SDK: view-kind codes, one-letter flags and status
 * tags, key names for properties, intents, preferences and stored settings, action strings, result
 * codes, API endpoint names and two small enums. Nothing here holds mutable state or runs logic,
 * so the only contract is that each key's text and each code stays exactly as written.
 */
package com.tms.sdk;

/**
 * Every field declared here is implicitly public, static and final, and the nested enums are
 * implicitly static, so a class can reach each one as ITMSConsts.NAME or, by implementing the
 * interface, by its bare name.
 */
public interface ITMSConsts {

    /**
     * View-kind codes run from 1 to 8 with no gaps or repeats, so 0 and any value outside that
     * range match none of them; a new kind needs a number not already used.
     */
    int TEXTVIEW = 1;
    int LINEARLAYOUT = 2;
    int WEBVIEW = 3;
    int PROGRESSBAR = 4;
    int IMAGEVIEW = 5;
    int BUTTON_VIEW = 6;
    int IMAGE_BUTTON = 7;
    int RELATIVELAYOUT = 8;

    String XML_AND_DEFAULT_FLAG = "xml_and_default_flag";

    /**
     * License states are single letters compared as text; "P" is also the value of TYPE_PREV, so
     * the value alone cannot show which of the two sets it came from.
     */
    String LICENSE_PENDING = "P";
    String LICENSE_ACTIVITY = "A";
    String LICENSE_EXPIRED = "E";

    /**
     * Key strings match only on exact text, case included; PRO_APP_KEY and DB_APP_KEY both hold
     * "app_key", so they name the same entry wherever both are read from one store.
     */
    String PRO_APP_KEY = "app_key";
    String PRO_MQTT_FLAG = "mqtt_flag";
    String PRO_MQTT_TIME_OUT_FLAG = "mqtt_time_out_flag";
    String PRO_MQTT_SERVER_URL_SSL = "mqtt_server_url_ssl";
    String PRO_MQTT_SERVER_URL_TCP = "mqtt_server_url_tcp";
    String PRO_API_SERVER_URL = "api_server_url";
    String PRO_PUSH_RECEIVER_ACTION = "push_receiver_action";
    String PRO_PUSH_RECEIVER_CLASS = "push_receiver_class";
    String PRO_PUSH_POPUP_ACTIVITY = "push_popup_activity";
    String PRO_NOTI_RECEIVER_ACTION = "noti_receiver_action";
    String PRO_NOTI_RECEIVER_CLASS = "noti_receiver_class";
    String PRO_DEBUG_TAG = "debug_tag";
    String PRO_DEBUG_FLAG = "debug_flag";
    String PRO_DEBUG_LOG_FLAG = "debug_log_falg";
    String PRO_PUSH_POPUP_SHOWING_FLAG = "push_popup_showing_flag";
    String PRO_NOTI_GROUP_FLAG = "noti_group_flag";
    String PRO_MQTT_SERVER_KEEPALIVE = "mqtt_server_keepalive";
    String PRO_GCM_PROJECT_ID = "gcm_project_id";
    String PRO_PUSH_POPUP_SHOWING_TIME = "push_popup_showing_time";
    String PRO_MQTT_POLLING_FLAG = "mqtt_polling_flag";
    String PRO_MQTT_WAKEUP_TIME = "mqtt_wakeup_time";
    String PRO_MQTT_POLLING_INTERVAL = "mqtt_polling_interval";
    String PRO_SCREEN_WAKEUP_FLAG = "screen_wakeup_flag";
    String PRO_ENABLE_TMS_UUID = "enable_TmsUUID";
    String PRO_NOTIFICATION_CLICK_ACTIVITY_ACTION = "push_click_activity_action";
    String PRO_NOTIFICATION_CLICK_ACTIVITY_CLASS = "push_click_activity_class";
    String PRO_NOTIFICATION_CLICK_ACTIVITY_USE_BACKSTACK = "push_click_activity_backstack";
    String PRO_NOTI_O_BADGE = "noti_o_badge";
    String PRO_BIG_TEXT_MODE = "big_text_mode";

    /**
     * KEY_MSG_ID "i" and KEY_APP_USER_ID "id" share a first letter but are distinct keys, so a
     * lookup must use the full text.
     */
    String KEY_MSG_ID = "i";
    String KEY_CONTENTS = "c";
    String KEY_APP_USER_ID = "id";

    // network interval count
    int INTERVAL_COUNT_16 = 16;

    /**
     * The MQTT.* action strings carry no package prefix, unlike ACTION_REFRESH, and an intent
     * action must equal the text exactly to match.
     */
    String ACTION_START = "MQTT.START";
    String ACTION_STOP = "MQTT.STOP";
    String ACTION_RECONNECT = "MQTT.RECONNECT";
    String ACTION_CHANGERECONNECT = "MQTT.CHANGERECONNECT";
    String ACTION_REFRESH = "com.tms.sdk.push.REFRESH";
    String ACTION_RESTART = "MQTT.RESTART";
    String ACTION_FORCE_START = "MQTT.FORCE_START";
    String ACTION_POLLING = "MQTTBinder.POLLING";
    String ACTION_ACTION_PACKAGE_RESTARTED = "android.intent.action.ACTION_PACKAGE_RESTARTED";
    /**
     * This value and the power-connected, power-disconnected and user-present values below are
     * spelled as the platform's standard broadcast actions, so they can be compared directly with
     * an incoming intent's action.
     */
    String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

    String ACTION_POWER_CONNECTED = "android.intent.action.ACTION_POWER_CONNECTED";
    String ACTION_POWER_DISCONNECTED = "android.intent.action.ACTION_POWER_DISCONNECTED";
    String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";

    String ACTION_MQTT_BUNDLE = "MQTT_BUNDLE";

    /**
     * The product 1000 * 60 * 30 is computed in int and comes to 1,800,000, well inside int range,
     * before widening to long; read as milliseconds, that is 30 minutes.
     */
    long EXPIRE_RETAINED_TIME = 1000 * 60 * 30;

    String TMS_VERSION = "3.9.28";
    String TMS_VERSION_UPDATE_DATE = "202211171334";

    /**
     * One-letter protocol tags, one for each of the two transports named in the SSL and TCP server
     * URL keys above.
     */
    String PROTOCOL_SSL = "S";
    String PROTOCOL_TCP = "T";

    /**
     * TYPE_NEXT shares the text "N" with FLAG_N, and TYPE_PREV shares "P" with LICENSE_PENDING, so
     * these tags are told apart only by the field they are read from.
     */
    String TYPE_NEXT = "N";
    String TYPE_PREV = "P";

    String POPUP_ACTIVITY = "popup_activity";
    String POPUP_BACKGROUND_COLOR = "popup_background_color";
    String POPUP_BACKGROUND_RES_ID = "popup_background_res_id";

    String TOP_LAYOUT_FLAG = "top_layout_flag";
    String TOP_TITLE_TEXT_DATA = "top_title_text_data";
    String TOP_TITLE_TYEP = "top_title_type";
    String TOP_TITLE_TEXT_COLOR = "top_text_color";
    String TOP_BACKGROUND_COLOR = "top_background_color";
    String TOP_BACKGROUND_RES_ID = "top_background_res_id";
    String TOP_TITLE_SIZE = "top_text_size";
    String TOP_TITLE_RES_ID = "top_title_res_id";
    String TOP_TITLE_TEXT = "text";
    String TOP_TITLE_IMAGE = "image";

    String CONTENT_BACKGROUND_COLOR = "content_background_color";
    String CONTENT_BACKGROUND_RES_ID = "content_background_res_id";
    String CONTENT_TEXT_SIZE = "content_text_size";
    String CONTENT_TEXT_COLOR = "content_text_color";

    /**
     * Matching is case-sensitive, so the capital B in "bottom_Background" is part of both keys and
     * must be used as written.
     */
    String BOTTOM_BACKGROUND_COLOR = "bottom_Background_color";
    String BOTTOM_BACKGROUND_RES_ID = "bottom_Background_res_id";
    String BOTTOM_TEXT_BTN_COUNT = "bottom_text_btn_count";
    String BOTTOM_RICH_BTN_COUNT = "bottom_rich_btn_count";

    String BOTTOM_BTN_TEXT_NAME = "bottom_btn_text_name";
    String BOTTOM_BTN_TEXT_STATE = "bottom_btn_text_state";
    String BOTTOM_BTN_TEXT_SIZE = "bottom_btn_text_size";
    String BOTTOM_BTN_TEXT_COLOR = "bottom_btn_text_color";
    String BOTTOM_BTN_RES_ID = "bottom_btn_res_id";
    String BOTTOM_BTN_TEXT_CLICKLISTENER = "bottom_btn_text_clickListener";
    String BOTTOM_BTN_RICH_CLICKLISTENER = "bottom_btn_rich_clickListener";

    String XML_LAYOUT_TEXT_RES_ID = "layout_text_res_id";
    String XML_LAYOUT_RICH_RES_ID = "layout_rich_res_id";
    String XML_TEXT_BUTTON_TYPE = "xml_text_button_type";
    String XML_TEXT_BUTTON_TAG_NAME = "xml_text_button_tag_name";
    String XML_RICH_BUTTON_TYPE = "xml_rich_button_type";
    String XML_RICH_BUTTON_TAG_NAME = "xml_rich_button_tag_name";

    String WEB_LINK_RICH_TOUCHLISTENER = "web_link_rich_touchListener";

    /**
     * Ordinals follow declaration order, FIXED 0 and DEPEND_ON_IMAGE 1; a stored form made from
     * ordinal() changes meaning if the values are reordered, and one made from name() breaks if
     * they are renamed.
     */
    enum IMAGE_RATIO_TYPE {
        FIXED,
        DEPEND_ON_IMAGE
    }

    /**
     * The same ordinal and name rules apply here: HAS_PADDING is 0 and NO_PADDING is 1.
     */
    enum IMAGE_PADDING_TYPE {
        HAS_PADDING,
        NO_PADDING
    }

    /**
     * A plain non-empty marker string, so a test against it must use equals rather than a null or
     * empty check.
     */
    String NO_TOKEN = "noToken";

    /** ################################################ Font */
    int TITLE_TEXT_DEFAULT_SIZE = 25;
    /**
     * Default sizes are plain ints, 25 for titles and 15 for other text; no unit is fixed here.
     */
    int TEXT_DEFAULT_SIZE = 15;

    /** ################################################# Intent KEY */
    String KEY_STYLE = "style";
    String KEY_PAYLOAD = "org.mosquitto.android.mqtt.MSG";
    String KEY_MSG_TYPE = "t";
    String KEY_MSG = "message";
    /**
     * KEY_DATA and KEY_API_DEFAULT both hold "d", so in any one map they address the same entry.
     */
    String KEY_DATA = "d";

    String KEY_DARK_MODE_ON = "darkModeOn";
    String KEY_COLORIZE = "colorize";

    /**
     * KEY_NOT_POPUP is the lowercase letter "a", which differs from the uppercase "A" used by
     * LICENSE_ACTIVITY and NOTIFICATION_CATEGORY_ANIMATED because matching is case-sensitive.
     */
    String KEY_NOT_POPUP = "a";
    String KEY_REMOTE_MESSAGE = "remoteMessage";
    String KEY_NOTIFICATION_ID = "notificationId";

    String KEY_CATEGORY = "category";
    String KEY_IMG = "img";
    String KEY_FRAME_DELAY_TIME = "ft";
    String KEY_ENC_PARAM = "data";

    String KEY_RICH_PUSH_TYPE = "richPushType";

    /** ################################################# intent receiver */
    String RECEIVER_PUSH = "com.tms.sdk.push";
    /**
     * RECEIVER_PUSH is the prefix that ACTION_REFRESH extends with ".REFRESH"; an exact equality
     * test still tells the two apart, but a prefix test would not.
     */
    String RECEIVER_CHANGE_POPUP = "receiver_popup_change";

    /** ################################################# Extra KEY */
    String KEY_EXTRA_THUMBNAIL = "thumbnail";

    String ACTION_RECEIVE = "com.google.android.fcm.intent.RECEIVE";
    String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    /**
     * Both defaults are 0, which keeps them distinct from NOTIFICATION_NO_LARGE_ICON's -1.
     */
    int NOTIFICATION_DEFAULT_COLOR = 0;
    int NOTIFICATION_DEFAULT_SOUND = 0;

    String KEY_SILENT_MSG = "sm";
    String KEY_SOUND = "sound";
    String KEY_NOTI_MSG = "notiMsg";
    String KEY_NOTI_TITLE = "notiTitle";
    String KEY_NOTI_IMG = "notiImg";

    /**
     * Yes/no flags are the strings "Y" and "N", not booleans, so a test must compare text;
     * lowercase or any other string equals neither.
     */
    String FLAG_Y = "Y";
    String FLAG_N = "N";

    /**
     * The four device-certificate states are distinct strings, so a stored state matches at most
     * one of them.
     */
    String DEVICECERT_PENDING = "devicecert_pending";
    String DEVICECERT_PROGRESS = "devicecert_progress";
    String DEVICECERT_COMPLETE = "devicecert_complete";
    String DEVICECERT_FAIL = "devicecert_fail";

    /////////////////
    // preference parameter
    String PREF_FILE_NAME = "pref_tms";
    String PREF_APP_USER_ID = "pref_app_user_id";
    String PREF_LAST_API_TIME = "pref_last_api_time";
    String PREF_CLICK_LIST = "click_list";
    String PREF_READ_LIST = "read_list";
    String PREF_DEVICECERT_STATUS = "pref_devicecert_status";
    String PREF_WEB_LINK_URL = "pref_web_link_url";

    // notification & badge
    String PREF_POPUP_SETTING = "pref_popup_setting";
    /**
     * Launcher and notification badge counts are kept under separate keys, so a change to one
     * leaves the other unchanged.
     */
    String PREF_LAUNCHER_BADGE_COUNT = "pref_badge_count";
    String PREF_NOTIFICATION_BADGE_COUNT = "pref_notification_badge_count";
    long JOB_SCHEDULER_INTERVAL = 1000;

    /////////////////
    // database parameter
    String DB_SERVER_URL = "server_url";
    String DB_YESTERDAY = "yesterday";
    String DB_APP_KEY = "app_key";
    /**
     * These dialog keys are camelCase text while most DB keys are snake_case; since matching is
     * exact, each key's case must be kept as written.
     */
    String DB_DEFAULT_DIALOG_BACKGROUND_COLOR = "backgroundColor";
    String DB_DEFAULT_DIALOG_HAS_SHADOW = "hasShadow";
    String DB_DEFAULT_DIALOG_HAS_TRANSITION = "hasTransition";
    String DB_DEFAULT_DIALOG_CORNER_STYLE = "cornerStyle";
    String DB_DEFAULT_DIALOG_CONTENT_TEXT_SIZE = "contentTextSize";
    String DB_DEFAULT_DIALOG_CONTENT_TEXT_COLOR = "contentTextColor";
    String DB_DEFAULT_DIALOG_RIGHT_BUTTON_BACKGROUND_COLOR = "rightButtonBackgroundColor";
    String DB_DEFAULT_DIALOG_RIGHT_BUTTON_TEXT_COLOR = "rightButtonTextColor";
    String DB_DEFAULT_DIALOG_RIGHT_BUTTON_TEXT_SIZE = "rightButtonTextSize";
    String DB_DEFAULT_DIALOG_RIGHT_BUTTON_TEXT = "rightButtonText";
    String DB_DEFAULT_DIALOG_LEFT_BUTTON_BACKGROUND_COLOR = "leftButtonBackgroundColor";
    String DB_DEFAULT_DIALOG_LEFT_BUTTON_TEXT_COLOR = "leftButtonTextColor";
    String DB_DEFAULT_DIALOG_LEFT_BUTTON_TEXT_SIZE = "leftButtonTextSize";
    String DB_DEFAULT_DIALOG_LEFT_BUTTON_TEXT = "leftButtonText";
    String DB_DEFAULT_DIALOG_TITLE_TEXT_SIZE = "titleTextSize";
    String DB_DEFAULT_DIALOG_TITLE_TEXT_COLOR = "titleTextColor";
    String DB_DEFAULT_DIALOG_IS_CANCELLABLE = "isCancellable";
    String DB_UUID = "uuid";
    String DB_ALERT_FLAG = "alert_flag";
    String DB_MKT_FLAG = "mkt_flag";
    String DB_NOTI_FLAG = "noti_flag";
    String DB_MSG_FLAG = "msg_flag";
    String DB_LICENSE_FLAG = "license_flag";
    String DB_DO_NOT_DISTURB_FLAG = "do_not_disturb_flag";
    String DB_NIGHT_FLAG = "night_flag";
    String DB_ONEDAY_LOG = "oneday_log";
    String DB_CUST_ID = "cust_id";
    String DB_SDK_LOCK_FLAG = "sdk_lock_flag";
    /**
     * DB_GCM_TOKEN is stored under "registration_id", text that differs from the field name, so a
     * reader must use the constant rather than build the key from the name.
     */
    String DB_GCM_TOKEN = "registration_id";
    String DB_LOGINED_CUST_ID = "logined_cust_id";
    String DB_LOGINED_STATE = "logined_state";
    String DB_ISPOPUP_ACTIVITY = "ispopup_activity";
    String DB_NOTIORPOPUP_SETTING = "notiorpopup_setting";
    String DB_RING_FLAG = "ring_flag";
    String DB_VIBE_FLAG = "vibe_flag";
    String DB_LICENSE_YESTERDAY = "license_yesterday";
    String DB_API_LOG_FLAG = "api_log_flag";
    String DB_MQTT_SERVER_CHECK = "mqtt_server_check";
    String DB_API_SERVER_CHECK = "api_server_check";
    String DB_APP_KEY_CHECK = "app_key_check";
    String DB_MQTT_SERVER_TCP_URL = "mqtt_server_tcp_url";
    String DB_MQTT_SERVER_SSL_URL = "mqtt_server_ssl_url";
    String DB_APP_USER_ID = "app_user_id";
    String DB_ENC_KEY = "enc_key";
    String DB_MAX_USER_MSG_ID = "max_user_msg_id";
    String DB_SSL_SIGN_KEY = "ssl_sign_key";
    String DB_SSL_SIGN_PASS = "ssl_sign_pass";
    String DB_LARGE_ICON_BITMAP = "largeIconBitmap";
    String DB_PRIVATE_LOG_FLAG = "private_log_flag";
    String DB_PRIVATE_FLAG = "private_flag";
    String DB_PRIVATE_PROTOCOL = "private_protocol";
    String DB_NETWORK_TIMEOUT = "networkTimeout";
    String DB_NETWORK_RETRY_COUNT = "networkRetryCount";
    String DB_NETWORK_BACKOFF_MULTIPLIER = "networkBackoffMultiplier";
    String DB_DO_NOT_DISTURB_TIME = "do_not_disturb_time";
    String DB_NOTIFICATION_STACKABLE = "notification_stackable";
    String DB_NOTIFICATION_USE_CUSTOM_LAYOUT = "notification_use_custom_layout";
    String DB_NOTIFICATION_COLORIZED = "notification_colorized";
    String DB_NOTIFICATION_SHOW_THUMBNAIL = "notification_show_thumbnail";
    String DB_NOTIFICATION_SHOW_THUMBNAIL_WHEN_EXPANDED = "notification_show_thumbnail_when_expanded";
    String DB_NOTIFICATION_SHOW_LARGE_ICON_WHEN_EXPANDED = "notification_show_large_icon_when_expanded";
    String DB_NOTIFICATION_INTERCEPTOR_RECEIVER = "notificationInterceptorReceiver";
    String DB_NOTIFICATION_INTERCEPTOR_ACTION = "notificationInterceptorAction";
    String DB_NOTIFICATION_CLICK_ACTIVITY_ACTION = "NotificationClickActivityAction";
    String DB_NOTIFICATION_CLICK_ACTIVITY_CLASS = "NotificationClickActivityClass";
    String DB_NOTIFICATION_CLICK_ACTIVITY_USE_BACKSTACK = "NotificationClickActivityUseBackStack";
    /**
     * At -1 this marker lies below zero, so it cannot equal any non-negative id or count it is
     * compared with.
     */
    int NOTIFICATION_NO_LARGE_ICON = -1;
    String DB_NOTIFICATION_CHANNEL_ID_AUTOINCREMENT = "noti_channel_id";
    String DB_NOTIFICATION_CHANNEL_NAME = "notification_channel_name";
    String DB_NOTIFICATION_CHANNEL_MUTED_NAME = "notification_channel_muted_name";
    String DB_NOTIFICATION_CHANNEL_DESCRIPTION = "notification_channel_description";
    String DB_NOTIFICATION_CHANNEL_MUTED_DESCRIPTION = "notification_channel_muted_description";
    String DB_NOTIFICATION_IMPORTANCE = "notification_importance";
    String DB_NOTIFICATION_PRIORITY = "notification_priority";
    String DB_NOTIFICATION_CHANNEL_ID_SET_BY_FORCED = "notification_channel_id_set_by_forced";
    String DB_CAN_MODIFY_NOTIFICATION_CHANNEL_BY_USER = "can_modify_notification_channel_by_user";
    String DB_NOTIFICATION_EXPANDED_IMAGE_SCALE_TYPE = "notification_expanded_image_scale_type";
    String DB_NOTIFICATION_EXPANDED_IMAGE_RATIO_TYPE = "notification_expanded_ratio_type";
    String DB_NOTIFICATION_EXPANDED_IMAGE_PADDING_TYPE = "notification_expanded_padding_type";
    String DB_LAUNCHER_BADGE_ENABLED = "launcher_badge_enabled";
    String DB_LAUNCHER_BADGE_AUTO_CLEAR_ENABLED= "launcher_badge_auto_clear_enabled";
    String DB_LAUNCHER_BADGE_AUTO_UPDATE_ENABLED= "launcher_badge_auto_update_enabled";

    String DB_DEFAULT_DIALOG_SHOW_ON_LOCK_SCREEN = "showOnLockScreen";
    String DB_DEFAULT_DIALOG_RIGHT_BUTTON_CLICK_LISTENER_RECEIVER = "rightButtonClickListenerReceiver";
    String DB_DEFAULT_DIALOG_RIGHT_BUTTON_CLICK_LISTENER_ACTION = "rightButtonClickListenerAction";
    String DB_DEFAULT_DIALOG_LEFT_BUTTON_CLICK_LISTENER_RECEIVER = "leftButtonClickListenerReceiver";
    String DB_DEFAULT_DIALOG_LEFT_BUTTON_CLICK_LISTENER_ACTION = "leftButtonClickListenerAction";
    String DB_DEFAULT_DIALOG_IS_DIM_ON_OUTSIDE = "isDimOnOutside";
    String DB_NETWORK_PREVENT_DUPLICATED_REQUEST_MINIMUM_INTERVAL = "networkPreventDuplicatedRequestMinimumInterval";
    String DB_NETWORK_PREVENT_DUPLICATED_REQUEST_ENABLED = "networkPreventDuplicatedRequestEnabled";
    /**
     * The value is 500, in the milliseconds its name states; by name it pairs with the two
     * DB_NETWORK_PREVENT_DUPLICATED_REQUEST keys above.
     */
    int NETWORK_PREVENT_DUPLICATED_REQUEST_DEFAULT_INTERVAL_MS = 500;
    /**
     * The two job ids, 4096 and 4097, are distinct values; any new job id must avoid both to stay
     * distinct.
     */
    int JOB_SCHEDULER_ID_NETWORK_CHANGED = 4097;
    int JOB_SCHEDULER_ID = 4096;
    /**
     * Notification style letters D, F, Y, M and C are distinct from each other; category "A" has
     * the same text as LICENSE_ACTIVITY, so the field a value came from decides its meaning.
     */
    String NOTIFICATION_STYLE_DEFAULT = "D";
    String NOTIFICATION_STYLE_FULL_IMAGE = "F";
    String NOTIFICATION_STYLE_YOUTUBE = "Y";
    String NOTIFICATION_STYLE_MEDIA = "M";
    String NOTIFICATION_STYLE_CONVERSATION = "C";
    String NOTIFICATION_CATEGORY_ANIMATED = "A";
    String NOTIFICATION_CATEGORY_SLIDE = "S";

    /**
     * 기기 인증 결과 휴대단말 분실<br>
     * Ex) Unknown Device
     */
    String CODE_LICENSE_EXPIRED = "907";

    /**
     * 기기 인증 결과값 대기<br>
     * Ex) Pending device, Approval request regists
     */
    String CODE_LICENSE_PENDING = "906";

    /**
     * api 호출시 필수 parameter의 값이 null이나 empty일때<br>
     * Ex) appKey,custId,uuid값 null일때
     */
    String CODE_PARAMS_IS_NULL = "905";

    /** 호출하려는 api의 url이 null등으로 호출이 되지 않을때 */
    String CODE_URL_IS_NULL = "904";

    /** URL 연결 실패 */
    String CODE_CONNECTION_ERROR = "902";

    /** 서버응답이 없을 때 */
    String CODE_NOT_RESPONSE = "903";

    /** 세션 만료, 로그인필요 */
    String CODE_SESSION_EXPIRED = "901";

    /** 잘못된 세션값 */
    String CODE_WRONG_SESSION = "105";

    /** json 형식 파싱 에러 */
    String CODE_PARSING_JSON_ERROR = "104";

    /** 클라이언트 데이터 암호화 에러 */
    String CODE_ENCRYPT_ERROR = "106";

    /** 전달된 key를 확인할 수 없음 */
    String CODE_API_INVALID = "109";

    /** 두개의 리스트 갯수가 다를 경우 */
    String CODE_WRONG_SIZE_PARAM = "101";

    /** 필수 파라미터가 null | empty */
    String CODE_NULL_PARAM = "100";

    /** 잘못된 key값 */
    String CODE_WRONG_PARAM = "102";

    /** 서버 응답 결과 복호화 실패 */
    String CODE_DECRYPT_FAIL = "103";

    /** StatusCode 내부 오류 */
    String CODE_INNER_ERROR = "200";

    /** 서버 응답값 오류 */
    String CODE_EXTRA_ERROR = "201";

    /** StatusCode 성공 */
    String CODE_SUCCESS = "000";

    /**
     * The result codes above are strings, so success "000" must be matched as all three
     * characters; "0" or an int 0 will not equal it, and KEY_API_DEFAULT below shares the text "d"
     * with KEY_DATA.
     */
    String KEY_API_CODE = "code";
    String KEY_API_MSG = "msg";
    String KEY_API_DEFAULT = "d";


    String PRE_DOWNLOAD_SERVER_URL = "download_server_url";


    String TMS_PROPERTY_NAME = "tms.properties";


    /////////////////
    // http api
    /** DeviceCert.m 단말기 인증 */
    String API_DEVICE_CERT = "deviceCert.m";

    /**
     * Every endpoint name ends in ".m" and carries no scheme or host, so on its own it is not a
     * complete URL.
     */
    String API_SET_CONFIG = "setConfig.m";
    String API_NEW_MSG = "newMsg.m";
    String API_READ_MSG = "readMsg.m";
    String API_CLICK_MSG = "clickMsg.m";
    String API_LOGIN = "login.m";
    String API_LOGOUT = "logout.m";
    String API_COLLECT_LOG = "collectLog.m";
    String API_GET_SIGNKEY = "getSignKey.m";

    /**
     * GET and POST are int codes 0 and 1, not HTTP method strings; any other int matches neither.
     */
    int GET = 0;
    int POST = 1;

    String TMS_JS_NAME = "tms-sdk.js";


}
