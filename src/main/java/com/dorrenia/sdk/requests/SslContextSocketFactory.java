/*
 * Adapts an SSLContext to Apache's SSLSocketFactory: both socket-creating overrides hand off to
 * the given context's socket factory, so that context's trust managers judge server certificates.
 */
package com.dorrenia.sdk.requests;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SslContextSocketFactory extends SSLSocketFactory {
	/**
	 * The initializer obtains a TLS context that the constructor then replaces, so the constructor
	 * must also declare NoSuchAlgorithmException.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SslContextSocketFactory(SSLContext context) throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super((KeyStore) null);
		sslContext = context;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

}
