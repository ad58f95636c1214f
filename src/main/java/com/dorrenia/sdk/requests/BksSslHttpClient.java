/*
 * Builds an HttpClient whose connection manager sends http through a plain socket factory on port
 * 80 and https through an SSL socket factory built over a BKS key store with strict hostname
 * checks. The two-argument constructor skips that setup and reuses a connection manager and
 * parameters taken from another client.
 */
package com.dorrenia.sdk.requests;

import android.content.Context;

import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

public class BksSslHttpClient extends DefaultHttpClient {

	public Context context;

	public BksSslHttpClient(Context context) {
		this.context = context;
	}

	public BksSslHttpClient(ClientConnectionManager ccm, HttpParams params) {
		super(ccm, params);
	}

	/**
	 * Any failure while getting the key store or building the factory is rethrown as an
	 * AssertionError, which is an Error and not an Exception.
	 */
	private SSLSocketFactory createBksSocketFactory() {
		try {
			KeyStore trusted = KeyStore.getInstance("BKS");
			SSLSocketFactory result = new SSLSocketFactory(trusted);

			result.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			return result;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The parent client calls this the first time it needs a connection manager;
	 * SingleClientConnManager handles one connection at a time.
	 */
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", createBksSocketFactory(), 443));

		return new SingleClientConnManager(getParams(), registry);
	}
}
