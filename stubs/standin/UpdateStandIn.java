// Stand-in for the maker's update server of the web-service URL package, which the database mode fetches
// (UpdateUrls, pointed here by -Dsannfe.update.url=http://localhost:PORT/sannfe-apkgs-descriptors).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves /sannfe-apkgs-descriptors/v_VERSION.json, {"apkgHash": MD5 of the package, "url": its address},
 * for any version, and the package /sannfe-apkgs/urls.apkg: a zip of url-webservices.xml and
 * provedores-nfse.xml as they are in the folder at that moment.
 */
public class UpdateStandIn {

	private static final String[] ARQUIVOS = { "url-webservices.xml", "provedores-nfse.xml" };

	private final File pasta;
	private final HttpServer servidor;

	private UpdateStandIn(int porta, File pasta) throws IOException {
		this.pasta = pasta;
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		servidor.createContext("/", this::tratar);
		servidor.start();
	}

	/** Starts a stand-in on the port (0 = any free port) serving the URL files of the folder. */
	public static UpdateStandIn start(int porta, File pasta) throws IOException {
		return new UpdateStandIn(porta, pasta);
	}

	public int getPort() {
		return servidor.getAddress().getPort();
	}

	public void stop() {
		servidor.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("update.standin.port", 8097);
		File pasta = new File(args.length > 1 ? args[1] : "SanNFe/conf");
		System.out.println("UpdateStandIn em http://localhost:" + start(porta, pasta).getPort() + "/sannfe-apkgs-descriptors (pasta " + pasta + ")");
	}

	private synchronized void tratar(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		byte[] resposta = null;
		if (caminho.matches("/sannfe-apkgs-descriptors/v_[^/]+\\.json")) {
			String md5;
			try {
				md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pacote())));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
			resposta = ("{\"apkgHash\": \"" + md5 + "\", \"url\": \"http://localhost:" + getPort()
					+ "/sannfe-apkgs/urls.apkg\"}").getBytes(StandardCharsets.UTF_8);
		} else if (caminho.equals("/sannfe-apkgs/urls.apkg")) {
			resposta = pacote();
		}
		troca.sendResponseHeaders(resposta == null ? 404 : 200, resposta == null ? -1 : resposta.length);
		if (resposta != null) {
			troca.getResponseBody().write(resposta);
		}
		troca.close();
	}

	/** The entry times are the files' own, so the same files give the same bytes and hash. */
	private byte[] pacote() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (String nome : ARQUIVOS) {
				File f = new File(pasta, nome);
				if (f.isFile()) {
					ZipEntry e = new ZipEntry(nome);
					e.setTime(f.lastModified());
					zip.putNextEntry(e);
					zip.write(Files.readAllBytes(f.toPath()));
				}
			}
		}
		return out.toByteArray();
	}
}
