package com.pridalio.android.paycologin;

import java.util.Locale;

/**
 * Language of the sign-in screens: the server code goes to the server, the code to the PAYCO app.
 */
public enum LangType {
    KOREAN("ko_KR", Locale.KOREAN), ENGLISH("en_US", Locale.ENGLISH);

    private final String serverCode;
    private final Locale locale;

    LangType(String serverCode, Locale locale) {
        this.serverCode = serverCode;
        this.locale = locale;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getCode() {
        return locale.getLanguage();
    }

    public Locale getLocale() {
        return locale;
    }
}
