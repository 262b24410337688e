/*
 * Abstracts loading a keystore from a stream and exposing its private key entry, its X.509
 * certificate and a DOM XML signature factory.
 */
package br.com.meldaria.nfe;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.xml.crypto.dsig.XMLSignatureFactory;

public interface NFeSignedProvider {
	
	final String XMLSignatureFactory_DOM_MCHANIS = "DOM";
	
	KeyStore loadCertificate(InputStream input) throws Exception ;
	
	KeyStore.PrivateKeyEntry getPrivateKeyEntry();
	
	X509Certificate getX509Certificate();
	
	XMLSignatureFactory initXMLSignatureFactory();

	KeyStore getKeyStore();
}
