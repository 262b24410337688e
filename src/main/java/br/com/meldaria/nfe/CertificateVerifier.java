package br.com.meldaria.nfe;

import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

/**
 * Verifica se um certificado tem a cadeia completa: deve encadear, pelos certificados
 * informados, ate uma raiz auto-assinada que tambem esteja entre eles.
 */
public class CertificateVerifier {

	/**
	 * @param cert certificado a verificar
	 * @param additionalCerts cadeia disponivel: as raizes (auto-assinadas) e os intermediarios; o
	 *            proprio certificado pode estar entre eles
	 * @param aceitaAutoAssinado quando true, um certificado auto-assinado e aceito sem cadeia
	 * @return o caminho encontrado, ou null para um auto-assinado aceito
	 * @throws Exception quando o certificado nao encadeia ate uma raiz do conjunto
	 */
	public static PKIXCertPathBuilderResult verifyCertificate(X509Certificate cert, Set<X509Certificate> additionalCerts, boolean aceitaAutoAssinado) throws Exception {
		if (isSelfSigned(cert)) {
			if (aceitaAutoAssinado) {
				return null;
			}
			throw new CertificateException("O certificado \u00e9 auto-assinado: " + cert.getSubjectX500Principal());
		}

		Set<TrustAnchor> raizes = new HashSet<TrustAnchor>();
		Set<X509Certificate> intermediarios = new HashSet<X509Certificate>();
		intermediarios.add(cert);
		for (X509Certificate c : additionalCerts) {
			if (isSelfSigned(c)) {
				raizes.add(new TrustAnchor(c, null));
			} else {
				intermediarios.add(c);
			}
		}
		// Sem raiz no conjunto, PKIXBuilderParameters lanca InvalidAlgorithmParameterException.
		X509CertSelector selector = new X509CertSelector();
		selector.setCertificate(cert);
		PKIXBuilderParameters params = new PKIXBuilderParameters(raizes, selector);
		params.setRevocationEnabled(false);
		params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(intermediarios)));
		return (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX").build(params);
	}

	private static boolean isSelfSigned(X509Certificate cert) {
		if (!cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
			return false;
		}
		try {
			cert.verify(cert.getPublicKey());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
