/*
 * Acts as a pass-through screen for incoming links: it inspects the launching intent, forwards the
 * link to MainActivity in one of several ways, then finishes itself. Campaign links have a path
 * segment stripped, and host-only links are decoded as URL-encoded Base64 targets. Links on the
 * Singular host are resolved through SingularLinkHandler, a bare scheme opens the main screen
 * without data, and anything else is forwarded unchanged. The extras NEED_INIT_SINGLUAR and
 * NO_INIT_SINGLUAR tell MainActivity whether to set up Singular itself.
 */
package com.velravio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.common.AppPreferences;
import app.common.CommonUtils;
import com.velravio.presentation.MainActivity;
import com.singular.sdk.SingularLinkHandler;
import com.singular.sdk.SingularLinkParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();

        if (intent != null) {
            // Launched from recent tasks: open the main screen without the link
            if ((0x00100000 & intent.getFlags()) != 0) {
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                return;
            }

            Uri data = intent.getData();
            if (data != null) {
                // Set before any branch is chosen, so every link with data sets it, including
                // links that end up forwarding nothing.
                AppPreferences.INSTANCE.setDeepLinkCheck(true);
                // Strip the campaign path segment and open the rest of the link
                if (Intent.ACTION_VIEW.equals(action) && data.isHierarchical() && data.getPath() != null && data.getPath().contains("/mktcpgn")) {
                    // Only the first occurrence is removed: a path of /mktcpgn/goods/1 becomes
                    // /goods/1, and the scheme, host and query are kept.
                    data = Uri.parse(data.toString().replaceFirst("/mktcpgn", ""));
                    Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setData(data);
                    i.putExtra("NEED_INIT_SINGLUAR", true);
                    startActivity(i);
                } else if (!TextUtils.isEmpty(data.getHost()) && (TextUtils.isEmpty(data.getPath()))) {
                    // The host carries a URL-encoded Base64 link
                    String encryptedUrl = data.getHost();

                    try {
                        // The host arrives percent-encoded, so %3D turns back into = before Base64
                        // decoding. Malformed escapes or Base64 throw IllegalArgumentException,
                        // which is caught below, and the activity then finishes without starting
                        // anything.
                        String base64Url = URLDecoder.decode(encryptedUrl, "UTF-8");
                        String from64String = new String(Base64.decode(base64Url, Base64.DEFAULT));

                        // If the decoded text is not accepted as a URL, no screen is opened.
                        if (CommonUtils.isValidUrl(from64String)) {
                            Intent i = new Intent(this, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.setData(Uri.parse(from64String));
                            i.putExtra("NEED_INIT_SINGLUAR", true);
                            startActivity(i);
                        }
                    }catch (UnsupportedEncodingException e) {
                        Log.e(DeepLinkActivity.class.getSimpleName(), e.toString());
                    }catch (IllegalArgumentException e) {
                        Log.e(DeepLinkActivity.class.getSimpleName(), e.toString());
                    }
                } else if ( data.getHost() != null && data.getHost().equals("velravio.sng.link")) {
                    // Runs when the Singular library reports the resolved link; the passthrough
                    // and deferred values are read but not used. Only a non-null deeplink opens
                    // MainActivity again, with FLAG_ACTIVITY_NEW_TASK because the start comes from
                    // the application context.
                    SingularLinkHandler sngHandler = new SingularLinkHandler() {
                        @Override
                        public void onResolved(SingularLinkParams singularParams) {
                            if (singularParams != null) {
                                try {
                                    String deeplink = singularParams.getDeeplink();
                                    singularParams.getPassthrough();
                                    singularParams.isDeferred();

                                    if (deeplink != null) {
                                        Intent intent = new Intent(DeepLinkActivity.this.getApplicationContext(), MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setData(Uri.parse(deeplink));
                                        intent.putExtra("NEED_INIT_SINGLUAR", false);
                                        intent.putExtra("NO_INIT_SINGLUAR", true);
                                        DeepLinkActivity.this.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    Log.e(getClass().getSimpleName(), e.toString());
                                }
                            }
                        }
                    };

                    // The main screen is started right after the hand-off, without waiting for
                    // onResolved, and it carries no link data; any deeplink comes through the
                    // callback's own intent.
                    CommonUtils.handleSingularLink(this, intent, null, sngHandler);

                    final Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("NO_INIT_SINGLUAR", true);
                    startActivity(i);
                } else if (("hnsmallapp://").equals(data.toString())) {
                    Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setData(data);
                    i.putExtra("NEED_INIT_SINGLUAR", true);
                    startActivity(i);
                }
            }
        }

        // Every path that did not return early ends here, so this activity never stays on screen.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Keeps getIntent() pointing at the newest intent.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
