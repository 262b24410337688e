/*
 * Checks CertificateVerifier.verifyCertificate against real X.509 certificates that the JDK
 * keytool makes once per class. Returning normally counts as acceptance, and any exception counts
 * as rejection. The setup yields a CA root, a leaf signed by it, and the leaf's earlier
 * self-signed form; each test passes one of these together with a trusted set.
 */
package br.com.meldaria.nfe;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Certificates are made with the JDK keytool: a root CA, a leaf it signs, and a self-signed leaf.
 */
public class CertificateVerifierTest {

	private static X509Certificate raiz;
	private static X509Certificate folha;
	/**
	 * The folha alias as stored in the keystore. -gencert writes the signed copy to folha.cer
	 * without replacing the entry, so this entry stays self-signed.
	 */
	private static X509Certificate autoAssinado;

	@BeforeClass
	public static void gerarCertificados() throws Exception {
		// createTempFile followed by delete and mkdirs gives a new directory with a unique name,
		// which holds the keystore, the CSR and the certificate file.
		File dir = File.createTempFile("certs", "");
		dir.delete();
		dir.mkdirs();
		String ks = new File(dir, "ks.p12").getPath();
		// bc:c sets the basic-constraints CA flag on the root's certificate.
		keytool(dir, "-genkeypair", "-alias", "raiz", "-dname", "CN=Raiz", "-ext", "bc:c", "-keystore", ks);
		keytool(dir, "-genkeypair", "-alias", "folha", "-dname", "CN=Folha", "-keystore", ks);
		// keytool runs inside dir, so the relative names folha.csr and folha.cer resolve there.
		// The leaf's CSR is then signed by the root.
		keytool(dir, "-certreq", "-alias", "folha", "-file", "folha.csr", "-keystore", ks);
		keytool(dir, "-gencert", "-alias", "raiz", "-infile", "folha.csr", "-outfile", "folha.cer", "-keystore", ks);

		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(ks), "senha123".toCharArray());
		raiz = (X509Certificate) store.getCertificate("raiz");
		autoAssinado = (X509Certificate) store.getCertificate("folha");
		// The root-signed leaf is read from folha.cer, not from the keystore.
		folha = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new FileInputStream(new File(dir, "folha.cer")));
	}

	/**
	 * Runs the current JDK's keytool with the store type, password and -noprompt appended; key
	 * generation also gets RSA. A non-zero exit throws with the subcommand's name.
	 */
	private static void keytool(File dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
		cmd.addAll(Arrays.asList(args));
		cmd.addAll(Arrays.asList("-storetype", "PKCS12", "-storepass", "senha123", "-noprompt"));
		if (args[0].equals("-genkeypair")) {
			cmd.addAll(Arrays.asList("-keyalg", "RSA"));
		}
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// Output, merged with stderr, is drained to EOF before waitFor, so keytool never stalls on
		// a full, unread pipe.
		while (p.getInputStream().read() != -1) {
		}
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool " + args[0]);
		}
	}

	@Test
	public void folhaAssinadaPorRaizDoConjuntoPassa() throws Exception {
		// The leaf's issuer, raiz, is in the set, so verification must pass.
		CertificateVerifier.verifyCertificate(folha, new HashSet<X509Certificate>(Arrays.asList(folha, raiz)), false);
	}

	@Test
	public void semRaizOuAutoAssinadoFalha() throws Exception {
		// The leaf without its root, the self-signed leaf against an unrelated root, and the
		// self-signed leaf trusted as itself must all be rejected.
		falha(folha, Collections.singleton(folha));
		falha(autoAssinado, Collections.singleton(raiz));
		falha(autoAssinado, Collections.singleton(autoAssinado));
	}

	private static void falha(X509Certificate cert, Set<X509Certificate> conjunto) {
		try {
			CertificateVerifier.verifyCertificate(cert, conjunto, false);
			// fail throws an AssertionError, which is not an Exception, so it escapes the catch
			// below. Only an exception from verifyCertificate counts as the expected rejection.
			fail(cert.getSubjectX500Principal().getName());
		} catch (Exception esperado) {
		}
	}
}
