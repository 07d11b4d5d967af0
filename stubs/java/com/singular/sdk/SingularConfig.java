// Stand-in for the Singular attribution SDK (com.singular.sdk), which Maven Central does not serve:
// the settings Singular.init takes; here only the link to resolve and the handler that gets it.
package com.singular.sdk;

import android.content.Intent;

public class SingularConfig {
    Intent linkIntent;
    SingularLinkHandler linkHandler;

    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler) {
        linkIntent = intent;
        linkHandler = handler;
        return this;
    }
}
