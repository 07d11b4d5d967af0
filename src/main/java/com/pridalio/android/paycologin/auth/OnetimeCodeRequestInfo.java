/*
 * Holds the details of a one-time code request: the code, an id, and the requesting client's id,
 * package name and app name. All five values are final and set only by the package-private
 * constructor, with no setters, so an instance never changes after creation.
 */
package com.pridalio.android.paycologin.auth;

/**
 * Onetime code requester info class
 */
class OnetimeCodeRequestInfo {
    private final String onetimeCode;
    private final String id;
    private final String clientId;
    private final String clientPackageName;
    private final String appName;


    OnetimeCodeRequestInfo(String onetimeCode, String id, String clientId, String clientPackageName, String appName) {
        this.onetimeCode = onetimeCode;
        this.id = id;
        this.clientId = clientId;
        this.clientPackageName = clientPackageName;
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }

    public String getId() {
        return id;
    }

    public String getOnetimeCode() {
        return onetimeCode;
    }
}
