/*
 * Holds the settings a speech client sends to its server: host and port, timeout, credentials,
 * auth mode, language, audio encoding, device identity and ten spare string slots. The constructor
 * gives every field a default and the setters overwrite single fields. The protected fields are
 * left for subclasses to read when they build a request, so the setters must run before that
 * happens.
 */
package com.priveno.speech.util;

import android.os.Build;

public class SpeechComponent {

    /**
     * Host stays empty and port stays 0 until setServer is called; nothing here checks that it
     * was.
     */
    protected String  mHost                 = "";
    protected int     mPort                 = 0;
    protected int     mTimeout;

    protected String  mApiKey;
    protected String  mAppID;
    protected String  mAppKey;
    protected String  mKakaoAK;
    protected String  mKA;
    protected int mAuthType;
    protected int mEncryptTextFlag;
    protected String  mLanguage;
    protected String  mEncoding;
    protected String  mUUID;
    protected String  mModel;
    protected String  mOS;
    protected String  mService;
    protected String  mReserve1;
    protected String  mReserve2;
    protected String  mReserve3;
    protected String  mReserve4;
    protected String  mReserve5;
    protected String  mReserve6;
    protected String  mReserve7;
    protected String  mReserve8;
    protected String  mReserve9;
    protected String  mReserve10;
    protected int mSampleRate;

    public SpeechComponent() {
        // 5 * 1000 gives 5000; setTimeout replaces it with no range check, so 0 or a negative
        // value is stored as given.
        mTimeout            = 5 * 1000;

        mApiKey             = "unknown";
        mAppID              = "unknown";
        mAppKey             = "unknown";
        // The two header-style credentials start empty, while the other keys and the UUID start as
        // the text "unknown".
        mKakaoAK            = "";
        mKA                 = "";
        mAuthType           = 0;
        mEncryptTextFlag    = 0;
        mLanguage           = "ko_KR";
        mEncoding           = "SPEEX";
        mUUID               = "unknown";
        // Model and OS come from the running device, so a release of 13 gives "Android-13". This
        // class has no setter for them, nor for mAppID, mEncoding, mService or mSampleRate.
        mModel              = Build.HARDWARE;
        mOS                 = "Android-" + Build.VERSION.RELEASE;
        mService            = "";
        mReserve1           = "";
        mReserve2           = "";
        mReserve3           = "";
        mReserve4           = "";
        mReserve5           = "";
        mReserve6           = "";
        mReserve7           = "";
        mReserve8           = "";
        mReserve9           = "";
        mReserve10          = "";

        mSampleRate         = 0;
    }

    public void setServer(String host, int port) {
        mHost       = host;
        mPort       = port;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setAPIKey(String apikey) {
        mApiKey = apikey;
    }

    /**
     * Despite the name, the value lands in mKakaoAK, and mAppKey keeps its "unknown" default.
     */
    public void setAPPKey(String appkey) {
        mKakaoAK  = appkey;
    }

    public void setAuthType(int authType) {
        mAuthType = authType;
    }

    public void setEncryptTextFlag(int EncryptTextFlag) {
        mEncryptTextFlag = EncryptTextFlag;
    }

    /**
     * Stores the header value and switches the auth type to 1, so a later setAuthType call decides
     * the final mode; the value is also written to the log.
     */
    public void setKAheader(String kAheader) {
        mKA = kAheader;
        setAuthType(1);
        SpeechLogger.d("setKAheader", "AuthType : 1, KA header : " + kAheader);
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setUUID(String uuid) {
        mUUID = uuid;
    }

    public void setReserve1(String reserve1) { mReserve1 = reserve1; }

    public void setReserve2(String reserve2) {
        mReserve2 = reserve2;
    }

    public void setReserve3(String reserve3) {
        mReserve3 = reserve3;
    }

    public void setReserve4(String reserve4) {
        mReserve4 = reserve4;
    }

    public void setReserve5(String reserve5) { mReserve5 = reserve5; }

    public void setReserve6(String reserve6) { mReserve6 = reserve6; }

    public void setReserve7(String reserve7) { mReserve7 = reserve7; }

    public void setReserve8(String reserve8) { mReserve8 = reserve8; }

    public void setReserve9(String reserve9) { mReserve9 = reserve9; }

    public void setReserve10(String reserve10) { mReserve10 = reserve10; }

}
