/*
 * Hands intent: and market: links from a WebView to other apps instead of loading them in the
 * page.
 */
package com.pridalio.android.paycologin.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pridalio.android.paycologin.log.Logger;

public class UrlSchemeUtils {
    private static final String TAG = "UrlSchemeUtils";

    public static boolean isIntentOrMarketScheme(String url) {
        return url != null && (url.startsWith("intent:") || url.startsWith("market:"));
    }

    /**
     * Starts the app an intent: or market: link names; for an intent: link whose app is missing, its market page.
     */
    public static void handlingIntentOrMarketScheme(WebView view, String url) {
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Limits the parsed intent to browsable activities and removes any explicit component
            // or selector the link set, so the link cannot pick a specific component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Only an intent: link can carry a package here; a market: link with no handler
                // just ends.
                if (intent.getPackage() != null) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
                }
            }
        } catch (Exception e) {
            // Bad URI syntax, a missing store app and other failures are logged and swallowed.
            Logger.e(TAG, e.getMessage());
        }
    }
}
