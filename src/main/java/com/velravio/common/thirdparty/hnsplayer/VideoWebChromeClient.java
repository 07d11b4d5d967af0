/*
 * Extends WebChromeClient without overrides, so all callbacks keep their default behaviour.
 */
package com.velravio.common.thirdparty.hnsplayer;

import android.webkit.WebChromeClient;

final class VideoWebChromeClient extends WebChromeClient {
}
