/*
 * Declares a certificate exception subtype that carries only a message.
 */
package br.com.meldaria.nfe.ssl;

import java.security.cert.CertificateException;

public class NotTrustCertificateException extends CertificateException {
    public NotTrustCertificateException(String msg) {
        super(msg);
    }
}
