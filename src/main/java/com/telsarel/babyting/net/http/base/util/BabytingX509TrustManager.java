/*
 * Checks client and server certificate chains by delegating to the platform's default X509 trust
 * manager, which each instance looks up once when it is created. A single shared instance is
 * handed out by getTrustManagers as a one-element array, the shape SSLContext.init accepts.
 * getAcceptedIssuers reports an empty list instead of the delegate's issuers.
 */
package com.telsarel.babyting.net.http.base.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class BabytingX509TrustManager implements X509TrustManager {
	/**
	 * Built during class initialization, so if findDefaultTrustManager throws, loading this class
	 * fails with ExceptionInInitializerError.
	 */
	private static TrustManager[] TrustManagers = { new BabytingX509TrustManager() };
	private static final X509Certificate[] AcceptedIssuers = new X509Certificate[0];

	// Certificates are checked against the platform's default trust store.
	private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

	public static TrustManager[] getTrustManagers() {
		return TrustManagers;
	}

	private static X509TrustManager findDefaultTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory fall back to its default trust source.
			factory.init((KeyStore) null);
			// The first X509TrustManager wins; any later ones are ignored.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Wrapped unchecked so the lookup can run inside a field initializer.
			throw new IllegalStateException(e);
		}
		// Reached only when the factory returned no X509 manager at all.
		throw new IllegalStateException("No default X509TrustManager");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A CertificateException from the delegate propagates unchanged and rejects the chain.
		defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return AcceptedIssuers;
	}
}
