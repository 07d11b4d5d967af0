package com.pridalio.android.paycologin.model.provider;

import org.json.JSONObject;

/**
 * Answer of getThirdPartyYn: whether the service is a third party ("Y" / "N").
 */
public class ThirdPartyInfo {
    private final String thirdPartyYn;

    public ThirdPartyInfo(JSONObject json) {
        this.thirdPartyYn = json.optString("thirdPartyYn", null);
    }

    public String getThirdPartyYn() {
        return thirdPartyYn;
    }
}
