// Stand-in for the Singular attribution SDK (com.singular.sdk), which Maven Central does not serve.
// The JavaScript bridge object the app registers on its web views; it only keeps the web view id.
package com.singular.sdk;

import android.content.Context;

public class SingularJSInterface {
    private int webViewId;

    public SingularJSInterface(Context context) {
    }

    public void setWebViewId(int id) {
        webViewId = id;
    }
}
