/*
 * Makes TLS sockets from a private SSLContext whose one trust manager tries the platform's default
 * checks first and the given key store only when those reject a server chain. The parent
 * constructor still receives the store, and it sets up the hostname verifier that the layered
 * createSocket applies.
 */
package com.lorlara.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS sockets that trust the certificates of the given key store as well as the system's CAs
 * (the plain SSLSocketFactory(KeyStore) trusts the store alone).
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

	/**
	 * Built in a field initializer, so its NoSuchAlgorithmException reaches callers through the
	 * constructor's GeneralSecurityException.
	 */
	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	public SSLSocketFactoryEx(KeyStore truststore) throws GeneralSecurityException {
		super(truststore);
		// A null key store makes the factory use the platform's default trusted CAs.
		final X509TrustManager system = trustManager(null);
		final X509TrustManager store = trustManager(truststore);
		TrustManager either = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				system.checkClientTrusted(chain, authType);
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				try {
					system.checkServerTrusted(chain, authType);
				} catch (CertificateException e) {
					// When both reject, the store's exception is the one thrown and the handshake
					// fails.
					store.checkServerTrusted(chain, authType);
				}
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				// Only the system's issuers are advertised, not the store's.
				return system.getAcceptedIssuers();
			}
		};
		sslContext.init(null, new TrustManager[]{either}, null);
	}

	private static X509TrustManager trustManager(KeyStore keyStore) throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new GeneralSecurityException("no X509TrustManager");
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// Throws an IOException when the server certificate does not match host, so a mismatched
		// socket is never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
