/*
 * Collects analytics data from app code and hands it to the shared BSTracker singleton and
 * CyviRoCore static helpers, which keep it in session, page, goal and revenue sections. Setup runs
 * first, either through init or through initStart, any putInitData calls and then initEnd. After
 * that, startPage and endPage frame a page, the setters fill its sections, and sendTransaction
 * asks BSTracker to transmit. Plain setters write to the current page map, and many have a ById
 * twin that writes to the page map registered under an id. The constant methods return the literal
 * keys and values these setters store.
 */
package kr.co.cyviro.insight;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import kr.co.cyviro.insight.lib.util.BSMap;
import kr.co.cyviro.insight.lib.util.SessionForWise;
import kr.co.cyviro.tracker.CyviRo;

/**
 * Every public method here opens with the same two gates. When CyviRoCore.FLAG_CONTEXT_STATUS
 * is set, the call returns at once with a neutral value: null, false, true for sendTransaction, or
 * nothing. When CyviRoCore.FLAG_SDK_LOCK_STATE is true, the call only invokes iamLocked and
 * stores nothing. Data is forwarded only past both gates. The init methods, the get* session
 * readers, setInternalEvent, extensionOfSessionTime and setPaymentTypeForOllehTv check only the
 * first gate.
 */
public class WebTracker {
    /**
     * The sub-type values are instance methods that return fixed literals and touch no state, so a
     * caller needs a WebTracker object to read them; the pncSubTp setters below store whatever
     * string they are given without checking it against this set.
     */
    public String PRODUCT_SUB_TYPE1()   { return "TYPE1"; }
    public String PRODUCT_SUB_TYPE2()   { return "TYPE2"; }
    public String PRODUCT_SUB_TYPE3()   { return "TYPE3"; }
    public String PRODUCT_SUB_TYPE4()   { return "TYPE4"; }
    public String PRODUCT_SUB_TYPE5()   { return "TYPE5"; }
    public String PRODUCT_SUB_TYPE6()   { return "TYPE6"; }
    public String PRODUCT_SUB_TYPE7()   { return "TYPE7"; }
    public String PRODUCT_SUB_TYPE8()   { return "TYPE8"; }
    public String PRODUCT_SUB_TYPE9()   { return "TYPE9"; }
    /**
     * MEMBER and NON_MEMBER give "Y" and "N"; setMember writes its argument under the session key
     * "mbr" as is, so only these helpers keep the stored value to those two letters.
     */
    public String MEMBER()                { return "Y"; }
    /**
     * MEMBER_LEVEL and MEMBER_CODE return the same strings as USER_ATTRIBUTE_6 and
     * USER_ATTRIBUTE_7, and both match the memLvl and memCd cases of setUserAttribute.
     */
    public String MEMBER_LEVEL()          { return "memLvl"; }
    public String MEMBER_CODE()           { return "memCd"; }
    public String NON_MEMBER()            { return "N"; }
    /**
     * Gender codes are stored by setGender under the session key "sex" without validation.
     */
    public String GENDER_MALE()           { return "M"; }
    public String GENDER_FEMALE()         { return "F"; }
    public String GENDER_ETC()            { return "U"; }
    /**
     * Age bands map to the single letters A to G and are stored by setAge under "age"; for example
     * AGE_30_TO_39 gives "D".
     */
    public String AGE_0_TO_9()            { return "A"; }
    public String AGE_10_TO_19()          { return "B"; }
    public String AGE_20_TO_29()          { return "C"; }
    public String AGE_30_TO_39()          { return "D"; }
    public String AGE_40_TO_49()          { return "E"; }
    /**
     * AGE_50_TO_59 returns "F", the same letter as GENDER_FEMALE; the two cannot collide because
     * they are written under different session keys, "age" and "sex".
     */
    public String AGE_50_TO_59()          { return "F"; }
    public String AGE_60_OVER()           { return "G"; }
    /**
     * Goal keys g1 to g40 are passed as _goalKey to setGoal or setGoalById, which store the int
     * value under that key in the goal section.
     */
    public String GOAL_1()              { return "g1"; }
    public String GOAL_2()              { return "g2"; }
    public String GOAL_3()              { return "g3"; }
    public String GOAL_4()              { return "g4"; }
    public String GOAL_5()              { return "g5"; }
    public String GOAL_6()              { return "g6"; }
    public String GOAL_7()              { return "g7"; }
    public String GOAL_8()              { return "g8"; }
    public String GOAL_9()              { return "g9"; }
    public String GOAL_10()             { return "g10"; }
    public String GOAL_11()             { return "g11"; }
    public String GOAL_12()             { return "g12"; }
    public String GOAL_13()             { return "g13"; }
    public String GOAL_14()             { return "g14"; }
    public String GOAL_15()             { return "g15"; }
    public String GOAL_16()             { return "g16"; }
    public String GOAL_17()             { return "g17"; }
    public String GOAL_18()             { return "g18"; }
    public String GOAL_19()             { return "g19"; }
    public String GOAL_20()             { return "g20"; }
    public String GOAL_21()             { return "g21"; }
    public String GOAL_22()             { return "g22"; }
    public String GOAL_23()             { return "g23"; }
    public String GOAL_24()             { return "g24"; }
    public String GOAL_25()             { return "g25"; }
    public String GOAL_26()             { return "g26"; }
    public String GOAL_27()             { return "g27"; }
    public String GOAL_28()             { return "g28"; }
    public String GOAL_29()             { return "g29"; }
    /**
     * PUSH_ACCEPT takes the place of a thirtieth goal: it returns "g30", the literal that
     * setAcceptPushReceived writes, so both routes record into the same goal key.
     */
    public String PUSH_ACCEPT()         { return "g30"; }
    public String GOAL_31()             { return "g31"; }
    public String GOAL_32()             { return "g32"; }
    public String GOAL_33()             { return "g33"; }
    public String GOAL_34()             { return "g34"; }
    public String GOAL_35()             { return "g35"; }
    public String GOAL_36()             { return "g36"; }
    public String GOAL_37()             { return "g37"; }
    public String GOAL_38()             { return "g38"; }
    public String GOAL_39()             { return "g39"; }
    public String GOAL_40()             { return "g40"; }
    /**
     * Custom tag ids go in as _tagId to setGoalCustomMvtTag, setOrderCustomMvtTag or
     * setCustomMvtTag, and the tag id becomes the key in the goal, revenue or page section.
     */
    public String CUSTOM_MVT_TAG_1()    { return "mvt1"; }
    public String CUSTOM_MVT_TAG_2()    { return "mvt2"; }
    public String CUSTOM_MVT_TAG_3()    { return "mvt3"; }
    /**
     * The seven USER_ATTRIBUTE values are exactly the seven names setUserAttribute accepts; any
     * other name is ignored there.
     */
    public String USER_ATTRIBUTE_1()    { return "uvp1"; }
    public String USER_ATTRIBUTE_2()    { return "uvp2"; }
    public String USER_ATTRIBUTE_3()    { return "uvp3"; }
    public String USER_ATTRIBUTE_4()    { return "uvp4"; }
    public String USER_ATTRIBUTE_5()    { return "uvp5"; }
    public String USER_ATTRIBUTE_6()    { return "memLvl"; }
    public String USER_ATTRIBUTE_7()    { return "memCd"; }

    // 추적기의 초기 데이터 생성.
    public BSTracker init(Context _activity) {

        // Stays null when the context is unusable or when CyviRoCore.initStart yields nothing, and
        // null is what the caller gets back in both cases.
        BSTracker tracker = null;
        // A null context, or one without an application context, turns on FLAG_CONTEXT_STATUS;
        // this class never clears that flag, so after such a call every method here returns early
        // with its neutral value.
        if(_activity == null || _activity.getApplicationContext() == null) {
            CyviRoCore.FLAG_CONTEXT_STATUS = true;
            Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.FLAG_CONTEXT_STATUS : " + CyviRoCore.FLAG_CONTEXT_STATUS );
        } else {
            // Meta flags are loaded from the context before the tracker starts, so the start step
            // can see them.
            CyviRoCore.loadMetaFlags(_activity);
            // Setup here goes through CyviRoCore.initStart, while the public initStart below calls
            // BSTracker.getInstance().initStart directly.
            tracker = CyviRoCore.initStart(_activity);
            // initEnd runs only when the start step returned a tracker, so init completes setup in
            // one call with no putInitData entries between start and end.
            if (tracker != null) {
                tracker.initEnd();
            }
        }
        return tracker;
    }
    // 추적기의 초기 데이터 생성 시작 합니다.
    public BSTracker initStart(Context _activity) {

        // Unlike init, this method does not check the context for null; it returns null only when
        // an earlier init has already set FLAG_CONTEXT_STATUS.
        BSTracker tracker = null;
        if(CyviRoCore.FLAG_CONTEXT_STATUS) {
            return tracker;
        }

        // Meta flags are reloaded on every call, in the same order as init: flags first, then the
        // tracker start.
        CyviRoCore.loadMetaFlags(_activity);
        // Starts setup on the singleton; the caller must follow with any putInitData calls and
        // then initEnd, the same order init uses.
        tracker = BSTracker.getInstance().initStart(_activity);
        return tracker;
    }
    // Push 관련 데이터 생성
    public BSTracker initPushSet(String _amc, String _salt) {

        if(CyviRoCore.FLAG_CONTEXT_STATUS) {
            return null;
        }
        // The two push values are forwarded unchanged, and the result is whatever the singleton's
        // initPushSet returns.
        return BSTracker.getInstance().initPushSet(_amc, _salt);
    }
    // 추적기의 초기 데이터 생성 중, 엔트리 데이터 생성합니다.
    public void putInitData(String _key, String _value) {

        if(CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }
        // Each entry goes to the singleton under the given key; it belongs between initStart and
        // initEnd, the window init itself leaves empty.
        BSTracker.getInstance().putInitData(_key, _value);
    }
    // 추적기의 초기 데이터 생성 마무리 합니다.
    public void initEnd(){

        if(CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }
        // Finishes setup on the singleton, the same step init performs on the tracker it receives.
        BSTracker.getInstance().initEnd();
    }



    // 전송하기
    public boolean sendTransaction() {

        // Returning true here means the caller cannot tell a skipped send from a successful one.
        if(CyviRoCore.FLAG_CONTEXT_STATUS) {
            return true;
        }

        // A locked SDK also falls through to the final return true after iamLocked, so the lock is
        // not reported to the caller either.
        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // With print logging on, the current page path is read from the singleton and logged
            // before the send starts.
            if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " sendTransaction ");
            // Only this branch reports a real outcome: the boolean comes straight from
            // BSTracker.sendTransaction, which is passed true.
            return BSTracker.getInstance().sendTransaction(true);
        }

        return true;
    }



    // 페이지 정의하기

    public BSMap startPage(String _pagePath) {

        BSMap bsMap = null;

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The page map that BSTracker returns for the path is handed back to the caller; under
            // either gate the caller gets null instead.
            bsMap = BSTracker.getInstance().startPage(_pagePath);
        }

        return bsMap;
    }

    public void endPage(String _pagePath) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Ends the page for the given path on the singleton; nothing is returned, so a skipped
            // call cannot be detected.
            BSTracker.getInstance().endPage(_pagePath);
        }


    }



//  저장되었는지 확인하기
    public boolean containsGoalData(String key) {
        boolean isData = false;

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return isData;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Checks only the goal section of the current page map; a false result may also mean a
            // gate stopped the check.
            isData = BSTracker.getInstance().getCurrentPageMap().containsGoalData(key);
        }

        return isData;
    }

    public boolean containsGoalDataById(String id, String key) {
        boolean isData = false;

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return isData;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The ById lookups pick the page map registered under id rather than the current one,
            // so the same key can exist in one map and not the other.
            isData = BSTracker.getInstance().getCurrentPageMapById(id).containsGoalData(key);
        }

        return isData;
    }

    public boolean containsPageData(String key) {
        boolean isData = false;

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return isData;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Checks the page section; setExhibit and the setProductType methods use the same kind
            // of pnc presence test through CyviRoCore.
            isData = BSTracker.getInstance().getCurrentPageMap().containsPageData(key);
        }

        return isData;
    }

    public boolean containsPageDataById(String id, String key) {
        boolean isData = false;

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return isData;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            isData = BSTracker.getInstance().getCurrentPageMapById(id).containsPageData(key);
        }

        return isData;
    }

    public boolean containsRevenueData(String key) {
        boolean isData = false;

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return isData;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Checks the revenue section, which the setOrder* methods fill.
            isData = BSTracker.getInstance().getCurrentPageMap().containsRevenueData(key);
        }

        return isData;
    }

    public boolean containsRevenueDataById(String id, String key) {
        boolean isData = false;

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return isData;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            isData = BSTracker.getInstance().getCurrentPageMapById(id).containsRevenueData(key);
        }

        return isData;
    }



//  목표 데이터 저장하기
    public BSMap putGoalData(String _setKey, String _data)
    {

        BSMap bsMap = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }
        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Writes straight to the current page map and returns the map's own putGoalData
            // result; the setGoal* methods below write through CyviRoCore instead.
            bsMap = BSTracker.getInstance().getCurrentPageMap().putGoalData(_setKey, _data);
        }

        return bsMap;
    }
    public BSMap putGoalDataById(String _id, String _setKey, String _data)
    {

        BSMap bsMap = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }
        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            bsMap = BSTracker.getInstance().getCurrentPageMapById(_id).putGoalData(_setKey, _data);
        }

        return bsMap;
    }



    // Array 데이터만 저장하기
    public BSMap putGoalDataArray(String _setKey, String[] _data) {

        BSMap bsMap = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Stores the whole array under one key in the goal section; getPageData later returns
            // such values as an Object.
            bsMap = BSTracker.getInstance().getCurrentPageMap().putGoalDataArray(_setKey, _data);
        }

        return bsMap;
    }
    public BSMap putGoalDataArrayById(String _id, String _setKey, String[] _data) {

        BSMap bsMap = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            bsMap = BSTracker.getInstance().getCurrentPageMapById(_id).putGoalDataArray(_setKey, _data);
        }

        return bsMap;
    }


//  String 데이터만 저장하기
    public BSMap putPageData(String _setKey, String _data)
    {

        BSMap bsMap = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }
        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Page-section string write on the current page map; null from a gate and the map's
            // return value are the only two outcomes the caller sees.
            bsMap = BSTracker.getInstance().getCurrentPageMap().putPageData(_setKey, _data);
        }

        return bsMap;
    }
    public BSMap putPageDataById(String _id, String _setKey, String _data)
    {

        BSMap bsMap = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }
        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            bsMap = BSTracker.getInstance().getCurrentPageMapById(_id).putPageData(_setKey, _data);
        }

        return bsMap;
    }



//  String/Array데이터 구분없이 데이터 가져오기
    public Object getPageData(String key) {
        Object obj = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return obj;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Returns the stored value without conversion, so the caller gets a String or an array
            // depending on which put method stored it, and null when a gate applies.
            obj = BSTracker.getInstance().getCurrentPageMap().getPageData(key);
        }

        return obj;
    }

    public Object getPageDataById(String id, String key) {
        Object obj = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return obj;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            obj = BSTracker.getInstance().getCurrentPageMapById(id).getPageData(key);
        }

        return obj;
    }


//  String데이터만 가져오기
    public String getPageDataString(String key) {
        String str = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return str;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The string-only read is done by the page map's getPageDataString.
            str = BSTracker.getInstance().getCurrentPageMap().getPageDataString(key);
        }

        return str;
    }

    public String getPageDataStringById(String id, String key) {
        String str = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return str;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            str = BSTracker.getInstance().getCurrentPageMapById(id).getPageDataString(key);
        }

        return str;
    }



// 매출데이터 저장하기(array 타입)
    public BSMap putRevenueDataArray(String _setKey, String[] _data) {

        BSMap bsMap = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Revenue-section array write on the current page map, the same target
            // setOrderProductArray reaches through CyviRoCore.
            bsMap = BSTracker.getInstance().getCurrentPageMap().putRevenueDataArray(_setKey, _data);
        }

        return bsMap;
    }
    public BSMap putRevenueDataArrayById(String _id, String _setKey, String[] _data) {

        BSMap bsMap = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            bsMap = BSTracker.getInstance().getCurrentPageMapById(_id).putRevenueDataArray(_setKey, _data);
        }

        return bsMap;
    }



//  매출데이터 저장하기(string 타입)
    public BSMap putRevenueData(String _setKey, String _data)
    {
        BSMap bsMap = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }
        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Revenue-section string write on the current page map.
            bsMap = BSTracker.getInstance().getCurrentPageMap().putRevenueData(_setKey, _data);
        }

        return bsMap;
    }
    public BSMap putRevenueDataById(String _id, String _setKey, String _data)
    {
        BSMap bsMap = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }
        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            bsMap = BSTracker.getInstance().getCurrentPageMapById(_id).putRevenueData(_setKey, _data);
        }

        return bsMap;
    }



//  방문유형 데이터 저장하기
    public void putSessionData(String _key, String _data) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if (CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The value is stored first and updateDocument runs after it. The other session
            // setters here (setMember, setGender, setAge, setUserAttribute) go through
            // CyviRoCore.putSessionData and do not call updateDocument in this class.
            BSTracker.getInstance().putSessionData(_key, _data);
            BSTracker.getInstance().updateDocument();
        }
    }
    /* 방문유형 referrer 데이터 저장하기 */
    public BSMap putSessionReferrer(String _referrer)
    {
        BSMap bsMap = null;
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return bsMap;
        }
        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The referrer is written through the current page map and its BSMap returned, unlike
            // putSessionData, which uses the singleton's session store and then updateDocument.
            bsMap = BSTracker.getInstance().getCurrentPageMap().putSessionReferrer(_referrer);
        }

        return bsMap;
    }



//  목표 성과값 측정하기
    public void setGoal(String _goalKey, int _value) {

        // Goal values are ints here; setGoalCustomMvtTag stores string values under the same kind
        // of key.
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setGoal  " + _goalKey + "/" + _value);
            // Routed through CyviRoCore.putGoalData with the int value; the log line above
            // only reads the current page path.
            CyviRoCore.putGoalData(_goalKey, _value);
        }

    }

    /**
     * This twin logs nothing and routes the int through CyviRoCore.putGoalDataById to the page map
     * registered under id.
     */
    public void setGoalById(String id, String _goalKey, int _value) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            CyviRoCore.putGoalDataById(id, _goalKey, _value);
        }

    }



//  푸시메세지 수신
    public void setAcceptPushReceived(boolean _b) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if (CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Only true writes anything: it stores 1 under "g30", and false leaves the goal
            // untouched rather than storing 0.
            if(_b == true) {
                CyviRoCore.putGoalData("g30", 1);
            }
        }
    }
    public void setAcceptPushReceivedById(String id, boolean _b) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if (CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            if(_b == true) {
                // Same rule as above, recorded in the page map registered under id.
                CyviRoCore.putGoalDataById(id, "g30", 1);
            }
        }
    }



// 사용자 정의 태그 값 측정하기
    public void setGoalCustomMvtTag(String _tagId, String _value) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if (CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The tag id becomes the goal key and the string value is stored through CyviRoCore's
            // string overload of putGoalData.
            CyviRoCore.putGoalData(_tagId, _value);
        }
    }
    public void setGoalCustomMvtTagById(String _id, String _tagId, String _value) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if (CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            CyviRoCore.putGoalDataById(_id, _tagId, _value);
        }
    }



// 상품 데이터 값 측정하기

    public void setGoalProductById(String id, String _productNumber) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The product number is stored under "pnc" before the emptiness test, so a null or
            // empty value is still written; only the exhibit lookup is skipped.
            CyviRoCore.putGoalDataById(id, "pnc", _productNumber);

            if (_productNumber != null && !_productNumber.equals("")) {

                // The single number is wrapped in a one-element list for
                // SessionForWise.getExhibit, the same object that setExhibit records into with
                // noteExhibit.
                String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(new String[]{_productNumber}));

                // A null or empty exhibit result writes no "exhibit" key; a non-empty one is
                // stored as an array in the goal section of map id.
                if(exhibit != null && exhibit.length > 0) {
                    CyviRoCore.putGoalDataArrayById(id, "exhibit", exhibit);
                }
            }
        }
    }
    public void setGoalProduct(String _productNumber) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Same order as the ById version: pnc first, then an exhibit lookup only for a
            // non-empty number, so "" writes pnc="" and nothing else.
            CyviRoCore.putGoalData("pnc", _productNumber);

            if (_productNumber != null && !_productNumber.equals("")) {

                // For example, setGoalProduct("P1") queries getExhibit with ["P1"] and, if that
                // yields ["P2"], stores exhibit=["P2"] in the goal section.
                String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(new String[]{_productNumber}));

                if(exhibit != null && exhibit.length > 0) {
                    CyviRoCore.putGoalDataArray("exhibit", exhibit);
                }
            }
        }
    }



    public void setGoalProductTypeById(String id, String _productType) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The sub-type is written only if the goal section of map id already holds pnc, so
            // setGoalProductById must come first; otherwise the type is dropped without any log.
            if(CyviRoCore.containsGoalDataById(id, "pnc"))  {
                CyviRoCore.putGoalDataById(id, "pncSubTp", _productType);
            }

        }
    }
    public void setGoalProductType(String _productType) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // For example, calling setGoalProductType("TYPE1") before setGoalProduct stores
            // nothing, while calling it after stores pncSubTp="TYPE1".
            if(CyviRoCore.containsGoalData("pnc"))  {
                CyviRoCore.putGoalData("pncSubTp", _productType);
            }
        }
    }



    public void setGoalProductArrayById(String id, String[] _productNumbers) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The array is stored as pnc even when it is null or empty; the exhibit lookup below
            // needs at least one element.
            CyviRoCore.putGoalDataArrayById(id, "pnc", _productNumbers);

            if(_productNumbers != null && _productNumbers.length > 0) {
                // Arrays.asList gives a fixed-size list view over the caller's array, so
                // getExhibit receives every product number in order.
                String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(_productNumbers));

                if(exhibit != null && exhibit.length > 0) {
                    CyviRoCore.putGoalDataArrayById(id, "exhibit", exhibit);
                }
            }
        }
    }
    public void setGoalProductArray(String[] _productNumbers) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Same flow as the ById version, aimed at the current page map through CyviRoCore.
            CyviRoCore.putGoalDataArray("pnc", _productNumbers);

            if(_productNumbers != null && _productNumbers.length > 0) {
                String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(_productNumbers));

                if(exhibit != null && exhibit.length > 0) {
                    CyviRoCore.putGoalDataArray("exhibit", exhibit);
                }
            }
        }
    }


    public void setGoalProductTypeArrayById(String id, String[] _productTypes) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The sub-type array is stored only when the pnc goal value exists; its length is not
            // compared with the stored product array.
            if(CyviRoCore.containsGoalDataById(id, "pnc")) {
                CyviRoCore.putGoalDataArrayById(id, "pncSubTp", _productTypes);
            }
        }
    }
    public void setGoalProductTypeArray(String[] _productTypes) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Goal-section pnc must already be set, by setGoalProduct or setGoalProductArray, or
            // the types are dropped.
            if(CyviRoCore.containsGoalData("pnc")) {
                CyviRoCore.putGoalDataArray("pncSubTp", _productTypes);
            }
        }
    }



    public void setGoalProductCategoryById(String id, String _productCategory) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Unlike the sub-type setters, the category is stored under "png" with no check for an
            // existing product.
            CyviRoCore.putGoalDataById(id, "png", _productCategory);
        }
    }
    public void setGoalProductCategory(String _productCategory) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Category goes into the goal section of the current page map, unconditionally.
            CyviRoCore.putGoalData("png", _productCategory);
        }
    }



    public void setGoalProductCategoryArrayById(String id, String[] _productCategory) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Array form of the category, written to map id without any product check.
            CyviRoCore.putGoalDataArrayById(id, "png", _productCategory);
        }
    }
    public void setGoalProductCategoryArray(String[] _productCategory) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Array category in the goal section, stored even when null.
            CyviRoCore.putGoalDataArray("png", _productCategory);
        }
    }



// 상품 노출 정보 보고하기
// Exhibit기능은 상품상세보기(PDV)이벤트 과정에서만 사용이 가능합니다.
    public void setExhibit(String _productNumbers) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Both values are read with CyviRoCore.getPageData, which takes no id, so setProduct
            // and setPageIdentity on the current page must come first; the ById setters do not
            // feed this check.
            String currentProductNumber = (String) CyviRoCore.getPageData("pnc");
            String currentProductIdentity = (String) CyviRoCore.getPageData("pi");


            // A missing, empty or "_N_" product number all count as "no product", and the exhibit
            // is not stored.
            if (currentProductNumber == null || currentProductNumber.equals("") || currentProductNumber.equals("_N_")) {

                // These guidance messages are logged whether or not FLAG_OF_PRINT_LOG is on.
                Log.i("DEBUG_CYVIRO_CALLSTACK", "Please set up product data before to set up exhibit data.");

            } else {

                // Page Identity 가 PDV 이어야만 exhibit 리스트를 쌓아 놓습니다.
                if(currentProductIdentity != null && currentProductIdentity.equals("PDV")) {

                    if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setExhibit  " + _productNumbers);

                    // For example, after setProduct("P1", "name") and setPageIdentity("PDV"),
                    // setExhibit("P2") stores exhibit="P2" on the page and notes the pair P1 and
                    // P2 in SessionForWise.
                    CyviRoCore.putPageData("exhibit", _productNumbers);
                    // pnc is read again for noteExhibit; it has not changed since the check above,
                    // so the exhibit is tied to the product that passed it.
                    SessionForWise.getInstance().noteExhibit((String)CyviRoCore.getPageData("pnc"), _productNumbers);

                } else {

                    Log.i("DEBUG_CYVIRO_CALLSTACK", "Please set up page identity data before to set up exhibit data.");
                }

            }
        }

    }



// 상품 정보 데이터 정의하기
    public void setProductById(String id, String _productNumber, String _productName) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // A null name, or "undefined" in any letter case, becomes "", so pncNm is always
            // written as a non-null string; the product number itself is stored as given.
            if(_productName == null) _productName = "";
            if(_productName.equalsIgnoreCase("undefined")) _productName = "";

            // Both keys go into the page section of map id; the product number is written first,
            // and the setProductTypeById check depends on it.
            CyviRoCore.putPageDataById(id, "pnc", _productNumber);
            CyviRoCore.putPageDataById(id, "pncNm", _productName);
        }
    }

    public void setProduct(String _productNumber, String _productName) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The log shows the name before it is normalized, so a logged "undefined" is stored as
            // "".
            if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setProduct  " + _productNumber + "/" + _productName);

            if(_productName == null) _productName = "";
            if(_productName.equalsIgnoreCase("undefined")) _productName = "";

            // Writes the page-section pnc that setExhibit and setProductType later test for.
            CyviRoCore.putPageData("pnc", _productNumber);
            CyviRoCore.putPageData("pncNm", _productName);
        }
    }



    /**
     * Page-section counterpart of setGoalProductTypeById; it depends on setProductById having
     * written pnc to the same id.
     */
    public void setProductTypeById(String id, String productType) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {
            // 상품 존재할 경우에만 지정 가능합니다.
            if(CyviRoCore.containsPageDataById(id, "pnc"))  {
                CyviRoCore.putPageDataById(id, "pncSubTp", productType);
            }
        }
    }
    /**
     * Tests for pnc in the page section of the current page, not in the goal or revenue sections.
     */
    public void setProductType(String productType) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {
            // 상품 존재할 경우에만 지정 가능합니다.
            if(CyviRoCore.containsPageData("pnc"))  {
                CyviRoCore.putPageData("pncSubTp", productType);
            }
        }
    }


    // 상품 카테고리
    public void setProductCategoryById(String id, String  _productCategory, String _productCategoryName) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The category name gets the same null and "undefined" normalization as the product
            // name, so pngNm is never null.
            if(_productCategoryName == null) _productCategoryName = "";
            if(_productCategoryName.equalsIgnoreCase("undefined")) _productCategoryName = "";

            // png and pngNm are written as a pair; the code is stored unchanged.
            CyviRoCore.putPageDataById(id, "png", _productCategory);
            CyviRoCore.putPageDataById(id, "pngNm", _productCategoryName);

        }
    }
    public void setProductCategory(String  _productCategory, String _productCategoryName) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The raw name is logged before normalization, as in setProduct.
            if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setProductCategory  " + _productCategory + "/" + _productCategoryName);

            if(_productCategoryName == null) _productCategoryName = "";
            if(_productCategoryName.equalsIgnoreCase("undefined")) _productCategoryName = "";

            CyviRoCore.putPageData("png", _productCategory);
            CyviRoCore.putPageData("pngNm", _productCategoryName);
        }
    }



// 주문/결제정보 데이터 정의하기
    public void setOrderCustomMvtTagById(String id, String _tagId, String _value) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The tag id is used as the key in the revenue section of map id.
            CyviRoCore.putRevenueDataById(id, _tagId, _value);
        }
    }
    public void setOrderCustomMvtTag(String _tagId, String _value) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Revenue-section string write; the order-side twin of setCustomMvtTag.
            CyviRoCore.putRevenueData(_tagId, _value);
        }
    }



    // 주문 상품 번호 (String)
    public void setOrderProductById(String id, String _productNumber) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Same pattern as setGoalProductById, but pnc and any exhibit array go into the
            // revenue section.
            CyviRoCore.putRevenueDataById(id, "pnc", _productNumber);

            if(_productNumber != null && !_productNumber.equals("")) {

                String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(new String[]{_productNumber}));

                if(exhibit != null && exhibit.length > 0) {
                    CyviRoCore.putRevenueDataArrayById(id, "exhibit", exhibit);
                }
            }
        }
    }
    public void setOrderProduct(String _productNumber) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Reads CyviRo.FLAG_OF_PRINT_LOG rather than the CyviRoCore flag that the
            // page-level logs use.
            if(CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderProduct : "+ _productNumber);

            // pnc is stored even when empty; the exhibit lookup below skips null and "".
            CyviRoCore.putRevenueData("pnc", _productNumber);

            if(_productNumber != null && !_productNumber.equals("")) {

                String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(new String[]{_productNumber}));

                if(exhibit != null && exhibit.length > 0) {
                    // For example, setOrderProduct("P1") with getExhibit returning ["P2"] stores
                    // pnc="P1" and exhibit=["P2"] in the revenue section.
                    CyviRoCore.putRevenueDataArray("exhibit", exhibit);
                }
            }

        }
    }



// 주문 상품 번호 (String Array)
    public void setOrderProductArrayById(String id, String[] _productNumbers) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The array is stored as given, including null or empty; the exhibit lookup needs at
            // least one number.
            CyviRoCore.putRevenueDataArrayById(id, "pnc", _productNumbers);

            if(_productNumbers != null && _productNumbers.length > 0) {
                String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(_productNumbers));

                if(exhibit != null && exhibit.length > 0) {
                    CyviRoCore.putRevenueDataArrayById(id, "exhibit", exhibit);
                }

            }
        }
    }
    public void setOrderProductArray(String[] _productNumbers) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();


        } else {

            // The logging loop is guarded because iterating a null array would throw; with the
            // guard a null array still reaches the store below.
            if(_productNumbers != null) {
                for(String _productNumber : _productNumbers) {
                    if(CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderProductArray : " + _productNumber);
                }
            }
            // Revenue-section pnc array, which the order type setters test for.
            CyviRoCore.putRevenueDataArray("pnc", _productNumbers);

            // exhibiter
            if(_productNumbers != null && _productNumbers.length > 0) {
                // All product numbers go to getExhibit in one call, so one exhibit array covers
                // the whole order.
                String[] exhibit = SessionForWise.getInstance().getExhibit(Arrays.asList(_productNumbers));

                if(exhibit != null && exhibit.length > 0) {
                    CyviRoCore.putRevenueDataArray("exhibit", exhibit);
                }
            }
        }
    }



// 주문 상품 종류
    public void setOrderProductTypeById(String id, String _productType) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // pncSubTp is written only if revenue pnc exists for map id, so setOrderProductById
            // must come first.
            if(CyviRoCore.containsRevenueDataById(id, "pnc"))  {
                CyviRoCore.putRevenueDataById(id, "pncSubTp", _productType);
            }
        }
    }
    public void setOrderProductType(String _productType) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // For example, setOrderProductType("TYPE2") without a prior setOrderProduct stores
            // nothing.
            if(CyviRoCore.containsRevenueData("pnc")) {
                CyviRoCore.putRevenueData("pncSubTp", _productType);
            }
        }
    }


    // 주문 상품 종류
    public void setOrderProductTypeArrayById(String id, String[] _productTypes) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Same precondition for the array form: revenue pnc must already exist in map id.
            if(CyviRoCore.containsRevenueDataById(id, "pnc")) {
                CyviRoCore.putRevenueDataArrayById(id, "pncSubTp", _productTypes);
            }
        }
    }
    public void setOrderProductTypeArray(String[] _productTypes) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The type array is stored only after a revenue pnc exists; its length is not compared
            // with the product array.
            if(CyviRoCore.containsRevenueData("pnc")) {
                CyviRoCore.putRevenueDataArray("pncSubTp", _productTypes);
            }
        }
    }


    // 주문 상품 카테고리
    public void setOrderProductCategoryById(String id, String _productCategory) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Order category is stored under "png" in the revenue section with no product check.
            CyviRoCore.putRevenueDataById(id, "png", _productCategory);
        }
    }
    public void setOrderProductCategory(String _productCategory) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Revenue-section category for the current page map.
            CyviRoCore.putRevenueData("png", _productCategory);
        }
    }



    // 주문 상품 카테고리 (array)
    public void setOrderProductCategoryArrayById(String id, String[] _productCategory) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Array category written to map id as given.
            CyviRoCore.putRevenueDataArrayById(id, "png", _productCategory);
        }
    }
    public void setOrderProductCategoryArray(String[] _productCategory) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Array category in the revenue section of the current page.
            CyviRoCore.putRevenueDataArray("png", _productCategory);
        }
    }



    // 주문 상품 가격 (int)
    public void setOrderAmountById(String id, int _amount) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Stored through the int overload, so the amount keeps its numeric type under "amt".
            CyviRoCore.putRevenueDataById(id, "amt", _amount);
        }
    }
    public void setOrderAmount(int _amount) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            if(CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderAmount : "+ _amount);

            // For example, setOrderAmount(15000) stores amt=15000 in the revenue section of the
            // current page map.
            CyviRoCore.putRevenueData("amt", _amount);
        }
    }


    // 주문 상품 가격 (int-array)
    public void setOrderAmountArrayById(String id, int[] _amount) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The int array is stored as one value under "amt" in map id.
            CyviRoCore.putRevenueDataArrayById(id, "amt", _amount);
        }
    }
    public void setOrderAmountArray(int[] _amount) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Each amount is logged on its own line when print logging is on, before the array is
            // stored as one value.
            for (int _a : _amount) {
                if(CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderAmountArray : "+ _a);
            }
            CyviRoCore.putRevenueDataArray("amt", _amount);
        }
    }



    // 주문 상품 수량(Int)
    public void setOrderQuantityById(String id, int _quantity) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Quantity is an int under the revenue key "ea".
            CyviRoCore.putRevenueDataById(id, "ea", _quantity);
        }
    }
    public void setOrderQuantity(int _quantity) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            if(CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderQuantity : "+ _quantity);

            // For example, setOrderQuantity(2) stores ea=2 in the current revenue section.
            CyviRoCore.putRevenueData("ea", _quantity);
        }
    }

    // 주문 상품 수량 (int-array)
    public void setOrderQuantityArrayById(String id, int[] _quantity) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The quantity array goes under "ea" in map id as given.
            CyviRoCore.putRevenueDataArrayById(id, "ea", _quantity);
        }
    }
    public void setOrderQuantityArray(int[] _quantity) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Each quantity is logged when print logging is on; the whole array is then stored
            // under "ea".
            for(int _q : _quantity) {
                if(CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO", "setOrderQuantityArray : "+ _q);
            }

            CyviRoCore.putRevenueDataArray("ea", _quantity);
        }
    }



    //content
    public void setContentsById(String id, String _contents) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Content value goes into the page section of map id under "cp".
            CyviRoCore.putPageDataById(id, "cp", _contents);
        }
    }
    public void setContents(String _contents) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setContents  " + _contents);

            // Page-section "cp" on the current page map, written after the optional log.
            CyviRoCore.putPageData("cp", _contents);
        }
    }



    // 페이지 용도 관련 데이터
    public void setPageIdentityById(String id, String _pageIdentity) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Writes pi into map id; setExhibit reads pi without an id, so this call alone does
            // not satisfy its "PDV" check.
            CyviRoCore.putPageDataById(id, "pi", _pageIdentity);
        }
    }
    public void setPageIdentity(String _pageIdentity) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setPageIdentity  " + _pageIdentity);

            // Setting "PDV" here, together with a product from setProduct, is what lets setExhibit
            // store its data.
            CyviRoCore.putPageData("pi", _pageIdentity);
        }
    }



    // 검색 키워드 search keyword
    public void setSearchKeyword(String _keyword) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The key "ikwd" is shared by the page, goal and revenue keyword setters; each writes
            // to its own section.
            CyviRoCore.putPageData("ikwd", _keyword);
        }
    }



    // 검색 키워드 search keyword
    public void setGoalSearchKeyword(String _keyword) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Goal-section copy of the search keyword, under the same key as the page version.
            CyviRoCore.putGoalData("ikwd", _keyword);
        }
    }

    // 검색 키워드 search keyword
    public void setOrderSearchKeyword(String _keyword) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Revenue-section copy of the keyword.
            CyviRoCore.putRevenueData("ikwd", _keyword);
        }
    }

    // 검색 키워드 search keyword
    public void setSearchKeywordById(String id, String _keyword) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Page keyword for map id.
            CyviRoCore.putPageDataById(id, "ikwd", _keyword);
        }
    }


    // 검색 결과 search return result
    public void setSearchKeywordResultById(String id, int _resultCount) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Result count is stored as an int under "ikwdRs" through the int overload.
            CyviRoCore.putPageDataById(id, "ikwdRs", _resultCount);
        }
    }
    public void setSearchKeywordResult(int _resultCount) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // For example, setSearchKeywordResult(0) stores ikwdRs=0 on the current page.
            CyviRoCore.putPageData("ikwdRs", _resultCount);
        }
    }

    // Keyword category
    public void setSearchKeywordCategoryById(String id, String _keywordCategory) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Keyword group goes under "ikwdGrp" in map id.
            CyviRoCore.putPageDataById(id, "ikwdGrp", _keywordCategory);
        }
    }
    public void setSearchKeywordCategory(String _keywordCategory) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Page-section keyword group for the current page map.
            CyviRoCore.putPageData("ikwdGrp", _keywordCategory);
        }
    }


    // 회원/비회원
    public void setMember(String _b) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {
            // Session data goes through CyviRoCore.putSessionData under "mbr"; any string is
            // accepted, not only MEMBER or NON_MEMBER.
            CyviRoCore.putSessionData("mbr", _b);
        }
    }

    // 회원/비회원
    public String getMember() {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return null;
        }

        // Reads the same "mbr" key straight from the singleton's session store, so it returns the
        // value last written by setMember.
        return BSTracker.getInstance().getSessionStringData("mbr");
    }

    //성별
    public void setGender(String _b) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {
            // Stored under "sex"; getGender reads the same key back.
            CyviRoCore.putSessionData("sex", _b);
        }
    }

    public String getGender() {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return null;
        }

        // Returns the stored "sex" string, or null when the context gate is set.
        return BSTracker.getInstance().getSessionStringData("sex");
    }

    // 연령대
    public void setAge(String _b) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {
            // Stored under "age"; getAge reads the same key back.
            CyviRoCore.putSessionData("age", _b);
        }
    }

    public String getAge() {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return null;
        }

        // Reads "age" from the session store on the singleton.
        return BSTracker.getInstance().getSessionStringData("age");
    }

    // 회원 사용자 정의 1~5, 회원 등급/코드
    public void setUserAttribute(String dtName, String _b) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if (CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Each case writes the key equal to its own label; a name outside the seven stores
            // nothing and logs nothing, and a null name throws NullPointerException from the
            // string switch.
            switch(dtName) {
                case "uvp1" :
                    CyviRoCore.putSessionData("uvp1", _b);
                    break;
                case "uvp2" :
                    CyviRoCore.putSessionData("uvp2", _b);
                    break;
                case "uvp3" :
                    CyviRoCore.putSessionData("uvp3", _b);
                    break;
                case "uvp4" :
                    CyviRoCore.putSessionData("uvp4", _b);
                    break;
                case "uvp5" :
                    CyviRoCore.putSessionData("uvp5", _b);
                    break;
                case "memLvl" :
                    CyviRoCore.putSessionData("memLvl", _b);
                    break;
                case "memCd" :
                    CyviRoCore.putSessionData("memCd", _b);
                    break;
            }
        }
    }


    // 사용자 정의 태그
    public void setCustomMvtTagById(String id, String _tagId, String _value) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if (CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The tag id becomes a key in the page section of map id.
            CyviRoCore.putPageDataById(id, _tagId, _value);
        }
    }
    public void setCustomMvtTag(String _tagId, String _value) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        if (CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // Page-section custom tag on the current page map.
            CyviRoCore.putPageData(_tagId, _value);
        }
    }



    // 내부 user INNER EVENT
    public void setInternalEvent(String eventName) {
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        // This method makes no lock check of its own and delegates to CyviRoCore with a time
        // of 0.
        CyviRoCore.setInternalEventWithTime(eventName, 0);
    }
    public void setInternalEventWithTime(String eventName, int time) {

        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }
        if(CyviRoCore.FLAG_SDK_LOCK_STATE == true) {

            CyviRoCore.iamLocked();

        } else {

            // The log line says setInnerEvent, which is the label to search for in logcat.
            if(CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setInnerEvent  " + eventName);
            // This version goes straight to the singleton and passes the time through unchanged,
            // while setInternalEvent delegates to CyviRoCore.
            BSTracker.getInstance().setInternalEvent(eventName, time);
        }
    }



    // 세션 타임 연장하기
    public void extensionOfSessionTime(long _term) {
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        // The term is passed unchanged to the singleton; no lock check is made here.
        BSTracker.getInstance().extensionOfSessionTime(_term);
    }



    /**
     * 올레tv 결제수단 정보에 따라 goal 값 셋팅
     * @param payType 결제수단 코드
     * @param payDetail 결제 상세 코드
     */
    public void setPaymentTypeForOllehTv(String payType, String payDetail) {
        if (CyviRoCore.FLAG_CONTEXT_STATUS) {
            return;
        }

        // Goals go through the static CyviRo.setGoal, not this class's setGoal, and this
        // method makes no lock check of its own. Any exception raised inside is swallowed.
        try {
            // Null codes become "" so the equals checks below never dereference null.
            if (payType == null) payType = "";
            if (payDetail == null) payDetail = "";


            // Only the first matching branch fires, so each call sets at most one goal, always
            // with value 1; for example ("HP", "") gives g11 and ("HP", "TP") gives g17.
            if (payType.equals("HP") && payDetail.equals("")) {
                CyviRo.setGoal("g11", 1);
            } else if (payType.equals("SA") && payDetail.equals("")) {
                CyviRo.setGoal("g12", 1);
            } else if (payType.equals("DP") && payDetail.equals("")) {
                CyviRo.setGoal("g13", 1);
            } else if (payType.equals("CD") && payDetail.equals("")) {
                CyviRo.setGoal("g14", 1);
            } else if (payType.equals("NC") && payDetail.equals("")) {
                // An empty detail maps HP, SA, DP, CD and NC to g11 through g15; NP with an empty
                // detail matches nothing.
                CyviRo.setGoal("g15", 1);
            } else if (payType.equals("NP") && payDetail.equals("TP")) {
                // A detail of "TP" maps NP, HP, SA, DP and CD to g16 through g20; any other pair,
                // and case differences, set no goal.
                CyviRo.setGoal("g16", 1);
            } else if (payType.equals("HP") && payDetail.equals("TP")) {
                CyviRo.setGoal("g17", 1);
            } else if (payType.equals("SA") && payDetail.equals("TP")) {
                CyviRo.setGoal("g18", 1);
            } else if (payType.equals("DP") && payDetail.equals("TP")) {
                CyviRo.setGoal("g19", 1);
            } else if (payType.equals("CD") && payDetail.equals("TP")) {
                CyviRo.setGoal("g20", 1);
            }

        } catch(Exception e) {

        }
    }

}
