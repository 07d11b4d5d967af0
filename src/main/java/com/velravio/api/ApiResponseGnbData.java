/*
 * Server configuration for the app: hosts, logo, restriction notice, feature flags and the
 * navigation item list.
 */
package com.velravio.api;

import com.velravio.data.GnbItem;

import java.util.ArrayList;

public class ApiResponseGnbData {
    public boolean isGnbAdapterOn;
    public String apiHost;
    public String webHost;
    public String mainLogoType;
    public boolean mainLogAdd;
    public boolean isRestricted;
    public String restrictedTitle;
    public String restrictedMessage;
    public String restrictedMessageUrl;
    public String restrictedDuration;
    public String specialPage;
    public boolean BioLogin;
    public boolean pushDisplayGroup;
    public String dlMode;
    public String cacheMode;

    public ArrayList<GnbItem> gnbList;

    /**
     * True only when dlMode is exactly "1"; null, blank or padded values such as " 1" give false.
     */
    public boolean noLoadHome() {
        return (dlMode != null && !dlMode.trim().isEmpty() && "1".equals(dlMode));
    }

    /**
     * The inverse rule: any cacheMode other than exactly "1", null included, selects no-cache
     * mode.
     */
    public boolean useNoCacheMode() {
        return(cacheMode == null || cacheMode.trim().isEmpty() || !"1".equals(cacheMode));
    }
}
