/*
 * Loads a PKCS#12 keystore from a stream using the password given at construction, then takes the
 * private key entry stored under the alias and its X.509 certificate. loadCertificate must run
 * first: the getters for the key entry, certificate and keystore throw IllegalStateException until
 * it sets the loaded flag. initXMLSignatureFactory does not depend on loading and creates a new
 * DOM-mechanism factory on each call.
 */
package br.com.meldaria.nfe;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.xml.crypto.dsig.XMLSignatureFactory;

public class NFeSignedProviderPKCS12 implements NFeSignedProvider {

	private KeyStore.PrivateKeyEntry keyEntry;
	private KeyStore keyStore;
	private String alias;
	private X509Certificate  x509Certificate;
	private XMLSignatureFactory xmlSignatureFactory;
	/**
	 * Null when no password is given; the same array both unlocks the store and protects the entry
	 * lookup.
	 */
	private char[] password = null;
	private boolean loaded;
	
	public NFeSignedProviderPKCS12(String alias, String pass) {
		this.alias = alias;
		this.password = pass==null ? null : pass.toCharArray();
	}

	public KeyStore.PrivateKeyEntry getPrivateKeyEntry() {
		checkLoaded();
		return keyEntry;
	}
	
	public X509Certificate getX509Certificate() {
		checkLoaded();
		return x509Certificate;
	}

	public XMLSignatureFactory initXMLSignatureFactory() {
			xmlSignatureFactory = XMLSignatureFactory.getInstance(XMLSignatureFactory_DOM_MCHANIS);
		return xmlSignatureFactory;
	}

	@Override
	public KeyStore loadCertificate(InputStream certificateFileInput) throws Exception {
		byte[] byteArray = ByteStreams.toByteArray(certificateFileInput);
		ByteArrayInputStream stramAux = new ByteArrayInputStream(byteArray);
		keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(stramAux, password);
		// If the alias is absent, getEntry returns null and the next line throws
		// NullPointerException, so loaded stays false. A non-key entry fails this cast.
		keyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(alias, new KeyStore.PasswordProtection(password));
		x509Certificate = (X509Certificate)keyEntry.getCertificate();
		loaded = true;
		return keyStore;
	}
	
	private void checkLoaded() {
		if (!loaded) {
			throw new IllegalStateException("Certificado não foi carredo.");
		}
	}

	public KeyStore getKeyStore() {
		checkLoaded();
		return keyStore;
	}
}
