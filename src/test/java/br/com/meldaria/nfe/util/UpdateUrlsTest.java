/*
 * Serves descriptors and URL packages from a JDK HttpServer on a free local port, and seeds the
 * database with an installed hash and old file content. Each case sets the package and the
 * descriptor hash, forces UpdateUrls to update, and checks the return code.
 */
package br.com.meldaria.nfe.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import br.com.meldaria.nfe.db.BancoTeste;
import br.com.meldaria.nfe.db.DbHelper;

/**
 * The checks before a URL package reaches the tables, against an update server that says what the test
 * wants; the installed package (its file and its hash in TSIPAR) must stay as it was.
 */
public class UpdateUrlsTest {

	/**
	 * Volatile because the server's handler threads read these values while the test thread writes
	 * them.
	 */
	private static volatile String hash;
	private static volatile byte[] pacote;

	@BeforeClass
	public static void iniciar() throws Exception {
		// Port 0 lets the system choose a free port, which the descriptor URL and the property
		// read back from getAddress.
		HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		servidor.createContext("/", ex -> {
			// Any path ending in .json gets a descriptor naming the current hash and a package URL
			// on this same server; any other path gets the zip in pacote.
			byte[] b = ex.getRequestURI().getPath().endsWith(".json")
					? ("{\"apkgHash\": \"" + hash + "\", \"url\": \"http://localhost:" + servidor.getAddress().getPort() + "/p.apkg\"}").getBytes() : pacote;
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		servidor.start();
		// The update reads its descriptors under this address, which must be set before
		// forceUpdate runs.
		System.setProperty("sannfe.update.url", "http://localhost:" + servidor.getAddress().getPort());
		BancoTeste.recriar();
		try (Connection c = BancoTeste.conectar()) {
			// The later SELECT on TFSFILE has no WHERE and reads the first row, this
			// url-webservices.xml holding 'antigo'.
			c.createStatement().execute("UPDATE TSIPAR SET TEXTO = 'instalado' WHERE CHAVE = 'HASHPKGURLS';"
					+ "INSERT INTO TFSFILE (PATH, FILENAME, PKGVERSION, CONTENT) VALUES ('conf/', 'url-webservices.xml', '1.0', 'antigo')");
		}
		// Points DbHelper at the test database, so UpdateUrls in this JVM reads and writes the
		// same tables.
		DbHelper.setConnectionProvider(BancoTeste::conectar);
	}

	private static void atualizar(String conteudo, String hashDescritor) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("url-webservices.xml"));
			zip.write(conteudo.getBytes(StandardCharsets.UTF_8));
		}
		pacote = out.toByteArray();
		// With a null descriptor hash, the MD5 of the real package is used, so the hash check
		// passes and only the package content can cause a refusal.
		hash = hashDescritor != null ? hashDescritor : DigestUtils.md5Hex(pacote);
		// Expects 0 when the descriptor names the installed hash and there is nothing to do, and
		// -1 for every refusal.
		assertEquals(hashDescritor != null && hashDescritor.equals("instalado") ? 0 : -1, UpdateUrls.getInstance().forceUpdate(true));
		try (Connection c = BancoTeste.conectar();
				ResultSet rs = c.createStatement().executeQuery("SELECT CONTENT, (SELECT TEXTO FROM TSIPAR WHERE CHAVE = 'HASHPKGURLS') FROM TFSFILE")) {
			rs.next();
			assertEquals("antigo", new String(rs.getBytes(1), StandardCharsets.UTF_8));
			assertEquals("instalado", rs.getString(2));
		}
	}

	@Test
	public void pacoteQueNaoConfereOuNaoEXmlERecusado() throws Exception {
		// A hash that is not the package's MD5; then a matching hash on "<urls>", which is not
		// well-formed XML.
		atualizar("<urls/>", "0123456789abcdef0123456789abcdef");
		atualizar("<urls>", null);
	}

	@Test
	public void mesmoHashNaoAtualiza() throws Exception {
		// The descriptor hash equals the installed one, so the forced update returns 0 and nothing
		// is replaced.
		atualizar("<urls/>", "instalado");
	}
}
