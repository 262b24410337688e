/*
 * Starts one server for the whole run and talks to it. iniciar copies the install folder to a
 * temporary directory and adds a keytool certificate with its registry entry. It points the
 * configuration at SefazStandIn and NfseStandIn servers in this JVM, starts ServerProvider from
 * that folder as a child process and waits for its socket. enviar and portaWebConsole call iniciar
 * first, so porta and the copied files are ready before they are used.
 */
package br.com.meldaria.nfe;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import standin.NfseStandIn;
import standin.SefazStandIn;

/**
 * Test fixture: a copy of the shipped install folder with a test company certificate, the SEFAZ
 * stand-in in this JVM and the server (ServerProvider.main) in its own process started from that
 * folder, as the README starts it. Shared by every test class of the run.
 */
public class ServidorTeste {

	public static final String CNPJ = "99999999000191";

	/**
	 * Set only once the server accepts a connection, so a failed start leaves it null and the next
	 * call starts over in a new folder.
	 */
	private static File dir;
	private static SefazStandIn sefaz;
	private static int porta;

	public static synchronized File iniciar() throws Exception {
		if (dir != null) {
			return dir;
		}
		// SanNFe's class initialization sets the JVM's signing options before a stand-in of this JVM verifies a signature
		Class.forName(SanNFe.class.getName());
		File d = Files.createTempDirectory("sannfe-install").toFile();
		// Logs and shipped .pfx files are skipped, so teste.pfx, created next, is the only .pfx
		// file in the copy.
		FileUtils.copyDirectory(new File("SanNFe"), d, f -> !f.getName().equals("log") && !f.getName().endsWith(".pfx"));
		// keytool runs with the copy as its working directory, so the keystore lands in the copy's
		// certificados folder; the CN carries the company name and, after a colon, the CNPJ.
		executar(d, "keytool", "-genkeypair", "-alias", "teste", "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA",
				"-validity", "3650", "-dname", "CN=EMPRESA TESTE LTDA:" + CNPJ + ", OU=Teste, O=Teste, L=Porto Alegre, ST=RS, C=BR",
				"-storetype", "PKCS12", "-keystore", "certificados/teste.pfx", "-storepass", "senha123", "-keypass", "senha123");
		FileUtils.write(new File(d, "conf/registros.xml"), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<certificados>\n"
				+ "<certificado cnpj=\"" + CNPJ + "\" alias=\"teste\" passw=\"b9/gkmzGGoeOKO/AL4v9Uv==\" filename=\"teste.pfx\" estado=\"RS\" matriz=\"S\"/>\n"
				+ "</certificados>\n", StandardCharsets.ISO_8859_1);

		sefaz = SefazStandIn.start(0);
		porta = portaLivre();
		// san-nfe.conf is read again below, so the port edits made there keep this replacement.
		for (String conf : Arrays.asList("conf/url-webservices.xml", "conf/san-nfe.conf")) {
			File f = new File(d, conf);
			FileUtils.write(f, FileUtils.readFileToString(f, StandardCharsets.UTF_8).replace("localhost:8095", "localhost:" + sefaz.getPort()),
					StandardCharsets.UTF_8);
		}
		File provedores = new File(d, "conf/provedores-nfse.xml");
		FileUtils.write(provedores, FileUtils.readFileToString(provedores, StandardCharsets.UTF_8).replace("localhost:8096",
				"localhost:" + NfseStandIn.start(0).getPort()), StandardCharsets.UTF_8);
		File conf = new File(d, "conf/san-nfe.conf");
		// (?m) anchors ^ and $ at each line, so only whole port= and porta.webconsole= lines are
		// rewritten.
		FileUtils.write(conf, FileUtils.readFileToString(conf, StandardCharsets.UTF_8).replaceAll("(?m)^port=.*$", "port=" + porta)
				.replaceAll("(?m)^porta.webconsole=.*$", "porta.webconsole=" + portaLivre()), StandardCharsets.UTF_8);

		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.base/sun.net.www.protocol.http=ALL-UNNAMED",
				"--add-exports", "java.xml/com.sun.org.apache.xerces.internal.dom=ALL-UNNAMED",
				"-Djava.awt.headless=true", "-Duser.home=" + d, "-cp", cp, ServerProvider.class.getName());
		pb.directory(d).redirectErrorStream(true).redirectOutput(new File(d, "server.out"));
		final Process servidor = pb.start();
		Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
		// Up to 600 tries 100 ms apart, about a minute; the first accepted connection shows the
		// server is listening.
		for (int i = 0; i < 600; i++) {
			try (Socket s = new Socket("localhost", porta)) {
				dir = d;
				return dir;
			} catch (Exception e) {
				// A dead child will never open the port, so the wait ends at once and server.out
				// goes into the exception below.
				if (!servidor.isAlive()) {
					break;
				}
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("servidor não iniciou: " + FileUtils.readFileToString(new File(d, "server.out"), StandardCharsets.UTF_8));
	}

	/** Sends one socket line and returns the answer lines as path=value pairs. */
	public static Map<String, String> enviar(String comando, String parametros, String xml) throws Exception {
		iniciar();
		Map<String, String> resposta = new LinkedHashMap<String, String>();
		try (Socket s = new Socket("localhost", porta)) {
			Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			// Newlines are removed from the XML because the request must be a single line:
			// command, colon, parameters, @, XML.
			w.write(comando + ":" + parametros + "@" + xml.replace("\n", "") + "\n");
			w.flush();
			BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			// Reads until the server closes the connection; each line splits at its first '=', so
			// values may hold '=', a repeated key keeps its last value and lines without a key are
			// dropped.
			for (String linha; (linha = r.readLine()) != null;) {
				int p = linha.indexOf('=');
				if (p > 0) {
					resposta.put(linha.substring(0, p), linha.substring(p + 1));
				}
			}
		}
		return resposta;
	}

	/** The web console's port, as written in the copy's san-nfe.conf. */
	public static int portaWebConsole() throws Exception {
		String conf = FileUtils.readFileToString(new File(iniciar(), "conf/san-nfe.conf"), StandardCharsets.UTF_8);
		// (?s) lets .* cross lines, so the whole file collapses to the captured digits; without
		// that key, parseInt gets the file text and throws.
		return Integer.parseInt(conf.replaceAll("(?s).*\\bporta\\.webconsole=(\\d+).*", "$1"));
	}

	private static int portaLivre() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void executar(File d, String... comando) throws Exception {
		Process p = new ProcessBuilder(comando).directory(d).redirectErrorStream(true).start();
		// The child's output is never read; only its exit code decides.
		p.getInputStream().close();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("falhou: " + Arrays.toString(comando));
		}
	}
}
