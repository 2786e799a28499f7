/*
 * getInstance always returns one shared object. Both check methods return normally for any input,
 * null included. getAcceptedIssuers returns a new empty array on each call, never null.
 */
package com.solvavo.api.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** The trust manager of the allow-all trust mode: it accepts every certificate chain. */
public class KonyAllowAllTrustManager implements X509TrustManager {

	private static final KonyAllowAllTrustManager instance = new KonyAllowAllTrustManager();

	public static X509TrustManager getInstance() {
		return instance;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
