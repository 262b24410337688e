/*
 * Checks in this JVM that a server certificate imported through ImportCertificate stays trusted
 * after SanNFe is stopped and initialized again. A copy of the shared install folder has its
 * webservice URLs pointed at an HTTPS SefazStandIn that uses a freshly generated localhost key
 * pair. After the restart, both a status call and the trust check must succeed.
 */
package br.com.meldaria.nfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import standin.SefazStandIn;

/** The root certificate imported as the console imports it is trusted by the https calls after the restart. */
public class TrustStoreTest {

	@Test
	public void raizImportadaValeDepoisDoReinicio() throws Exception {
		File d = Files.createTempDirectory("sannfe-tls").toFile();
		FileUtils.copyDirectory(ServidorTeste.iniciar(), d, f -> !f.getName().equals("log"));
		FileUtils.write(new File(d, "conf/log4j.conf"), "log4j.rootLogger=OFF\n", StandardCharsets.UTF_8);
		// The key pair names localhost both as CN and as a DNS subject alternative name, matching
		// the host in the rewritten URLs.
		Process p = new ProcessBuilder("keytool", "-genkeypair", "-alias", "sefaz", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", "sefaz.p12", "-storepass", "senha123").directory(d).start();
		assertEquals(0, p.waitFor());
		SefazStandIn sefaz = SefazStandIn.startHttps(0, new File(d, "sefaz.p12").getPath(), "senha123");
		File urls = new File(d, "conf/url-webservices.xml");
		FileUtils.write(urls, FileUtils.readFileToString(urls, StandardCharsets.UTF_8).replaceAll("http://localhost:\\d+", "https://localhost:"
				+ sefaz.getPort()), StandardCharsets.UTF_8);
		String url = "https://localhost:" + sefaz.getPort() + "/";
		try {
			SanNFe.initialize(d, SanNFe.SanNFeMode.STANDALONE);
			ImportCertificate importacao = new ImportCertificate(url);
			assertFalse(importacao.isTrustedCertificate());
			importacao.importCert("RS-homologacao");
			SanNFe.getInstance().stop();
			SanNFe.initialize(d, SanNFe.SanNFeMode.STANDALONE);
			assertEquals("107", SanNFeFachadaTest.cStat(SanNFe.getInstance().nfeStatusServicoNF(SanNFeFachadaTest.status(), SanNFeFachadaTest.empresa("1"))));
			assertTrue(new ImportCertificate(url).isTrustedCertificate());
		} finally {
			SanNFe.getInstance().stop();
			sefaz.stop();
			// Cleared so that a trust store chosen during this test does not carry over to later
			// tests in this JVM.
			System.clearProperty("javax.net.ssl.trustStore");
		}
	}
}
