/*
 * Keeps one app-wide shared-preference store, private to the app, under a fixed name with
 * encryption switched on by default, and exposes a single third-party flag that is read and
 * written through the base class.
 */
package com.pridalio.android.paycologin.preference;

import android.content.Context;

public class ServiceProviderPreference extends BaseSharedPreference {

    public static final String PREFERENCE_KEY = "com.pridalio.android.paycologin";
    private static final String THIRD_PARTY = "third_party";

    /**
     * Created lazily on the first get(); get() is synchronized so concurrent first calls end up
     * with the same instance.
     */
    private static ServiceProviderPreference serviceProviderPreference;

    public static synchronized ServiceProviderPreference get() {
        if (serviceProviderPreference == null) {
            serviceProviderPreference = new ServiceProviderPreference();
        }

        return serviceProviderPreference;
    }

    private ServiceProviderPreference() {
        setEncrypt(true); // 암호화 여부의 기본값 설정
    }

    @Override
    public String getPrefName() {
        return PREFERENCE_KEY;
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    public Boolean isThirdParty() {
        return getBoolean(THIRD_PARTY);
    }

    /**
     * Writes under the same key that isThirdParty reads.
     */
    public void setThirdParty(boolean sign) {
        put(THIRD_PARTY, sign);
    }

}
