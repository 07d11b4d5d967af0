// Stand-in for the Singular attribution SDK (com.singular.sdk), which Maven Central does not serve.
// No Singular service is reached: a link handed over with withSingularLink resolves to the deep link
// and passthrough that it carries itself (its _dl and _p query parameters), a link without them to
// no deep link. The handler is called later on the main thread, as the SDK answers after a lookup.
package com.singular.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public final class Singular {
    private Singular() {
    }

    public static void init(Context context, SingularConfig config) {
        Uri link = config.linkIntent == null ? null : config.linkIntent.getData();
        if (link == null || config.linkHandler == null) return;
        SingularLinkParams params = new SingularLinkParams(link.getQueryParameter("_dl"), link.getQueryParameter("_p"), false);
        SingularLinkHandler handler = config.linkHandler;
        new Handler(Looper.getMainLooper()).post(() -> handler.onResolved(params));
    }
}
