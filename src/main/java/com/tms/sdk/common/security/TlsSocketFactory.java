/*
 * Builds one TLS socket factory from the given trust managers and random source, then hands every
 * socket request to it. Each socket it returns goes through enableTls before the caller sees it.
 * Cipher suite lists are passed through unchanged, so only the set of enabled protocols differs
 * from the inner factory.
 */
package com.tms.sdk.common.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The API queue's socket factory: a TLS context over the given trust managers, with every protocol
 * the socket supports (TLS 1.1 and 1.2 included) turned on.
 */
public class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * Built once in the constructor from its own SSLContext; every override reads from it.
	 */
	private final SSLSocketFactory delegate;

	public TlsSocketFactory(TrustManager[] trustManagers, SecureRandom random) throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustManagers, random);
		delegate = context.getSocketFactory();
	}

	/**
	 * Non-SSL sockets come back untouched. Protocols are set before the caller starts any I/O, so
	 * the handshake can use them.
	 */
	private Socket enableTls(Socket socket) {
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledProtocols(((SSLSocket) socket).getSupportedProtocols());
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket s; with autoClose true, closing the result
		// also closes s.
		return enableTls(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTls(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableTls(delegate.createSocket(address, port, localAddress, localPort));
	}
}
