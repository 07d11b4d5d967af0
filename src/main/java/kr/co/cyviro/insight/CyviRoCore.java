package kr.co.cyviro.insight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Map;

import kr.co.cyviro.insight.lib.util.BSMap;
import kr.co.cyviro.insight.lib.util.SessionForWise;
import kr.co.cyviro.tracker.CyviRo;

public class CyviRoCore {

    /**
     * Age bands use one letter per decade, from "A" for 0 to 9 up to "G" for 60 and over, stored
     * under session key "age" by setAge. "F" is also GENDER_FEMALE, but the two are stored under
     * different keys ("age" and "sex"), so the shared letter does not collide.
     */
    public static final String AGE_0_TO_9 = "A";
    public static final String AGE_10_TO_19 = "B";
    public static final String AGE_20_TO_29 = "C";
    public static final String AGE_30_TO_39 = "D";
    public static final String AGE_40_TO_49 = "E";
    public static final String AGE_50_TO_59 = "F";
    public static final String AGE_60_OVER = "G";
    /**
     * Keys for the custom marketing tag setters. Those setters accept any key, so these are
     * suggestions rather than an enforced set.
     */
    public static final String CUSTOM_MVT_TAG_1 = "mvt1";
    public static final String CUSTOM_MVT_TAG_2 = "mvt2";
    public static final String CUSTOM_MVT_TAG_3 = "mvt3";
    /**
     * Gender codes for setGender, stored under session key "sex".
     */
    public static final String GENDER_ETC = "U";
    public static final String GENDER_FEMALE = "F";
    public static final String GENDER_MALE = "M";
    public static final String GOAL_1 = "g1";
    public static final String GOAL_10 = "g10";
    public static final String GOAL_11 = "g11";
    public static final String GOAL_12 = "g12";
    public static final String GOAL_13 = "g13";
    public static final String GOAL_14 = "g14";
    public static final String GOAL_15 = "g15";
    public static final String GOAL_16 = "g16";
    public static final String GOAL_17 = "g17";
    public static final String GOAL_18 = "g18";
    public static final String GOAL_19 = "g19";
    public static final String GOAL_2 = "g2";
    public static final String GOAL_20 = "g20";
    public static final String GOAL_21 = "g21";
    public static final String GOAL_22 = "g22";
    public static final String GOAL_23 = "g23";
    public static final String GOAL_24 = "g24";
    public static final String GOAL_25 = "g25";
    public static final String GOAL_26 = "g26";
    public static final String GOAL_27 = "g27";
    public static final String GOAL_28 = "g28";
    public static final String GOAL_29 = "g29";
    public static final String GOAL_3 = "g3";
    public static final String GOAL_31 = "g31";
    public static final String GOAL_32 = "g32";
    public static final String GOAL_33 = "g33";
    public static final String GOAL_34 = "g34";
    public static final String GOAL_35 = "g35";
    public static final String GOAL_36 = "g36";
    public static final String GOAL_37 = "g37";
    public static final String GOAL_38 = "g38";
    public static final String GOAL_39 = "g39";
    public static final String GOAL_4 = "g4";
    public static final String GOAL_40 = "g40";
    public static final String GOAL_5 = "g5";
    public static final String GOAL_6 = "g6";
    public static final String GOAL_7 = "g7";
    public static final String GOAL_8 = "g8";
    public static final String GOAL_9 = "g9";
    /**
     * MEMBER and NON_MEMBER are values for setMember, stored under "mbr". MEMBER_CODE and
     * MEMBER_LEVEL are session keys, not values.
     */
    public static final String MEMBER = "Y";
    public static final String MEMBER_CODE = "memCd";
    public static final String MEMBER_LEVEL = "memLvl";
    public static final String NON_MEMBER = "N";
    /**
     * Sub type values for the product type setters, stored under "pncSubTp".
     */
    public static final String PRODUCT_SUB_TYPE1 = "TYPE1";
    public static final String PRODUCT_SUB_TYPE2 = "TYPE2";
    public static final String PRODUCT_SUB_TYPE3 = "TYPE3";
    public static final String PRODUCT_SUB_TYPE4 = "TYPE4";
    public static final String PRODUCT_SUB_TYPE5 = "TYPE5";
    public static final String PRODUCT_SUB_TYPE6 = "TYPE6";
    public static final String PRODUCT_SUB_TYPE7 = "TYPE7";
    public static final String PRODUCT_SUB_TYPE8 = "TYPE8";
    public static final String PRODUCT_SUB_TYPE9 = "TYPE9";
    /**
     * "g30" is reserved for push acceptance, which is why the goal constants skip GOAL_30. Every
     * goal key has the form "g" followed by its number, for example GOAL_12 → "g12".
     */
    public static final String PUSH_ACCEPT = "g30";
    public static final String SDK_VERSION = "21.2.15";
    public static final String USER_ATTRIBUTE_1 = "uvp1";
    public static final String USER_ATTRIBUTE_2 = "uvp2";
    public static final String USER_ATTRIBUTE_3 = "uvp3";
    public static final String USER_ATTRIBUTE_4 = "uvp4";
    public static final String USER_ATTRIBUTE_5 = "uvp5";
    /**
     * USER_ATTRIBUTE_6 and _7 share their text with MEMBER_LEVEL and MEMBER_CODE, so
     * setUserAttribute with either one writes the session key those constants name.
     */
    public static final String USER_ATTRIBUTE_6 = "memLvl";
    public static final String USER_ATTRIBUTE_7 = "memCd";

    /**
     * Holds the wrapper that getTracker() returns. It is created on the first call and never
     * cleared.
     */
    private static CyviRoCore instance = null;

    // 모바일 System 로그(AL)에 대한 Flag 설정 (Default : false)
    public static boolean FLAG_OF_PRINT_LOG = false;

    // 페이스북 SDK 연동 여부 (Default : false)
    public static boolean FLAG_OF_FACEBOOK_INTEGRATION = false;

    // 트래픽 제한 해제 여부 (Default : false)
    public static boolean FLAG_DISABLE_TRAFFIC_LIMIT_FOR_WISE = false;

    // Context 객체를 찾을 수 없는 상태일 때 True, 이 경우 SDK 구동 정지 처리 (Default : false)
    public static boolean FLAG_CONTEXT_STATUS = false;

    // initWithIntent() 에 전달된 Intent (extras 가 있는 경우에만 보관)
    public static Intent _initIntent = null;

    public static boolean FLAG_REFERRER_SENDER_STATUS = true;

    // SDK 의 함수 미 호출하도록 조정처리 하기 위한 flag, true일 경우 SDK의 호출을 막음.
    public static boolean FLAG_SDK_LOCK_STATE = false;

    /**
     * Creates the wrapper lazily on the first call. All members are static except builder(String),
     * so that method is the only reason to obtain an instance.
     */
    public static CyviRoCore getTracker() {
        if (instance == null) {
            instance = new CyviRoCore();
        }
        return instance;
    }

    /**
     * Returns the BSTracker singleton, not this wrapper, and checks neither the context nor the
     * lock.
     */
    public static BSTracker getInstance() {
        return BSTracker.getInstance();
    }

    /**
     * Protected, so instances come only from getTracker() or a subclass.
     */
    protected CyviRoCore() {

    }

    /**
     * Called in place of every blocked operation. It logs at info level regardless of
     * FLAG_OF_PRINT_LOG, so a locked SDK logs once per call.
     */
    public static void iamLocked() {
        Log.i("DEBUG_CYVIRO_LOCKED", "Sdk is locked by System.");
    }

    /**
     * Meta Manifest flag load
     *
     * @param context
     */
    protected static void loadMetaFlags(Context context) {
        // Manifest meta-data can only switch these flags on. A key set to false, or a missing key,
        // leaves the current value in place, so a flag set to true in code is never cleared here.
        // When the application has no meta-data at all, ai.metaData is null, containsKey throws,
        // and the empty catch leaves every flag unchanged. This runs from initAtApplication, init
        // and initStart, so init reads the manifest twice. That is harmless because the method
        // only ever raises flags.
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                try {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;

                    if (bundle.containsKey("CyviRoLogState")) {
                        boolean logState = bundle.getBoolean("CyviRoLogState");
                        if (logState) {
                            CyviRoCore.FLAG_OF_PRINT_LOG = logState;
                        }
                    }

                    if (bundle.containsKey("CyviRoFbSdkIntegrationStatus")) {
                        boolean integration = bundle.getBoolean("CyviRoFbSdkIntegrationStatus");
                        if (integration) {
                            CyviRoCore.FLAG_OF_FACEBOOK_INTEGRATION = integration;
                        }
                    }

                    if (bundle.containsKey("disableTrafficLimitForWise")) {
                        boolean statusTrafficLimit = bundle.getBoolean("disableTrafficLimitForWise");

                        if (statusTrafficLimit) {
                            CyviRoCore.FLAG_DISABLE_TRAFFIC_LIMIT_FOR_WISE = statusTrafficLimit;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Check cyviro sdk init state
     *
     * @return
     */
    public static boolean checkCyviroSDKInitState() {
        // No context or lock check. The answer comes straight from BSTracker.
        return BSTracker.getInstance().getFlagInit();
    }

    /**
     * Facebook Id into meta manifest
     *
     * @return
     */
    public static String getFacebookIdMeta() {
        // Returns null when the context is unavailable. The lock flag is not checked.
        if (FLAG_CONTEXT_STATUS) {
            return null;
        } else {
            return BSTracker.getInstance().getFacebookIdMeta();
        }
    }

    /**
     * Application Context 로 BSTracker 를 초기화 하는 메소드
     *
     * @param context Context
     */
    public static void initAtApplication(Context context) {
        // Unlike init, this checks only the context itself, not getApplicationContext(). A null
        // context disables the SDK and returns without touching BSTracker.
        if (context != null) {
            loadMetaFlags(context);
            BSTracker.getInstance().initAtApplication(context);
        } else {
            // No method in this class ever sets FLAG_CONTEXT_STATUS back to false. One call with a
            // null context therefore turns every later gated call into a no-op for the life of the
            // process.
            FLAG_CONTEXT_STATUS = true;
        }
    }

    /**
     * 현재 Activity 의 intent 를 BSTracker 에 전달 하는 메소드
     *
     * @param intent
     */
    public static void checkIntent(Intent intent) {
        // Gated only by the context flag, so the intent is still handed to BSTracker while the SDK
        // is locked.
        if (FLAG_CONTEXT_STATUS == false) {
            BSTracker.getInstance().checkIntent(intent);
        }
    }

    /**
     * Intent 의 extras 를 보관한 뒤 init() 으로 초기화 하는 메소드
     *
     * @param context Context
     * @param intent  Default Intent
     */
    public static BSTracker initWithIntent(Context context, Intent intent) {
        // The intent must not be null, because getExtras() is called on it without a guard.
        // _initIntent is replaced only when the intent carries extras. Otherwise the previous
        // value stays, and init(context) runs in either case.
        Log.i("DEBUG_CYVIRO_INIT", "CyviRoCore.initWithIntent() called. ");
        BSTracker bsTracker;

        // intent 의 bundle 널체크만 처리함.
        if (intent.getExtras() != null) {
            CyviRoCore._initIntent = intent;

            if (CyviRoCore._initIntent.getExtras() != null) {
                Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.initWithIntent : " + CyviRoCore._initIntent.getExtras());
            } else {
                Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.initWithIntent bundle data is null. ");
            }
        } else {
            Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.initWithIntent bundle data is null. ");
        }

        // CyviRoCore.init() 로 Redirection 처리함.
        Log.i("DEBUG_CYVIRO_INIT", "CyviRoCore.initWithIntent() --> CyviRoCore.init() redirection. ");
        // Returns whatever init returns, including null when the context is unusable.
        bsTracker = init(context);

        return bsTracker;
    }

    /**
     * SDK 초기화 시작 및 종료를 처리 하는 메소드
     *
     * @param context Context
     */
    @JavascriptInterface
    public static BSTracker init(Context context) {
        Log.i("DEBUG_CYVIRO_INIT", "CyviRoCore.init() called. ");
        BSTracker bsTracker = null;

        // A null context, or a context whose getApplicationContext() is null, disables the SDK
        // permanently and makes this method return null. Callers must handle a null BSTracker.
        if (context == null || context.getApplicationContext() == null) {
            FLAG_CONTEXT_STATUS = true;
            Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.FLAG_CONTEXT_STATUS : " + FLAG_CONTEXT_STATUS);
        } else {
            loadMetaFlags(context);
            // initStart runs before initEnd, and both act on the same tracker instance. Reversing
            // them, or skipping initEnd, leaves initialization half done as far as this class is
            // concerned.
            bsTracker = initStart(context);

            // init end 처리~
            if (bsTracker != null) {
                bsTracker.initEnd();
            }
        }

        return bsTracker;
    }

    /**
     * SDK 초기화 시작을 처리 하는 메소드
     *
     * @param context Context
     */
    @JavascriptInterface
    public static BSTracker initStart(Context context) {
        BSTracker bsTracker = null;

        // Unlike init, this method never checks the context itself. If the context is null and the
        // flag is still false, loadMetaFlags swallows the failure inside its catch, and the null
        // context is passed on to BSTracker.initStart. The lock flag is not checked here either.
        if (FLAG_CONTEXT_STATUS) {
            // Context 확인 실패 (null)
        } else {
            loadMetaFlags(context);
            bsTracker = BSTracker.getInstance().initStart(context);
        }

        return bsTracker;
    }

    /**
     * Push 설정을 초기화 하는 메소드
     *
     * @param currentScheme
     * @param currentUrl
     */
    @JavascriptInterface
    public static BSTracker initPushSet(String currentScheme, String currentUrl){
        if (FLAG_CONTEXT_STATUS) {
            // Context 확인 실패 (null)
            return null;
        } else {
            // Returns null when the context is unavailable. The lock flag is not checked here.
            return BSTracker.getInstance().initPushSet(currentScheme, currentUrl);
        }
    }

    /**
     * 초기 데이터를 설정하는 메소드
     *
     * @param key
     * @param data
     */
    @JavascriptInterface
    public static void putInitData(String key, String data) {
        if (FLAG_CONTEXT_STATUS == false) {
            // Gated only by the context flag, so init data is stored even while the SDK is locked.
            BSTracker.getInstance().putInitData(key, data);
        }
    }

    /**
     * 레퍼러 확인을 처리 하는 메소드
     */
    public static void checkReferrer() {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                BSTracker.getInstance().checkReferrer();
            }
        }
    }

    /**
     * 전달된 Intent 의 레퍼러 확인을 처리 하는 메소드
     *
     * @param intent
     */
    public static void checkReferrer(Intent intent) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                BSTracker.getInstance().checkReferrer(intent);
            }
        }
    }

    /**
     * SDK 초기화 종료를 처리 하는 메소드
     */
    @JavascriptInterface
    public static void initEnd() {
        if (FLAG_CONTEXT_STATUS == false) {
            // Gated only by the context flag, so this runs while the SDK is locked.
            BSTracker.getInstance().initEnd();
        }
    }

    /**
     * 현재 페이지의 트랜젝션 정보를 전송 처리
     *
     * @return
     */
    @JavascriptInterface
    public static boolean sendTransaction() {
        // Returns true both when the SDK is disabled and when it is locked, so a true result does
        // not mean anything was sent. Only the BSTracker result carries that meaning.
        if (FLAG_CONTEXT_STATUS) {
            // Context 확인 실패 (null)
            return true;
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
                return true;
            } else {
                if (FLAG_OF_PRINT_LOG) {
                    Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " sendTransaction ");
                }

                return BSTracker.getInstance().sendTransaction(true);
            }
        }
    }

    /**
     * 페이지 시작을 처리하고 현재 BSMap 객체를 리턴 하는 메소드
     *
     * @param entity 페이지 객체
     */
    public static BSMap startPage(Object entity) {
        BSMap bsMap = null;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Returns null when the SDK is disabled or locked. Callers that chain calls on the
                // returned BSMap must check it first.
                bsMap = BSTracker.getInstance().startPage(entity);
            }
        }
        return bsMap;
    }

    /**
     * 페이지 시작을 처리하고 현재 BSMap 객체를 리턴 하는 메소드
     *
     * @param key PageIdentity
     */
    @JavascriptInterface
    public static BSMap startPage(String key) {
        BSMap bsMap = null;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().startPage(key);
            }
        }
        return bsMap;
    }

    /**
     * Page 의 End를 처리하는 메소드
     */
    public static void endPage(Object entity) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                BSTracker.getInstance().endPage(entity);
            }
        }
    }

    /**
     * Page 의 End를 처리하는 메소드
     */
    @JavascriptInterface
    public static void endPage(String key) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                BSTracker.getInstance().endPage(key);
            }
        }
    }

    /**
     * BSMap 객체를 리턴 해주는 함수.
     *
     * @param entity
     * @return
     */
    public static BSMap builder(Object entity) {
        BSMap bsMap = null;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().builder(entity);
            }
        }
        return bsMap;
    }

    /**
     * BSMap 객체를 리턴 해주는 함수.
     *
     * @param primitive
     * @return
     */
    public BSMap builder(String primitive) {
        // An instance method, unlike its static Object overload, so it has to be called through
        // getTracker().
        BSMap bsMap = null;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().builder(primitive);
            }
        }
        return bsMap;
    }

    /**
     * 사용자 목표 처리 key 의 이력 여부를 리턴 하는 메소드.
     *
     * @param goalId
     * @return 사용자 목표 처리 key 의 이력 여부
     */
    @JavascriptInterface
    public static boolean containsGoalData(String goalId) {
        boolean hasGoal = false;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The result of getCurrentPageMap() is used without a null check, so a current
                // page map is expected to exist, normally created by startPage. Every page, goal
                // and revenue wrapper below that uses getCurrentPageMap() relies on the same
                // thing.
                hasGoal = BSTracker.getInstance().getCurrentPageMap().containsGoalData(goalId);
            }
        }
        return hasGoal;
    }

    /**
     * 사용자 목표 처리 key 의 이력 여부를 리턴 하는 메소드.
     *
     * @param pageId
     * @param goalId
     * @return 사용자 목표 처리 key 의 이력 여부
     */
    @JavascriptInterface
    public static boolean containsGoalDataById(String pageId, String goalId) {
        boolean hasGoal = false;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The ById variants work on the page map registered for pageId rather than the
                // current one. They rely in the same way on getCurrentPageMapById returning a map.
                hasGoal = BSTracker.getInstance().getCurrentPageMapById(pageId).containsGoalData(goalId);
            }
        }
        return hasGoal;
    }

    /**
     * 사용자 목표 정보를 참조하는 메소드
     *
     * @param key
     * @param value
     * @return
     */
    public static BSMap putGoalData(String key, Object value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMap().putGoalData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * 사용자 목표 정보를 참조하는 메소드
     *
     * @param pageId
     * @param key
     * @param value
     * @return
     */
    public static BSMap putGoalDataById(String pageId, String key, Object value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMapById(pageId).putGoalData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * String 형 전용 사용자 목표 정보를 참조하는 메소드
     *
     * @param key
     * @param value
     * @return
     */
    @JavascriptInterface
    public static BSMap putGoalData(String key, String value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMap().putGoalData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * String 형 전용 사용자 목표 정보를 참조하는 메소드
     *
     * @param pageId
     * @param key
     * @param value
     * @return
     */
    @JavascriptInterface
    public static BSMap putGoalDataById(String pageId, String key, String value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMapById(pageId).putGoalData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * String 배열 형태의 사용자 목표 정보를 참조하는 메소드
     *
     * @param key
     * @param values
     * @return
     */
    @JavascriptInterface
    public static BSMap putGoalDataArray(String key, String[] values) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMap().putGoalDataArray(key, values);
            }
        }

        return bsMap;
    }

    /**
     * String 배열 형태의 사용자 목표 정보를 참조하는 메소드
     *
     * @param pageId
     * @param key
     * @param values
     * @return
     */
    @JavascriptInterface
    public static BSMap putGoalDataArrayById(String pageId, String key, String[] values) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMapById(pageId).putGoalDataArray(key, values);
            }
        }

        return bsMap;
    }

    /**
     * Page Data 의 이력 여부를 리턴 하는 메소드
     *
     * @param key
     * @return Page Data 의 이력 여부
     */
    @JavascriptInterface
    public static boolean containsPageData(String key) {
        boolean containsVisitorData = false;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                containsVisitorData = BSTracker.getInstance().getCurrentPageMap().containsPageData(key);
            }
        }
        return containsVisitorData;
    }

    /**
     * Page Data 의 이력 여부를 리턴 하는 메소드
     *
     * @param pageId
     * @param key
     * @return Page Data 의 이력 여부
     */
    @JavascriptInterface
    public static boolean containsPageDataById(String pageId, String key) {
        boolean containsVisitorData = false;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                containsVisitorData = BSTracker.getInstance().getCurrentPageMapById(pageId).containsPageData(key);
            }
        }
        return containsVisitorData;
    }

    /**
     * String 형 전용 Page Data 를 참조하는 메소드
     *
     * @param key
     * @param value
     */
    @JavascriptInterface
    public static BSMap putPageData(String key, String value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMap().putPageData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * String 형 전용 Page Data 를 참조하는 메소드
     *
     * @param pageId
     * @param key
     * @param value
     */
    @JavascriptInterface
    public static BSMap putPageDataById(String pageId, String key, String value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMapById(pageId).putPageData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * Page Data 를 참조하는 메소드
     *
     * @param key
     * @param value
     */
    public static BSMap putPageData(String key, Object value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMap().putPageData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * Page Data 를 참조하는 메소드
     *
     * @param pageId
     * @param key
     * @param value
     */
    public static BSMap putPageDataById(String pageId, String key, Object value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMapById(pageId).putPageData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * 현재 참조 하고 있는 Page Data 중 하나를 리턴 하는 메소드
     *
     * @param pageKey
     */
    @JavascriptInterface
    public static Object getPageData(String pageKey) {
        Object pageObject = null;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                pageObject = BSTracker.getInstance().getCurrentPageMap().getPageData(pageKey);
            }
        }

        return pageObject;
    }

    /**
     * 현재 참조 하고 있는 Page Data 중 하나를 리턴 하는 메소드
     *
     * @param pageId
     * @param pageKey
     */
    @JavascriptInterface
    public static Object getPageDataById(String pageId, String pageKey) {
        Object pageObject = null;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                pageObject = BSTracker.getInstance().getCurrentPageMapById(pageId).getPageData(pageKey);
            }
        }

        return pageObject;
    }

    /**
     * 현재 참조 하고 있는 Page Data 중 하나를 String 으로 리턴 하는 메소드
     *
     * @param pageKey
     */
    @JavascriptInterface
    public static String getPageDataString(String pageKey) {
        String pageString = null;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                pageString = BSTracker.getInstance().getCurrentPageMap().getPageDataString(pageKey);
            }
        }

        return pageString;
    }

    /**
     * 현재 참조 하고 있는 Page Data 중 하나를 String 으로 리턴 하는 메소드
     *
     * @param pageId
     * @param pageKey
     */
    @JavascriptInterface
    public static String getPageDataStringById(String pageId, String pageKey) {
        String pageString = null;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                pageString = BSTracker.getInstance().getCurrentPageMapById(pageId).getPageDataString(pageKey);
            }
        }

        return pageString;
    }

    /**
     * 구매 이력 여부를 리턴 하는 메소드
     *
     * @param key
     * @return
     */
    @JavascriptInterface
    public static boolean containsRevenueData(String key) {
        boolean containsPurchaseData = false;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                containsPurchaseData = BSTracker.getInstance().getCurrentPageMap().containsRevenueData(key);
            }
        }
        return containsPurchaseData;
    }

    /**
     * 구매 이력 여부를 리턴 하는 메소드
     *
     * @param pageId
     * @param key
     * @return
     */
    @JavascriptInterface
    public static boolean containsRevenueDataById(String pageId, String key) {
        boolean containsPurchaseData = false;

        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                containsPurchaseData = BSTracker.getInstance().getCurrentPageMapById(pageId).containsRevenueData(key);
            }
        }
        return containsPurchaseData;
    }

    /**
     * String 형 전용 구매 데이터를 설정하는 메소드
     *
     * @param key
     * @param value
     */
    @JavascriptInterface
    public static BSMap putRevenueData(String key, String value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMap().putRevenueData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * String 형 전용 구매 데이터를 설정하는 메소드
     *
     * @param pageId
     * @param key
     * @param value
     */
    @JavascriptInterface
    public static BSMap putRevenueDataById(String pageId, String key, String value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMapById(pageId).putRevenueData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * 구매 데이터를 설정하는 메소드
     *
     * @param key
     * @param value
     */
    public static BSMap putRevenueData(String key, Object value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMap().putRevenueData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * 구매 데이터를 설정하는 메소드
     *
     * @param pageId
     * @param key
     * @param value
     */
    public static BSMap putRevenueDataById(String pageId, String key, Object value) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMapById(pageId).putRevenueData(key, value);
            }
        }

        return bsMap;
    }

    /**
     * 구매 데이터를 String 배열로 설정하는 메소드
     *
     * @param key
     * @param values
     */
    @JavascriptInterface
    public static BSMap putRevenueDataArray(String key, String[] values) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMap().putRevenueDataArray(key, values);
            }
        }

        return bsMap;
    }

    /**
     * 구매 데이터를 String 배열로 설정하는 메소드
     *
     * @param pageId
     * @param key
     * @param values
     */
    @JavascriptInterface
    public static BSMap putRevenueDataArrayById(String pageId, String key, String[] values) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMapById(pageId).putRevenueDataArray(key, values);
            }
        }

        return bsMap;
    }

    /**
     * 구매 데이터를 int 배열로 설정하는 메소드
     *
     * @param key
     * @param values
     */
    public static BSMap putRevenueDataArray(String key, int[] values) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMap().putRevenueDataArray(key, values);
            }
        }

        return bsMap;
    }

    /**
     * 구매 데이터를 int 배열로 설정하는 메소드
     *
     * @param pageId
     * @param key
     * @param values
     */
    public static BSMap putRevenueDataArrayById(String pageId, String key, int[] values) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                bsMap = BSTracker.getInstance().getCurrentPageMapById(pageId).putRevenueDataArray(key, values);
            }
        }

        return bsMap;
    }

    /**
     * Session 정보를 셋팅하고 문서를 갱신 처리
     *
     * @param key
     * @param value
     */
    @JavascriptInterface
    public static void putSessionData(String key, String value) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                BSTracker.getInstance().putSessionData(key, value);
                // The value is stored before updateDocument runs, so the update includes it. Each
                // call performs its own update: setting member, gender and age one after another
                // triggers three updates.
                BSTracker.getInstance().updateDocument();
            }
        }
    }

    /**
     * 세션 레퍼러를 설정하는 메소드
     *
     * @param referrer
     */
    @JavascriptInterface
    public static BSMap putSessionReferrer(String referrer) {
        BSMap bsMap = null;
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The referrer is written through the current page map, not through
                // putSessionData, so no updateDocument follows.
                bsMap = BSTracker.getInstance().getCurrentPageMap().putSessionReferrer(referrer);
            }
        }

        return bsMap;
    }

    /**
     * 사용자 목표 정보를 참조하는 메소드
     *
     * @param goalId
     * @param goalIdValue
     */
    @JavascriptInterface
    public static void setGoal(String goalId, int goalIdValue) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (FLAG_OF_PRINT_LOG) {
                    Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setGoal  " + goalId + "/" + goalIdValue);
                }

                // goalIdValue is boxed to Integer, so this call resolves to putGoalData(String,
                // Object) rather than the String overload. The value therefore does not reach goal
                // data as text.
                putGoalData(goalId, goalIdValue);
            }
        }
    }

    /**
     * 사용자 목표 정보를 참조하는 메소드
     *
     * @param pageId
     * @param goalId
     * @param goalIdValue
     */
    @JavascriptInterface
    public static void setGoalById(String pageId, String goalId, int goalIdValue) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Like setGoal, the int is boxed to Integer and stored through the Object
                // overload. This variant writes no call-stack log.
                putGoalDataById(pageId, goalId, goalIdValue);
            }
        }
    }

    /**
     * 푸시 수신 동의인 경우 g30 사용자 목표를 1로 설정하는 메소드
     *
     * @param value
     */
    @JavascriptInterface
    public static void setAcceptPushReceived(boolean value) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {

                if (value) {
                    // Only a true value records anything, storing Integer 1 under "g30". Passing
                    // false does not remove a g30 value that was already set.
                    putGoalData(PUSH_ACCEPT(), 1);
                }
            }
        }
    }

    /**
     * 푸시 수신 동의인 경우 g30 사용자 목표를 1로 설정하는 메소드
     *
     * @param pageId
     * @param value
     */
    @JavascriptInterface
    public static void setAcceptPushReceivedById(String pageId, boolean value) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {

                if (value) {
                    putGoalDataById(pageId, PUSH_ACCEPT(), 1);
                }
            }
        }
    }

    /**
     * 목표 정보를 커스텀 마케팅 태그로 셋팅하는 메소드
     *
     * @param goalId
     * @param value
     */
    @JavascriptInterface
    public static void setGoalCustomMvtTag(String goalId, String value) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // goalId is used as the key exactly as given. Any goal data key can be written,
                // not only the mvt keys.
                putGoalData(goalId, value);
            }
        }
    }

    /**
     * 목표 정보를 커스텀 마케팅 태그로 셋팅하는 메소드
     *
     * @param pageId
     * @param goalId
     * @param value
     */
    @JavascriptInterface
    public static void setGoalCustomMvtTagById(String pageId, String goalId, String value) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putGoalDataById(pageId, goalId, value);
            }
        }
    }

    /**
     * 목표 정보에 상품코드를 추가하는 메소드
     *
     * @param productCode
     */
    @JavascriptInterface
    public static void setGoalProduct(String productCode) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // "pnc" is written even when productCode is null or empty. Only the exhibit lookup
                // below is skipped in that case.
                putGoalData("pnc", productCode);

                if (productCode != null && !productCode.equals("")) {
                    // Looks up exhibit codes that setExhibit noted earlier in SessionForWise,
                    // using a one-element list. "exhibit" is written only when the lookup returns
                    // a non-empty array, so an empty result leaves any earlier exhibit value in
                    // goal data untouched.
                    String[] exhibitCodeArray = SessionForWise.getInstance().getExhibit(Arrays.asList(productCode));

                    if (exhibitCodeArray != null && exhibitCodeArray.length > 0) {
                        putGoalDataArray("exhibit", exhibitCodeArray);
                    }
                }
            }
        }
    }

    /**
     * 목표 정보에 상품코드를 추가하는 메소드
     *
     * @param pageId
     * @param productCode
     */
    @JavascriptInterface
    public static void setGoalProductById(String pageId, String productCode) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putGoalDataById(pageId, "pnc", productCode);

                if (productCode != null && !productCode.equals("")) {
                    String[] exhibitCodeArray = SessionForWise.getInstance().getExhibit(Arrays.asList(productCode));

                    if (exhibitCodeArray != null && exhibitCodeArray.length > 0) {
                        putGoalDataArrayById(pageId, "exhibit", exhibitCodeArray);
                    }
                }
            }
        }
    }

    /**
     * 목표 정보에 상품코드를 배열로 추가하는 메소드
     *
     * @param productCodeArray
     */
    @JavascriptInterface
    public static void setGoalProductArray(String[] productCodeArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The array is stored before the null and length check, so a null or empty array
                // still reaches putGoalDataArray. Only the exhibit lookup is guarded.
                putGoalDataArray("pnc", productCodeArray);

                if (productCodeArray != null && productCodeArray.length > 0) {
                    String[] exhibitCodeArray = SessionForWise.getInstance().getExhibit(Arrays.asList(productCodeArray));

                    if (exhibitCodeArray != null && exhibitCodeArray.length > 0) {
                        putGoalDataArray("exhibit", exhibitCodeArray);
                    }
                }
            }
        }
    }

    /**
     * 목표 정보에 상품코드를 배열로 추가하는 메소드
     *
     * @param pageId
     * @param productCodeArray
     */
    @JavascriptInterface
    public static void setGoalProductArrayById(String pageId, String[] productCodeArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putGoalDataArrayById(pageId, "pnc", productCodeArray);

                if (productCodeArray != null && productCodeArray.length > 0) {
                    String[] exhibitCodeArray = SessionForWise.getInstance().getExhibit(Arrays.asList(productCodeArray));

                    if (exhibitCodeArray != null && exhibitCodeArray.length > 0) {
                        putGoalDataArrayById(pageId, "exhibit", exhibitCodeArray);
                    }
                }
            }
        }
    }

    /**
     * 목표 정보에 상품코드의 서브 타입을 추가하는 메소드
     *
     * @param productSubType
     */
    @JavascriptInterface
    public static void setGoalProductType(String productSubType) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The sub type is stored only when "pnc" is already present in goal data.
                // setGoalProduct or setGoalProductArray must therefore run first, or this call is
                // dropped without a log.
                if (containsGoalData("pnc")) {
                    putGoalData("pncSubTp", productSubType);
                }
            }
        }
    }

    /**
     * 목표 정보에 상품코드의 서브 타입을 추가하는 메소드
     *
     * @param pageId
     * @param productSubType
     */
    @JavascriptInterface
    public static void setGoalProductTypeById(String pageId, String productSubType) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (containsGoalDataById(pageId, "pnc")) {
                    putGoalDataById(pageId, "pncSubTp", productSubType);
                }
            }
        }
    }

    /**
     * 목표 정보에 상품코드의 서브 타입을 배열로 추가하는 메소드
     *
     * @param productSubTypeArray
     */
    @JavascriptInterface
    public static void setGoalProductTypeArray(String[] productSubTypeArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (containsGoalData("pnc")) {
                    putGoalDataArray("pncSubTp", productSubTypeArray);
                }
            }
        }
    }

    /**
     * 목표 정보에 상품코드의 서브 타입을 배열로 추가하는 메소드
     *
     * @param pageId
     * @param productSubTypeArray
     */
    @JavascriptInterface
    public static void setGoalProductTypeArrayById(String pageId, String[] productSubTypeArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (containsGoalDataById(pageId, "pnc")) {
                    putGoalDataArrayById(pageId, "pncSubTp", productSubTypeArray);
                }
            }
        }
    }

    /**
     * 목표 정보에 상품코드의 카테고리를 추가하는 메소드
     *
     * @param productCategory
     */
    @JavascriptInterface
    public static void setGoalProductCategory(String productCategory) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Unlike the sub type, a category is stored without requiring "pnc" to be set
                // first.
                putGoalData("png", productCategory);
            }
        }
    }

    /**
     * 목표 정보에 상품코드의 카테고리를 추가하는 메소드
     *
     * @param pageId
     * @param productCategory
     */
    @JavascriptInterface
    public static void setGoalProductCategoryById(String pageId, String productCategory) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putGoalDataById(pageId, "png", productCategory);
            }
        }
    }

    /**
     * 목표 정보에 상품코드의 카테고리를 배열로 추가하는 메소드
     *
     * @param productCategoryArray
     */
    @JavascriptInterface
    public static void setGoalProductCategoryArray(String[] productCategoryArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putGoalDataArray("png", productCategoryArray);
            }
        }
    }

    /**
     * 목표 정보에 상품코드의 카테고리를 배열로 추가하는 메소드
     *
     * @param pageId
     * @param productCategoryArray
     */
    @JavascriptInterface
    public static void setGoalProductCategoryArrayById(String pageId, String[] productCategoryArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putGoalDataArrayById(pageId, "png", productCategoryArray);
            }
        }
    }

    /**
     * 페이지 정보에 상품코드를 추가하는 메소드
     *
     * @param productCode
     */
    public static void setProduct(String productCode) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The one-argument form delegates with an empty product name, so "pncNm" is
                // overwritten with "".
                setProduct(productCode, "");
            }
        }
    }

    /**
     * 페이지 정보에 상품코드를 추가하는 메소드
     *
     * @param pageId
     * @param productCode
     */
    public static void setProductById(String pageId, String productCode) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                setProductById(pageId, productCode, "");
            }
        }
    }

    /**
     * 상품 상세(PDV) 페이지에 전시 정보를 설정하고 SessionForWise 에 기록하는 메소드
     *
     * @param exhibits
     */
    @JavascriptInterface
    public static void setExhibit(String exhibits) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Product 정보, PageID 정보가 없는 경우 로그만 남김
                String _pidCode = (String) getPageData("pnc");
                // Both reads return null when the key was never set. The String casts hold for
                // values stored through setProduct and setPageIdentity. A non-String value stored
                // under "pnc" or "pi" through an Object overload would throw ClassCastException
                // here.
                String _pageId = (String) getPageData("pi");

                // Required order: set the product code with setProduct, set the page identity to
                // "PDV" with setPageIdentity, and only then call setExhibit. A code that is null,
                // empty or "_N_" only produces a log line and nothing is stored.
                if (_pidCode == null || _pidCode.equals("") || _pidCode.equals("_N_")) {
                    // These hint messages are logged even when FLAG_OF_PRINT_LOG is false.
                    Log.i("DEBUG_CYVIRO_CALLSTACK", "Please set up product data before to set up exhibit data.");
                } else {
                    // The page identity must equal "PDV" exactly, with matching case. On any other
                    // page the call only logs and stores nothing.
                    if (_pageId != null && _pageId.equals("PDV")) {
                        if (FLAG_OF_PRINT_LOG) {
                            Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setExhibit  " + exhibits);
                        }

                        // Exhibit 셋팅처리함.
                        putPageData("exhibit", exhibits);

                        // 상품코드와 전시 정보를 기록
                        SessionForWise.getInstance().noteExhibit((String) getPageData("pnc"), exhibits);
                    } else {
                        Log.i("DEBUG_CYVIRO_CALLSTACK", "Please set up page identity data before to set up exhibit data.");
                    }
                }
            }
        }
    }

    /**
     * 페이지 정보에 상품코드/상품명을 추가하는 메소드
     *
     * @param productCode
     * @param productName
     */
    @JavascriptInterface
    public static void setProduct(String productCode, String productName) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (FLAG_OF_PRINT_LOG) {
                    Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setProduct  " + productCode + "/" + productName);
                }

                // Null and the literal "undefined" in any letter case both become an empty name,
                // for example "Undefined" → "". The product code is stored exactly as given, null
                // included.
                if (productName == null) productName = "";

                if (productName.equalsIgnoreCase("undefined")) {
                    productName = "";
                }

                putPageData("pnc", productCode);
                putPageData("pncNm", productName);
            }
        }
    }

    /**
     * 페이지 정보에 상품코드/상품명을 추가하는 메소드
     *
     * @param pageId
     * @param productCode
     * @param productName
     */
    @JavascriptInterface
    public static void setProductById(String pageId, String productCode, String productName) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Same normalization as setProduct, but this variant writes no call-stack log.
                if (productName == null) productName = "";

                if (productName.equalsIgnoreCase("undefined")) {
                    productName = "";
                }

                putPageDataById(pageId, "pnc", productCode);
                putPageDataById(pageId, "pncNm", productName);
            }
        }
    }

    /**
     * 페이지 정보에 상품코드의 서브 타입을 추가하는 메소드
     *
     * @param productSubType
     */
    @JavascriptInterface
    public static void setProductType(String productSubType) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The sub type is stored only when "pnc" is already present in page data, so
                // setProduct must come first.
                if (containsPageData("pnc")) {
                    putPageData("pncSubTp", productSubType);
                }
            }
        }
    }

    /**
     * 페이지 정보에 상품코드의 서브 타입을 추가하는 메소드
     *
     * @param pageId
     * @param productSubType
     */
    @JavascriptInterface
    public static void setProductTypeById(String pageId, String productSubType) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (containsPageDataById(pageId, "pnc")) {
                    putPageDataById(pageId, "pncSubTp", productSubType);
                }
            }
        }
    }


    /**
     * 페이지 정보에 상품코드의 카테고리를 추가하는 메소드
     *
     * @param productCategory
     */
    public static void setProductCategory(String productCategory) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The one-argument form delegates with an empty category name, so "pngNm" is
                // overwritten with "".
                setProductCategory(productCategory, "");
            }
        }
    }

    /**
     * 페이지 정보에 상품코드의 카테고리를 추가하는 메소드
     *
     * @param pageId
     * @param productCategory
     */
    public static void setProductCategoryById(String pageId, String productCategory) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                setProductCategoryById(pageId, productCategory, "");
            }
        }
    }

    /**
     * 페이지 정보에 상품 카테고리/카테고리명을 추가하는 메소드
     *
     * @param productCategory
     * @param productCategoryName
     */
    @JavascriptInterface
    public static void setProductCategory(String productCategory, String productCategoryName) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (FLAG_OF_PRINT_LOG) {
                    Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setProductCategory  " + productCategory + "/" + productCategoryName);
                }

                // Null and "undefined" in any letter case become an empty category name before
                // both keys are written.
                if (productCategoryName == null) productCategoryName = "";

                if (productCategoryName.equalsIgnoreCase("undefined")) {
                    productCategoryName = "";
                }

                putPageData("png", productCategory);
                putPageData("pngNm", productCategoryName);
            }
        }
    }

    /**
     * 페이지 정보에 상품 카테고리/카테고리명을 추가하는 메소드
     *
     * @param pageId
     * @param productCategory
     * @param productCategoryName
     */
    @JavascriptInterface
    public static void setProductCategoryById(String pageId, String productCategory, String productCategoryName) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (productCategoryName == null) productCategoryName = "";

                if (productCategoryName.equalsIgnoreCase("undefined")) {
                    productCategoryName = "";
                }

                putPageDataById(pageId, "png", productCategory);
                putPageDataById(pageId, "pngNm", productCategoryName);
            }
        }
    }


    // =================================================================================================


    /**
     * 구매 정보를 커스텀 마케팅 태그로 셋팅하는 메소드
     *
     * @param customMvtTagKey
     * @param customMvtTagValue
     */
    @JavascriptInterface
    public static void setOrderCustomMvtTag(String customMvtTagKey, String customMvtTagValue) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The key is used as given in revenue data, through the String overload.
                putRevenueData(customMvtTagKey, customMvtTagValue);
            }
        }
    }


    /**
     * 구매 정보를 커스텀 마케팅 태그로 셋팅하는 메소드
     *
     * @param pageId
     * @param customMvtTagKey
     * @param customMvtTagValue
     */
    @JavascriptInterface
    public static void setOrderCustomMvtTagById(String pageId, String customMvtTagKey, String customMvtTagValue) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putRevenueDataById(pageId, customMvtTagKey, customMvtTagValue);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품코드를 추가하는 메소드
     *
     * @param productCode
     */
    @JavascriptInterface
    public static void setOrderProduct(String productCode) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (CyviRo.FLAG_OF_PRINT_LOG) {
                    Log.i("DEBUG_CYVIRO", "setOrderProduct : " + productCode);
                }

                // Same pattern as setGoalProduct, but writing to revenue data: "pnc" is always
                // stored, and exhibit codes are added only for a non-empty code that has a
                // recorded exhibit.
                putRevenueData("pnc", productCode);

                if (productCode != null && !productCode.equals("")) {
                    String[] exhibitCodeArray = SessionForWise.getInstance().getExhibit(Arrays.asList(productCode));

                    if (exhibitCodeArray != null && exhibitCodeArray.length > 0) {
                        putRevenueDataArray("exhibit", exhibitCodeArray);
                    }
                }
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품코드를 추가하는 메소드
     *
     * @param pageId
     * @param productCode
     */
    @JavascriptInterface
    public static void setOrderProductById(String pageId, String productCode) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putRevenueDataById(pageId, "pnc", productCode);

                if (productCode != null && !productCode.equals("")) {
                    String[] exhibitCodeArray = SessionForWise.getInstance().getExhibit(Arrays.asList(productCode));

                    if (exhibitCodeArray != null && exhibitCodeArray.length > 0) {
                        putRevenueDataArrayById(pageId, "exhibit", exhibitCodeArray);
                    }
                }
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품코드를 배열로 추가하는 메소드
     *
     * @param productCodeArray
     */
    @JavascriptInterface
    public static void setOrderProductArray(String[] productCodeArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // This loop only writes logs. Storage happens after it.
                for (String productCode : productCodeArray != null ? productCodeArray : new String[0]) {
                    if (CyviRo.FLAG_OF_PRINT_LOG) {
                        Log.i("DEBUG_CYVIRO", "setOrderProductArray : " + productCode);
                    }
                }

                putRevenueDataArray("pnc", productCodeArray);

                if (productCodeArray != null && productCodeArray.length > 0) {
                    String[] exhibitCodeArray = SessionForWise.getInstance().getExhibit(Arrays.asList(productCodeArray));

                    if (exhibitCodeArray != null && exhibitCodeArray.length > 0) {
                        putRevenueDataArray("exhibit", exhibitCodeArray);
                    }
                }
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품코드를 배열로 추가하는 메소드
     *
     * @param pageId
     * @param productCodeArray
     */
    @JavascriptInterface
    public static void setOrderProductArrayById(String pageId, String[] productCodeArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putRevenueDataArrayById(pageId, "pnc", productCodeArray);

                if (productCodeArray != null && productCodeArray.length > 0) {
                    String[] exhibitCodeArray = SessionForWise.getInstance().getExhibit(Arrays.asList(productCodeArray));

                    if (exhibitCodeArray != null && exhibitCodeArray.length > 0) {
                        putRevenueDataArrayById(pageId, "exhibit", exhibitCodeArray);
                    }
                }
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품코드의 서브 타입을 추가하는 메소드
     *
     * @param productSubType
     */
    @JavascriptInterface
    public static void setOrderProductType(String productSubType) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The sub type is stored only after setOrderProduct or setOrderProductArray has
                // put "pnc" into revenue data.
                if (containsRevenueData("pnc")) {
                    putRevenueData("pncSubTp", productSubType);
                }
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품코드의 서브 타입을 추가하는 메소드
     *
     * @param pageId
     * @param productSubType
     */
    @JavascriptInterface
    public static void setOrderProductTypeById(String pageId, String productSubType) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (containsRevenueDataById(pageId, "pnc")) {
                    putRevenueDataById(pageId, "pncSubTp", productSubType);
                }
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품코드의 서브 타입을 추가하는 메소드
     *
     * @param productSubTypeArray
     */
    @JavascriptInterface
    public static void setOrderProductTypeArray(String[] productSubTypeArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (containsRevenueData("pnc")) {
                    putRevenueDataArray("pncSubTp", productSubTypeArray);
                }
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품코드의 서브 타입을 추가하는 메소드
     *
     * @param pageId
     * @param productSubTypeArray
     */
    @JavascriptInterface
    public static void setOrderProductTypeArrayById(String pageId, String[] productSubTypeArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (containsRevenueDataById(pageId, "pnc")) {
                    putRevenueDataArrayById(pageId, "pncSubTp", productSubTypeArray);
                }
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품코드의 카테고리를 추가하는 메소드
     *
     * @param productCategory
     */
    @JavascriptInterface
    public static void setOrderProductCategory(String productCategory) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The category needs no prior "pnc" in revenue data.
                putRevenueData("png", productCategory);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품의 카테고리를 추가하는 메소드
     *
     * @param pageId
     * @param productCategory
     */
    @JavascriptInterface
    public static void setOrderProductCategoryById(String pageId, String productCategory) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putRevenueDataById(pageId, "png", productCategory);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품코드의 카테고리를 배열로 추가하는 메소드
     *
     * @param productCategoryArray
     */
    @JavascriptInterface
    public static void setOrderProductCategoryArray(String[] productCategoryArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putRevenueDataArray("png", productCategoryArray);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품코드의 카테고리를 배열로 추가하는 메소드
     *
     * @param pageId
     * @param productCategoryArray
     */
    @JavascriptInterface
    public static void setOrderProductCategoryArrayById(String pageId, String[] productCategoryArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putRevenueDataArrayById(pageId, "png", productCategoryArray);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품금액을 추가하는 메소드
     *
     * @param productAmount
     */
    @JavascriptInterface
    public static void setOrderAmount(int productAmount) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (CyviRo.FLAG_OF_PRINT_LOG) {
                    Log.i("DEBUG_CYVIRO", "setOrderAmount : " + productAmount);
                }

                // productAmount is boxed to Integer and goes through putRevenueData(String,
                // Object).
                putRevenueData("amt", productAmount);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품금액을 추가하는 메소드
     *
     * @param pageId
     * @param productAmount
     */
    @JavascriptInterface
    public static void setOrderAmountById(String pageId, int productAmount) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putRevenueDataById(pageId, "amt", productAmount);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품금액을 배열로 추가하는 메소드
     *
     * @param productAmountArray
     */
    @JavascriptInterface
    public static void setOrderAmountArray(int[] productAmountArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                for (int productAmount : productAmountArray) {
                    if (CyviRo.FLAG_OF_PRINT_LOG) {
                        Log.i("DEBUG_CYVIRO", "setOrderAmountArray : " + productAmount);
                    }
                }

                // Resolves to the int[] overload of putRevenueDataArray. Amounts are stored in
                // array order, for example {1000, 2500} for two items.
                putRevenueDataArray("amt", productAmountArray);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품금액을 배열로 추가하는 메소드
     *
     * @param pageId
     * @param productAmountArray
     */
    @JavascriptInterface
    public static void setOrderAmountArrayById(String pageId, int[] productAmountArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putRevenueDataArrayById(pageId, "amt", productAmountArray);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 주문번호를 추가하는 메소드
     *
     * @param productNumber
     */
    @JavascriptInterface
    public static void setOrderNo(String productNumber) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {

                if (CyviRo.FLAG_OF_PRINT_LOG) {
                    Log.i("DEBUG_CYVIRO", "setOrderNo : " + productNumber);
                }
                putRevenueData("ordNo", productNumber);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 주문번호를 추가하는 메소드
     *
     * @param pageId
     * @param productNumber
     */
    @JavascriptInterface
    public static void setOrderNoById(String pageId, String productNumber) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putRevenueDataById(pageId, "ordNo", productNumber);
            }
        }
    }


    /**
     * 페이지 정보의 구매 정보에 상품수량을 추가하는 메소드
     *
     * @param productQuantity
     */
    @JavascriptInterface
    public static void setOrderQuantity(int productQuantity) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (CyviRo.FLAG_OF_PRINT_LOG) {
                    Log.i("DEBUG_CYVIRO", "setOrderQuantity : " + productQuantity);
                }

                // The quantity is boxed to Integer and stored under "ea" through the Object
                // overload.
                putRevenueData("ea", productQuantity);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품수량을 추가하는 메소드
     *
     * @param pageId
     * @param productQuantity
     */
    @JavascriptInterface
    public static void setOrderQuantityById(String pageId, int productQuantity) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putRevenueDataById(pageId, "ea", productQuantity);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품수량을 배열로 추가하는 메소드
     *
     * @param productQuantityArray
     */
    @JavascriptInterface
    public static void setOrderQuantityArray(int[] productQuantityArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                for (int productQuantity : productQuantityArray) {
                    if (CyviRo.FLAG_OF_PRINT_LOG) {
                        Log.i("DEBUG_CYVIRO", "setOrderQuantityArray : " + productQuantity);
                    }
                }
                putRevenueDataArray("ea", productQuantityArray);
            }
        }
    }

    /**
     * 페이지 정보의 구매 정보에 상품수량을 배열로 추가하는 메소드
     *
     * @param pageId
     * @param productQuantityArray
     */
    @JavascriptInterface
    public static void setOrderQuantityArrayById(String pageId, int[] productQuantityArray) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putRevenueDataArrayById(pageId, "ea", productQuantityArray);
            }
        }
    }

    /**
     * 사용자 컨텐츠 정보를 셋팅하는 메소드
     *
     * @param contents
     */
    @JavascriptInterface
    public static void setContents(String contents) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (FLAG_OF_PRINT_LOG) {
                    Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setContents  " + contents);
                }

                putPageData("cp", contents);
            }
        }
    }

    /**
     * 사용자 컨텐츠 정보를 셋팅하는 메소드
     *
     * @param pageId
     * @param contents
     */
    @JavascriptInterface
    public static void setContentsById(String pageId, String contents) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putPageDataById(pageId, "cp", contents);
            }
        }
    }

    /**
     * 컨텐츠 정보를 셋팅하고 즉시 전송 처리 하는 메소드
     *
     * @param contents
     */
    public static boolean trkContents(String contents) {
        if (FLAG_CONTEXT_STATUS) {
            // Context 확인 실패 (null)
            return true;
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
                return true;
            } else {
                setContents(contents);

                // Sets "cp" on the current page and sends the transaction at once. Like
                // sendTransaction, this returns true when the SDK is disabled or locked, without
                // sending anything.
                return BSTracker.getInstance().sendTransaction(true);
            }
        }
    }

    /**
     * 사용자 PageIdentity 정보를 셋팅하는 메소드
     *
     * @param pageId
     */
    @JavascriptInterface
    public static void setPageIdentity(String pageId) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (FLAG_OF_PRINT_LOG) {
                    Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setPageIdentity  " + pageId);
                }

                putPageData("pi", pageId);
            }
        }
    }

    /**
     * 사용자 PageIdentity 정보를 셋팅하는 메소드
     *
     * @param currentPageId
     * @param pageId
     */
    @JavascriptInterface
    public static void setPageIdentityById(String currentPageId, String pageId) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putPageDataById(currentPageId, "pi", pageId);
            }
        }
    }

    /**
     * PageIdentity 정보를 셋팅하고 즉시 전송 처리 하는 메소드
     *
     * @param pageId
     * @return
     */
    public static boolean trkPageIdentity(String pageId) {
        if (FLAG_CONTEXT_STATUS) {
            // Context 확인 실패 (null)
            return true;
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
                return true;
            } else {
                setPageIdentity(pageId);
                // Sets "pi" on the current page and sends the transaction at once. It returns true
                // without sending when the SDK is disabled or locked.
                return BSTracker.getInstance().sendTransaction(true);
            }
        }
    }

    /**
     * 사용자 Keyword 정보를 셋팅하는 메소드
     *
     * @param keyword
     */
    @JavascriptInterface
    public static void setSearchKeyword(String keyword) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putPageData("ikwd", keyword);
            }
        }
    }

    /**
     * 목표 정보에 검색 Keyword 를 셋팅하는 메소드
     *
     * @param keyword
     */
    @JavascriptInterface
    public static void setGoalSearchKeyword(String keyword) {
        if (FLAG_CONTEXT_STATUS) {
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Uses the same "ikwd" key as setSearchKeyword, but writes it into the current
                // page's goal data instead of its page data.
                putGoalData("ikwd", keyword);
            }
        }
    }

    /**
     * 구매 정보에 검색 Keyword 를 셋팅하는 메소드
     *
     * @param keyword
     */
    @JavascriptInterface
    public static void setOrderSearchKeyword(String keyword) {
        if (FLAG_CONTEXT_STATUS) {
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Uses the same "ikwd" key, written into the current page's revenue data.
                putRevenueData("ikwd", keyword);
            }
        }
    }

    /**
     * 페이지 Keyword 를 추가하는 메소드
     *
     * @param pageId
     * @param keyword
     */
    @JavascriptInterface
    public static void setSearchKeywordById(String pageId, String keyword) {
        if (FLAG_CONTEXT_STATUS) {
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putPageDataById(pageId, "ikwd", keyword);
            }
        }
    }

    /**
     * 페이지 Keyword 검색 결과 수를 추가하는 메소드
     *
     * @param resultKeywordsCount
     */
    @JavascriptInterface
    public static void setSearchKeywordResult(int resultKeywordsCount) {
        if (FLAG_CONTEXT_STATUS) {
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The count is boxed to Integer and stored through putPageData(String, Object).
                putPageData("ikwdRs", resultKeywordsCount);
            }
        }
    }

    /**
     * 페이지 Keyword 검색 결과 수를 추가하는 메소드
     *
     * @param pageId
     * @param resultKeywordsCount
     */
    @JavascriptInterface
    public static void setSearchKeywordResultById(String pageId, int resultKeywordsCount) {
        if (FLAG_CONTEXT_STATUS) {
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putPageDataById(pageId, "ikwdRs", resultKeywordsCount);
            }
        }
    }

    /**
     * 페이지 Keyword 검색항목 계열 정보를 추가하는 메소드
     *
     * @param category
     */
    @JavascriptInterface
    public static void setSearchKeywordCategory(String category) {
        if (FLAG_CONTEXT_STATUS) {
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putPageData("ikwdGrp", category);
            }
        }
    }

    /**
     * 페이지 Keyword 검색항목 계열 정보를 추가하는 메소드
     *
     * @param pageId
     * @param category
     */
    @JavascriptInterface
    public static void setSearchKeywordCategoryById(String pageId, String category) {
        if (FLAG_CONTEXT_STATUS) {
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putPageDataById(pageId, "ikwdGrp", category);
            }
        }
    }


    // =================================================================================================


    /**
     * 회원여부 정보를 세션 데이터로 셋팅하는 메소드
     *
     * @param value
     */
    @JavascriptInterface
    public static void setMember(String value) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Goes through putSessionData in this class, so an updateDocument follows.
                // Expected values are MEMBER ("Y") and NON_MEMBER ("N"), but any text is stored as
                // given.
                putSessionData("mbr", value);
            }
        }
    }

    /**
     * 회원여부 정보를 획득하는 메소드
     *
     * @return
     */
    @JavascriptInterface
    public static String getMember() {
        String result = null;

        if (FLAG_CONTEXT_STATUS) {
        } else {
            // The getters check only FLAG_CONTEXT_STATUS. They still read session data while the
            // SDK is locked, and return null only when it is disabled.
            result = BSTracker.getInstance().getSessionStringData("mbr");
        }

        return result;
    }

    /**
     * 성별 정보를 세션 데이터로 셋팅하는 메소드
     *
     * @param value
     */
    @JavascriptInterface
    public static void setGender(String value) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Expected values are GENDER_MALE, GENDER_FEMALE and GENDER_ETC, stored under
                // "sex". Other text is not rejected.
                putSessionData("sex", value);
            }
        }
    }

    /**
     * 성별 정보를 획득하는 메소드
     *
     * @return
     */
    @JavascriptInterface
    public static String getGender() {
        String result = null;

        if (FLAG_CONTEXT_STATUS) {
        } else {
            result = BSTracker.getInstance().getSessionStringData("sex");
        }

        return result;
    }

    /**
     * 나이 구간 정보를 세션 데이터로 셋팅하는 메소드
     *
     * @param value
     */
    @JavascriptInterface
    public static void setAge(String value) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Expected values are "A" to "G" from the AGE_* constants, stored under "age".
                // Other text is not rejected.
                putSessionData("age", value);
            }
        }
    }

    /**
     * 나이 구간 정보를 획득하는 메소드
     *
     * @return
     */
    @JavascriptInterface
    public static String getAge() {
        String result = null;

        if (FLAG_CONTEXT_STATUS) {
        } else {
            result = BSTracker.getInstance().getSessionStringData("age");
        }

        return result;
    }

    /**
     * 사용자 속성 정보를 세션 데이터로 셋팅하는 메소드 (정의된 속성 key 만 처리)
     *
     * @param key
     * @param value
     */
    @JavascriptInterface
    public static void setUserAttribute(String key, String value) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // A switch on a String throws NullPointerException when key is null. Keys other
                // than the seven listed are ignored without a log. Because USER_ATTRIBUTE_6 and _7
                // are "memLvl" and "memCd", those two keys are accepted as well. Case labels must
                // be compile-time constants, which is why the static final fields appear here and
                // the accessor methods only in the calls.
                switch (key) {
                    case USER_ATTRIBUTE_1:
                        // Each case label field and the accessor used in its call return the same
                        // text, so changing one without the other would store the value under a
                        // key different from the one that was matched.
                        putSessionData(USER_ATTRIBUTE_1(), value);
                        break;

                    case USER_ATTRIBUTE_2:
                        putSessionData(USER_ATTRIBUTE_2(), value);
                        break;

                    case USER_ATTRIBUTE_3:
                        putSessionData(USER_ATTRIBUTE_3(), value);
                        break;

                    case USER_ATTRIBUTE_4:
                        putSessionData(USER_ATTRIBUTE_4(), value);
                        break;

                    case USER_ATTRIBUTE_5:
                        putSessionData(USER_ATTRIBUTE_5(), value);
                        break;

                    case USER_ATTRIBUTE_6:
                        putSessionData(USER_ATTRIBUTE_6(), value);
                        break;

                    case USER_ATTRIBUTE_7:
                        putSessionData(USER_ATTRIBUTE_7(), value);
                        break;
                }
            }
        }
    }

    /**
     * 현재 페이지 정보에 커스텀 마케팅 태그를 셋팅하는 메소드
     *
     * @param key
     * @param value
     */
    @JavascriptInterface
    public static void setCustomMvtTag(String key, String value) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // key is stored as given. It is not checked against CUSTOM_MVT_TAG_1..3, so any
                // page data key, including "pnc" or "pi", can be overwritten this way.
                putPageData(key, value);
            }
        }
    }

    /**
     * 현재 페이지 정보에 커스텀 마케팅 태그를 셋팅하는 메소드
     *
     * @param pageId
     * @param key
     * @param value
     */
    @JavascriptInterface
    public static void setCustomMvtTagById(String pageId, String key, String value) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                putPageDataById(pageId, key, value);
            }
        }
    }

    /**
     * WebView 에 BSTracker 참조 instance 셋팅 (BSTracker)
     *
     * @param webView
     */
    public static void setWebView(WebView webView) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                BSTracker.getInstance().setWebView(webView);
            }
        }
    }

    /**
     * WebView 로딩 시작 처리 (기본 Frame Name 사용)
     *
     * @param view
     */
    public static void injectStarted(WebView view) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // "CyviRoFrameDefault" is the frame name shared by all three one-argument
                // inject methods. Keep the literal identical in injectStarted, injectRedirect and
                // injectFinished so all three pass the same name.
                BSTracker.getInstance().injectStarted(view, "CyviRoFrameDefault");
            }
        }
    }

    /**
     * WebView 로딩 시작 처리
     *
     * @param view
     * @param frameName
     */
    public static void injectStarted(WebView view, String frameName) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                BSTracker.getInstance().injectStarted(view, frameName);
            }
        }
    }

    /**
     * WebView 리다이렉션 처리 (기본 Frame Name 사용)
     *
     * @param view
     */
    public static void injectRedirect(WebView view) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Uses the same default frame name as injectStarted and injectFinished.
                BSTracker.getInstance().injectRedirect(view, "CyviRoFrameDefault");
            }
        }
    }

    /**
     * WebView 리다이렉션 처리
     *
     * @param view
     * @param frameName
     */
    public static void injectRedirect(WebView view, String frameName) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                BSTracker.getInstance().injectRedirect(view, frameName);
            }
        }
    }

    /**
     * WebView 로딩 완료 처리 (기본 Frame Name 사용)
     *
     * @param view
     */
    public static void injectFinished(WebView view) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Uses the same default frame name as injectStarted and injectRedirect.
                BSTracker.getInstance().injectFinished(view, "CyviRoFrameDefault");
            }
        }
    }

    /**
     * WebView 로딩 완료 처리
     *
     * @param view
     * @param frameName
     */
    public static void injectFinished(WebView view, String frameName) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                BSTracker.getInstance().injectFinished(view, frameName);
            }
        }
    }

    /**
     * PRODUCT_SUB_TYPE1
     *
     * @return
     */
    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE1() {
        // These accessor methods duplicate the constant fields at the top of the class. The
        // JavaScript bridge exposes annotated methods but not fields, so page scripts read the
        // values by calling these. Each literal must stay equal to its field.
        return "TYPE1";
    }

    /**
     * PRODUCT_SUB_TYPE2
     *
     * @return
     */
    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE2() {
        return "TYPE2";
    }

    /**
     * PRODUCT_SUB_TYPE3
     *
     * @return
     */
    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE3() {
        return "TYPE3";
    }

    /**
     * PRODUCT_SUB_TYPE4
     *
     * @return
     */
    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE4() {
        return "TYPE4";
    }

    /**
     * PRODUCT_SUB_TYPE5
     *
     * @return
     */
    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE5() {
        return "TYPE5";
    }

    /**
     * PRODUCT_SUB_TYPE6
     *
     * @return
     */
    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE6() {
        return "TYPE6";
    }

    /**
     * PRODUCT_SUB_TYPE7
     *
     * @return
     */
    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE7() {
        return "TYPE7";
    }

    /**
     * PRODUCT_SUB_TYPE8
     *
     * @return
     */
    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE8() {
        return "TYPE8";
    }

    /**
     * PRODUCT_SUB_TYPE9
     *
     * @return
     */
    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE9() {
        return "TYPE9";
    }

    /**
     * MEMBER
     *
     * @return
     */
    @JavascriptInterface
    public static String MEMBER() {
        return "Y";
    }

    /**
     * MEMBER_LEVEL
     *
     * @return "memLvl";
     */
    @JavascriptInterface
    public static String MEMBER_LEVEL() {
        return "memLvl";
    }

    /**
     * MEMBER_CODE
     *
     * @return "memCd";
     */
    @JavascriptInterface
    public static String MEMBER_CODE() {
        return "memCd";
    }

    /**
     * NON_MEMBER
     *
     * @return
     */
    @JavascriptInterface
    public static String NON_MEMBER() {
        return "N";
    }

    /**
     * GENDER_MALE
     *
     * @return
     */
    @JavascriptInterface
    public static String GENDER_MALE() {
        return "M";
    }

    /**
     * GENDER_FEMALE
     *
     * @return
     */
    @JavascriptInterface
    public static String GENDER_FEMALE() {
        return "F";
    }

    /**
     * GENDER_ETC
     *
     * @return
     */
    @JavascriptInterface
    public static String GENDER_ETC() {
        return "U";
    }

    /**
     * AGE_0_TO_9
     *
     * @return
     */
    @JavascriptInterface
    public static String AGE_0_TO_9() {
        return "A";
    }

    /**
     * AGE_10_TO_19
     *
     * @return
     */
    @JavascriptInterface
    public static String AGE_10_TO_19() {
        return "B";
    }

    /**
     * AGE_20_TO_29
     *
     * @return
     */
    @JavascriptInterface
    public static String AGE_20_TO_29() {
        return "C";
    }

    /**
     * AGE_30_TO_39
     *
     * @return
     */
    @JavascriptInterface
    public static String AGE_30_TO_39() {
        return "D";
    }

    /**
     * AGE_40_TO_49
     *
     * @return
     */
    @JavascriptInterface
    public static String AGE_40_TO_49() {
        return "E";
    }

    /**
     * AGE_50_TO_59
     *
     * @return
     */
    @JavascriptInterface
    public static String AGE_50_TO_59() {
        return "F";
    }

    /**
     * AGE_60_OVER
     *
     * @return
     */
    @JavascriptInterface
    public static String AGE_60_OVER() {
        return "G";
    }

    /**
     * GOAL_1
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_1() {
        return "g1";
    }

    /**
     * GOAL_2
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_2() {
        return "g2";
    }

    /**
     * GOAL_3
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_3() {
        return "g3";
    }

    /**
     * GOAL_4
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_4() {
        return "g4";
    }

    /**
     * GOAL_5
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_5() {
        return "g5";
    }

    /**
     * GOAL_6
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_6() {
        return "g6";
    }

    /**
     * GOAL_7
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_7() {
        return "g7";
    }

    /**
     * GOAL_8
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_8() {
        return "g8";
    }

    /**
     * GOAL_9
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_9() {
        return "g9";
    }

    /**
     * GOAL_10
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_10() {
        return "g10";
    }

    /**
     * GOAL_11
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_11() {
        return "g11";
    }

    /**
     * GOAL_12
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_12() {
        return "g12";
    }

    /**
     * GOAL_13
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_13() {
        return "g13";
    }

    /**
     * GOAL_14
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_14() {
        return "g14";
    }

    /**
     * GOAL_15
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_15() {
        return "g15";
    }

    /**
     * GOAL_16
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_16() {
        return "g16";
    }

    /**
     * GOAL_17
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_17() {
        return "g17";
    }

    /**
     * GOAL_18
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_18() {
        return "g18";
    }

    /**
     * GOAL_19
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_19() {
        return "g19";
    }

    /**
     * GOAL_20
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_20() {
        return "g20";
    }

    /**
     * GOAL_21
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_21() {
        return "g21";
    }

    /**
     * GOAL_22
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_22() {
        return "g22";
    }

    /**
     * GOAL_23
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_23() {
        return "g23";
    }

    /**
     * GOAL_24
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_24() {
        return "g24";
    }

    /**
     * GOAL_25
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_25() {
        return "g25";
    }

    /**
     * GOAL_26
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_26() {
        return "g26";
    }

    /**
     * GOAL_27
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_27() {
        return "g27";
    }

    /**
     * GOAL_28
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_28() {
        return "g28";
    }

    /**
     * GOAL_29
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_29() {
        return "g29";
    }

    /**
     * PUSH_ACCEPT
     *
     * @return
     */
    @JavascriptInterface
    public static String PUSH_ACCEPT() {
        // Returns "g30", the push-acceptance goal. There is no GOAL_30 accessor because of it.
        return "g30";
    }

    /**
     * GOAL_31
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_31() {
        return "g31";
    }

    /**
     * GOAL_32
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_32() {
        return "g32";
    }

    /**
     * GOAL_33
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_33() {
        return "g33";
    }

    /**
     * GOAL_34
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_34() {
        return "g34";
    }

    /**
     * GOAL_35
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_35() {
        return "g35";
    }

    /**
     * GOAL_36
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_36() {
        return "g36";
    }

    /**
     * GOAL_37
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_37() {
        return "g37";
    }

    /**
     * GOAL_38
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_38() {
        return "g38";
    }

    /**
     * GOAL_39
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_39() {
        return "g39";
    }

    /**
     * GOAL_40
     *
     * @return
     */
    @JavascriptInterface
    public static String GOAL_40() {
        return "g40";
    }

    /**
     * CUSTOM_MVT_TAG_1
     *
     * @return
     */
    @JavascriptInterface
    public static String CUSTOM_MVT_TAG_1() {
        return "mvt1";
    }

    /**
     * CUSTOM_MVT_TAG_2
     *
     * @return
     */
    @JavascriptInterface
    public static String CUSTOM_MVT_TAG_2() {
        return "mvt2";
    }

    /**
     * CUSTOM_MVT_TAG_3
     *
     * @return
     */
    @JavascriptInterface
    public static String CUSTOM_MVT_TAG_3() {
        return "mvt3";
    }

    /**
     * USER_ATTRIBUTE_1
     *
     * @return
     */
    @JavascriptInterface
    public static String USER_ATTRIBUTE_1() {
        return "uvp1";
    }

    /**
     * USER_ATTRIBUTE_2
     *
     * @return
     */
    @JavascriptInterface
    public static String USER_ATTRIBUTE_2() {
        return "uvp2";
    }

    /**
     * USER_ATTRIBUTE_3
     *
     * @return
     */
    @JavascriptInterface
    public static String USER_ATTRIBUTE_3() {
        return "uvp3";
    }

    /**
     * USER_ATTRIBUTE_4
     *
     * @return
     */
    @JavascriptInterface
    public static String USER_ATTRIBUTE_4() {
        return "uvp4";
    }

    /**
     * USER_ATTRIBUTE_5
     *
     * @return
     */
    @JavascriptInterface
    public static String USER_ATTRIBUTE_5() {
        return "uvp5";
    }

    /**
     * @return "memLvl"
     */
    @JavascriptInterface
    public static String USER_ATTRIBUTE_6() {
        // Returns the same text as MEMBER_LEVEL().
        return "memLvl";
    }

    /**
     * @return "memCd"
     */
    @JavascriptInterface
    public static String USER_ATTRIBUTE_7() {
        // Returns the same text as MEMBER_CODE().
        return "memCd";
    }

    /**
     * 설치 브로드캐스트 Intent 를 BSTracker 에 전달 하는 메소드
     *
     * @param context
     * @param intent
     */
    public static void broadcastInstall(Context context, Intent intent) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // The context is passed on unchecked. Only the SDK-wide context flag is consulted.
                BSTracker.getInstance().broadcastInstall(context, intent);
            }
        }
    }

    /**
     * 푸시 토큰을 세션 데이터(pdtk)로 저장 하는 메소드
     *
     * @param pushToken
     */
    public static void setNotificationToken(String pushToken) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                // Writes "pdtk" directly to BSTracker, so the updateDocument that this class's
                // putSessionData performs does not happen here.
                BSTracker.getInstance().putSessionData("pdtk", pushToken);
            }
        }
    }

    /**
     * 알림 Intent 를 분석 처리 하는 메소드
     *
     * @param intent
     */
    public static void analysisNotification(Intent intent) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                BSTracker.getInstance().analysisNotification(intent);
            }
        }
    }

    /**
     * Intent 의 extra 를 다른 Intent 에 전달 처리 하는 메소드
     */
    public static void injectExtra(Intent intent, Intent dummyIntent) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                BSTracker.getInstance().injectExtra(intent, dummyIntent);
            }
        }
    }

    /**
     * 최근 Session Referrer 에서 지정된 Key 의 Value 값을 리턴 처리 하는 기능
     */
    public static String getLastestSessionReferrer(String key) {
        // Returns null when the SDK is disabled, and "" when it is locked or the key is missing.
        // Otherwise it returns the stored value, and a key mapped to null yields null. A value
        // that is not a String makes the cast throw, and the catch leaves "" as the result.
        String referrerTitle = "";

        if (FLAG_CONTEXT_STATUS) {
            referrerTitle = null;
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                try {
                    Map<String, Object> lastestSessionReferrer = BSTracker.getInstance().getLastestSessionReferrer();
                    if (lastestSessionReferrer != null && lastestSessionReferrer.containsKey(key)) {
                        referrerTitle = (String) lastestSessionReferrer.get(key);
                    }
                } catch (Exception e) {
                }
            }
        }

        return referrerTitle;
    }

    /**
     * 지정된 Init Data 를 빈 값으로 Session Data 에 설정 처리
     *
     * @param initKey
     */
    public static void initSessionData(String initKey) {
        // Equivalent to initSessionData(initKey, ""), which stores an empty value rather than
        // removing the key.
        initSessionData(initKey, "");
    }

    /**
     * 지정된 Init Data 를 Session Data 에 설정 처리
     *
     * @param initKey
     * @param initValue
     */
    public static void initSessionData(String initKey, String initValue) {
        if (FLAG_CONTEXT_STATUS == false) {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                SessionForWise.getInstance().putInitSessionData(initKey, initValue);

                // Logged on every call, even when FLAG_OF_PRINT_LOG is false.
                Log.i("DEBUG_CYVIRO", "RESET_INIT_DATA : " + "key=" + initKey + " / value=" + initValue);
            }
        }
    }

    /**
     * 사용자 내부 정의 Event Code 를 발행하는 함수
     */
    @JavascriptInterface
    public static void setInternalEvent(String internalEvent) {
        if (FLAG_CONTEXT_STATUS == false) {
            // The lock check happens inside setInternalEventWithTime, and posX defaults to 0.
            setInternalEventWithTime(internalEvent, 0);
        }
    }

    /**
     * 사용자 내부 정의 Event Code 를 발행하는 함수
     */
    @JavascriptInterface
    public static void setInternalEventWithTime(String internalEvent, int posX) {
        if (FLAG_CONTEXT_STATUS) {
        } else {
            if (FLAG_SDK_LOCK_STATE == true) {
                iamLocked();
            } else {
                if (FLAG_OF_PRINT_LOG) {
                    Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setInnerEvent  " + internalEvent);
                }

                BSTracker.getInstance().setInternalEvent(internalEvent, posX);
            }
        }
    }

    /**
     * 세션 타임을 연장하는 메소드
     *
     * @param timeAmount
     */
    @JavascriptInterface
    public static void extensionOfSessionTime(long timeAmount) {
        if (FLAG_CONTEXT_STATUS == false) {
            // Gated only by the context flag, so this still runs while the SDK is locked.
            // timeAmount is passed on unchanged.
            BSTracker.getInstance().extensionOfSessionTime(timeAmount);
        }
    }

    /**
     * 결제 방식 코드와 서브 코드에 따라 사용자 목표(g11 ~ g20)를 1로 설정하는 메소드
     *
     * @param paymentType
     * @param paymentSubType
     */
    @JavascriptInterface
    public static void setPaymentTypeForOllehTv(String paymentType, String paymentSubType) {
        // Maps a payment type and subtype pair to one goal set to 1, and the first matching branch
        // wins. Null becomes "" and all comparisons are case-sensitive. Examples: ("HP", "") →
        // g11, ("HP", "TP") → g17, ("CD", "TP") → g20. ("NP", "") and any subtype other than "" or
        // "TP" set nothing. The lock flag is not checked here, and the goal goes through
        // CyviRo.setGoal.
        if (FLAG_CONTEXT_STATUS == false) {
            // Any exception raised while setting the goal is swallowed, so a failure leaves no
            // goal set and produces no log.
            try {
                if (paymentType == null) paymentType = "";
                if (paymentSubType == null) paymentSubType = "";

                if (paymentType.equals("HP") && paymentSubType.equals("")) {
                    CyviRo.setGoal("g11", 1);
                } else if (paymentType.equals("SA") && paymentSubType.equals("")) {
                    CyviRo.setGoal("g12", 1);
                } else if (paymentType.equals("DP") && paymentSubType.equals("")) {
                    CyviRo.setGoal("g13", 1);
                } else if (paymentType.equals("CD") && paymentSubType.equals("")) {
                    CyviRo.setGoal("g14", 1);
                } else if (paymentType.equals("NC") && paymentSubType.equals("")) {
                    CyviRo.setGoal("g15", 1);
                } else if (paymentType.equals("NP") && paymentSubType.equals("TP")) {
                    CyviRo.setGoal("g16", 1);
                } else if (paymentType.equals("HP") && paymentSubType.equals("TP")) {
                    CyviRo.setGoal("g17", 1);
                } else if (paymentType.equals("SA") && paymentSubType.equals("TP")) {
                    CyviRo.setGoal("g18", 1);
                } else if (paymentType.equals("DP") && paymentSubType.equals("TP")) {
                    CyviRo.setGoal("g19", 1);
                } else if (paymentType.equals("CD") && paymentSubType.equals("TP")) {
                    CyviRo.setGoal("g20", 1);
                }
            } catch (Exception e) {
            }
        }
    }
}
