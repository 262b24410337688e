/*
 * Answers the client side of a TLS handshake with one fixed alias. Every client alias question
 * gets that alias, and only that alias returns the chain and the private key. The server-side
 * alias methods return null, so it offers nothing when acting as a server.
 */
package br.com.meldaria.nfe.ssl;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Oferece ao servidor, na autenticacao mutua, o certificado da empresa, sua chave privada e sua
 * cadeia, sob um unico alias.
 */
public class HttpsKeyManager implements X509KeyManager {

	private static final String ALIAS = "certificado";

	private PrivateKey privateKey;
	private X509Certificate[] chain;

	/**
	 * Sem cadeia informada, a cadeia enviada e apenas o proprio certificado.
	 */
	public HttpsKeyManager(X509Certificate certificate, PrivateKey privateKey, Certificate[] certificateChain) throws Exception {
		this.privateKey = privateKey;
		if (certificateChain == null || certificateChain.length == 0) {
			chain = new X509Certificate[] { certificate };
		} else {
			chain = new X509Certificate[certificateChain.length];
			for (int i = 0; i < certificateChain.length; i++) {
				// Each entry is cast, so a certificate in the chain that is not X.509 throws
				// ClassCastException here.
				chain[i] = (X509Certificate) certificateChain[i];
			}
		}
	}

	/**
	 * The key type, the issuers the server accepts and the socket are all ignored, so the same
	 * certificate is offered whatever the server asks for.
	 */
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
		return ALIAS;
	}

	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return new String[] { ALIAS };
	}

	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		return null;
	}

	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return null;
	}

	public X509Certificate[] getCertificateChain(String alias) {
		// Any other alias, null included, gets null.
		return ALIAS.equals(alias) ? chain : null;
	}

	public PrivateKey getPrivateKey(String alias) {
		return ALIAS.equals(alias) ? privateKey : null;
	}
}
