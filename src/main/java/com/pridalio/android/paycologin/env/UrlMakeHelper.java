package com.pridalio.android.paycologin.env;

import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;

public class UrlMakeHelper {

    /**
     * The terms page for the agreement step: the first-party terms, or the offer terms when a third party is involved.
     */
    public static String getTermsUrl(ProvisionTokenInfo provisionTokenInfo, String userLocale) {
        if (provisionTokenInfo.is3rdParty()) {
            return UrlManager.getTermsUrl(provisionTokenInfo.getProvisionToken(), userLocale).toString();
        }
        return UrlManager.getTermsFirstPartyUrl(provisionTokenInfo.getProvisionToken(), userLocale).toString();
    }
}
