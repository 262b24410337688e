package br.com.meldaria.nfe;

import br.com.meldaria.nfe.io.FileInputStream;
import br.com.meldaria.nfe.io.FileOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Obtem o certificado do servidor de uma URL https, diz se a JVM ja confia nele e o importa no
 * truststore configurado (propriedades trustStore e trustStore.senha do san-nfe.conf).
 */
public class ImportCertificate {

	private X509Certificate[] chain;
	private boolean trusted;

	/**
	 * Conecta ao host da URL e guarda a cadeia apresentada pelo servidor. O handshake pode falhar
	 * depois disso (servidor exigindo certificado do cliente) sem impedir a captura.
	 */
	public ImportCertificate(String url) throws Exception {
		URL u = new URL(url);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		final X509TrustManager padrao = (X509TrustManager) tmf.getTrustManagers()[0];

		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkServerTrusted(X509Certificate[] certs, String authType) {
				chain = certs;
				try {
					padrao.checkServerTrusted(certs, authType);
					trusted = true;
				} catch (CertificateException e) {
					trusted = false;
				}
			}

			public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
				throw new CertificateException("Somente cliente.");
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);

		SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(u.getHost(), u.getPort() == -1 ? u.getDefaultPort() : u.getPort());
		try {
			socket.setSoTimeout(ServerConfig.getInstance().getTempoTimeOutWebService());
			socket.startHandshake();
		} catch (SSLException e) {
			if (chain == null) {
				throw e;
			}
		} finally {
			socket.close();
		}
	}

	public boolean isTrustedCertificate() {
		return trusted;
	}

	/**
	 * Grava o certificado do servidor sob o alias no truststore configurado, criando o arquivo se
	 * ele nao existir.
	 */
	public void importCert(String alias) throws Exception {
		Properties conf = new Properties();
		InputStream in = new FileInputStream(ServerConfig.getInstance().getFileConf());
		try {
			conf.load(in);
		} finally {
			in.close();
		}
		java.io.File arquivo = new br.com.meldaria.nfe.io.File(SanNFe.getInstance().getConfigDir(), conf.getProperty(ServerConfig.TRUST_STORE));
		char[] senha = conf.getProperty(ServerConfig.TRUST_STORE_SENHA).toCharArray();

		KeyStore trustStore = KeyStore.getInstance(conf.getProperty(ServerConfig.TRUST_STORE_TYPE, "JKS"));
		if (arquivo.exists()) {
			in = new FileInputStream(arquivo);
			try {
				trustStore.load(in, senha);
			} finally {
				in.close();
			}
		} else {
			trustStore.load(null, senha);
		}
		trustStore.setCertificateEntry(alias, chain[0]);
		OutputStream out = new FileOutputStream(arquivo);
		try {
			trustStore.store(out, senha);
		} finally {
			out.close();
		}
	}
}
