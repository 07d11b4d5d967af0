// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer:extension-okhttp 2.14.2), which Maven
// Central does not serve. Its Factory hands every request on to ExoPlayer's own DefaultHttpDataSource.Factory,
// which does the work; the OkHttp call factory given to it is kept but not used.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;

import okhttp3.Call;

public class OkHttpDataSource {

    public static final class Factory implements HttpDataSource.Factory {
        private final Call.Factory callFactory;
        private final DefaultHttpDataSource.Factory delegate = new DefaultHttpDataSource.Factory();

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public HttpDataSource createDataSource() {
            return delegate.createDataSource();
        }

        @Override
        @SuppressWarnings("deprecation")
        public HttpDataSource.RequestProperties getDefaultRequestProperties() {
            return delegate.getDefaultRequestProperties();
        }

        @Override
        public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            delegate.setDefaultRequestProperties(defaultRequestProperties);
            return this;
        }
    }
}
