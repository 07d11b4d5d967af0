package com.tms.sdk.common.security;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The MQTT "ssl" socket factory: trusts the server's self-signed certificate (PEM, the sign key from
 * getSignKey.m), held in a key store protected by the sign password.
 */
public class MqttSslSocketFactory {

	public static SocketFactory createSocketFactory(InputStream keyPem, String pass) throws Exception {
		Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(keyPem);
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		keyStore.load(null, pass.toCharArray());
		keyStore.setCertificateEntry("tms", certificate);

		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustManagerFactory.getTrustManagers(), null);
		return context.getSocketFactory();
	}
}
