package br.com.meldaria.nfe.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

import br.com.meldaria.nfe.ServidorTeste;

/** The console's database test (admin.testDBConf), posted to the server's web console as its page posts it. */
public class AdminServiceBancoTest {

	private String cookie;

	private Element chamar(String servico, String corpo) throws Exception {
		Properties conf = new Properties();
		try (FileInputStream in = new FileInputStream(new File(ServidorTeste.iniciar(), "conf/san-nfe.conf"))) {
			conf.load(in);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + conf.getProperty("porta.webconsole")
				+ "/servico.sbr?serviceName=" + servico).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml");
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		// the console's server starts in a thread of its own, maybe after the socket the fixture waits for
		for (int i = 0; i < 50; i++) {
			try {
				c.connect();
				break;
			} catch (ConnectException e) {
				Thread.sleep(100);
			}
		}
		c.getOutputStream().write(("<serviceRequest><requestBody>" + corpo + "</requestBody></serviceRequest>").getBytes(StandardCharsets.UTF_8));
		Element resposta = new SAXBuilder().build(c.getInputStream()).getRootElement();
		if (c.getHeaderField("Set-Cookie") != null) {
			cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		}
		return resposta;
	}

	private Element testar(String senha) throws Exception {
		return chamar("admin.testDBConf", "<conf><databaseType>2</databaseType><databaseHost>localhost</databaseHost><databasePort>55432</databasePort>"
				+ "<databaseName>sannfe</databaseName><databaseUser>sannfe</databaseUser><databasePass>"
				+ Base64.getEncoder().encodeToString(senha.getBytes(StandardCharsets.UTF_8)) + "</databasePass></conf>");
	}

	@Test
	public void senhaErradaFalhaECertaPassa() throws Exception {
		chamar("login.execute", "<login usuario=\"admin\" senha=\"admin\"/>");
		Element errada = testar("errada");
		assertEquals("0", errada.getAttributeValue("status"));
		String msg = new String(Base64.getDecoder().decode(errada.getChildText("statusMessage")), StandardCharsets.UTF_8);
		assertTrue(msg, msg.startsWith("Erro ao testar conexão com o banco de dados."));
		assertEquals("1", testar("sannfe").getAttributeValue("status"));
	}
}
