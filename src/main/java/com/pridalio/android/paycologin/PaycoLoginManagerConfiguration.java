/*
 * Holds the service's sign-in settings as seven final values fixed at construction.
 */
package com.pridalio.android.paycologin;

/**
 * The service's settings for the sign-in SDK, given to PaycoLoginManager.init().
 */
public class PaycoLoginManagerConfiguration {
    private final String serviceProviderCode;
    private final String clientId;
    private final String clientSecret;
    private final String appName;
    private final EnvType envType;
    private final LangType langType;
    private final boolean debug;

    /**
     * Nothing is checked: null values, including envType or langType, are stored as given. The id,
     * secret, app name and provider code are all Strings, so passing them in the wrong order still
     * compiles.
     */
    public PaycoLoginManagerConfiguration(String serviceProviderCode, String clientId, String clientSecret,
                                          String appName, EnvType envType, LangType langType, boolean debug) {
        this.serviceProviderCode = serviceProviderCode;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.appName = appName;
        this.envType = envType;
        this.langType = langType;
        this.debug = debug;
    }

    public String getServiceProviderCode() {
        return serviceProviderCode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getAppName() {
        return appName;
    }

    public EnvType getEnvType() {
        return envType;
    }

    public LangType getLangType() {
        return langType;
    }

    public boolean isDebug() {
        return debug;
    }
}
