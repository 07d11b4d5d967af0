/*
 * Serializable holder for a provision token, a one-time code, an id, extra info and a third-party
 * flag, all read and written through plain accessors.
 */
package com.pridalio.android.paycologin.model.user;

import java.io.Serializable;

public class ProvisionTokenInfo implements Serializable {
    /**
     * Every string field starts as an empty string rather than null, and the flag starts true. A
     * fresh instance therefore reads as third-party with blank values until its setters run.
     */
    private String extraInfo = "";
    private boolean is3rdParty = true;
    private String id = "";
    private String onetimeCode = "";
    private String provisionToken = "";

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getId() {
        return this.id;
    }

    public String getOnetimeCode() {
        return this.onetimeCode;
    }

    public String getProvisionToken() {
        return this.provisionToken;
    }

    public boolean is3rdParty() {
        return this.is3rdParty;
    }

    public void set3rdParty(boolean is3rdParty) {
        this.is3rdParty = is3rdParty;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnetimeCode(String onetimeCode) {
        this.onetimeCode = onetimeCode;
    }

    public void setProvisionToken(String provisionToken) {
        this.provisionToken = provisionToken;
    }
}
