/*
 * Holds one Volley request queue with no response cache and six network threads. Its HTTPS
 * connections use a TlsSocketFactory built on the system's default trust managers. The holder
 * class creates the instance on the first getInstance call, and the constructor starts the queue,
 * so requests passed to add are dispatched right away.
 */
package com.tms.sdk.api;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.tms.sdk.common.security.TlsSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class QueueManager {

    private RequestQueue requestQueue = null;

    private static class QueueManagerHolder {
        private static final QueueManager instance = new QueueManager();
    }

    public static QueueManager getInstance() {
        return QueueManagerHolder.instance;
    }

    public void add(StringRequest req) {
        if (requestQueue != null) {
            requestQueue.add(req);
        }
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    private QueueManager() {
        TlsSocketFactory sf = null;
        try {
            // system default trust managers
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            // If any caught exception occurs, sf stays null and HurlStack uses its default socket
            // factory.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            sf = new TlsSocketFactory(trustManagers, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        HurlStack customStack = new HurlStack(null, sf);

        BasicNetwork network = new BasicNetwork(customStack);
        this.requestQueue = new RequestQueue(new NoCache(), network, 6);

        requestQueue.start();

    }
}
