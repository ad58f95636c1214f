/*
 * X509 trust manager for the track-event TLS context. Server chains are checked by handing off to
 * the platform's default X509 trust manager, client certificates are not checked, and no accepted
 * issuers are reported.
 */
package com.dorrenia.sdk.requests;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

	private final TrackEventTask task;

	TrustAllManager(TrackEventTask trackEventTask) {
		task = trackEventTask;
	}

	// Server chains are validated against the platform's default trust store.
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			// Each server check builds a fresh factory, and initializing it with a null key store
			// selects the system's default trust anchors.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Lookup failures surface as CertificateException, so the TLS handshake fails instead
			// of going on with an unchecked chain.
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] cert, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		platformTrustManager().checkServerTrusted(cert, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

}
