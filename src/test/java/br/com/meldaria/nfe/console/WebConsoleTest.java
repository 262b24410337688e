package br.com.meldaria.nfe.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.nfe.ServidorTeste;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/** The console's services through HttpServiceBrokerListener, over HTTP to the WebConsole of the server started by ServidorTeste. */
public class WebConsoleTest {

	private String cookie;

	private HttpURLConnection abrir(String caminho) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + ServidorTeste.portaWebConsole() + "/" + caminho).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		return c;
	}

	/** Posts the request body to a service method and answers <serviceResponse>. */
	private Element chamar(String servico, String corpo) throws Exception {
		HttpURLConnection c = abrir("servico.sbr?serviceName=" + servico);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml");
		c.getOutputStream().write(("<serviceRequest><requestBody>" + corpo + "</requestBody></serviceRequest>").getBytes(StandardCharsets.UTF_8));
		String sessao = c.getHeaderField("Set-Cookie");
		if (sessao != null) {
			cookie = sessao.substring(0, sessao.indexOf(';'));
		}
		return new SAXBuilder().build(c.getInputStream()).getRootElement();
	}

	private static String mensagem(Element resposta) {
		return new String(Base64.getDecoder().decode(resposta.getChildText("statusMessage")), StandardCharsets.UTF_8);
	}

	private void login() throws Exception {
		assertEquals("1", chamar("login.execute", "<login usuario=\"admin\" senha=\"admin\"/>").getAttributeValue("status"));
	}

	@Test
	public void soComLoginDoAdminOsServicosRespondem() throws Exception {
		assertEquals(200, abrir("NFE.html").getResponseCode());
		Element r = chamar("status.getDados", "");
		assertEquals("0", r.getAttributeValue("status"));
		assertTrue(mensagem(r).startsWith("Acesso negado"));
		r = chamar("login.execute", "<login usuario=\"admin\" senha=\"errada\"/>");
		assertEquals("0", r.getAttributeValue("status"));
		assertTrue(mensagem(r), mensagem(r).contains("senha inv"));
		assertEquals("0", chamar("login.execute", "<login usuario=\"outro\" senha=\"admin\"/>").getAttributeValue("status"));
		assertEquals("0", chamar("status.getDados", "").getAttributeValue("status"));
		r = chamar("login.execute", "<login usuario=\"admin\" senha=\"admin\"/>");
		assertEquals("1", r.getChild("responseBody").getChildText("retlogin"));
		assertEquals("1", chamar("status.getDados", "").getAttributeValue("status"));
		chamar("login.sair", "");
		assertEquals("0", chamar("status.getDados", "").getAttributeValue("status"));
	}

	@Test
	public void statusConsultaOServicoPeloSocketDoServidor() throws Exception {
		login();
		Element r = chamar("status.execute", "<status estado=\"RS\" cnpj=\"" + ServidorTeste.CNPJ + "\" tipoAmbiente=\"2\" scan=\"1\" versaoNFe=\"3\"/>");
		Element ret = r.getChild("responseBody").getChild("retStatus");
		assertEquals("0", ret.getAttributeValue("statusErro"));
		assertTrue(ret.getAttributeValue("msg"), ret.getAttributeValue("msg").startsWith("107-"));
		assertTrue(ret.getText().contains("retConsStatServ.cUF=43"));

		// without the scan attribute the server's own answer on the missing opcaoEnvio comes back
		ret = chamar("status.execute", "<status estado=\"RS\" cnpj=\"" + ServidorTeste.CNPJ + "\" tipoAmbiente=\"2\" versaoNFe=\"3\"/>")
				.getChild("responseBody").getChild("retStatus");
		assertEquals("1", ret.getAttributeValue("statusErro"));
		assertTrue(ret.getText(), ret.getText().contains("'opcaoEnvio'"));
	}

	@Test
	public void certificadoEnviadoERegistradoAssinaAteSerRemovido() throws Exception {
		login();
		String cnpj = "11222333000181", chave = "k" + System.nanoTime(), limite = "----limite";
		HttpURLConnection c = abrir("arquivo.upl?sessionKey=" + chave);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + limite);
		OutputStream out = c.getOutputStream();
		out.write(("--" + limite + "\r\nContent-Disposition: form-data; name=\"arquivo\"; filename=\"outra.pfx\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(Files.readAllBytes(new File(ServidorTeste.iniciar(), "certificados/teste.pfx").toPath()));
		out.write(("\r\n--" + limite + "--\r\n").getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		Element r = chamar("certificado.salvar", "<certificado sessionKey=\"" + chave + "\" cnpj=\"" + cnpj + "\" passw=\""
				+ Base64.getEncoder().encodeToString("senha123".getBytes(StandardCharsets.UTF_8)) + "\" filename=\"outra.pfx\" estado=\"SP\"/>");
		assertEquals(r.toString(), "1", r.getAttributeValue("status"));
		boolean registrado = false;
		for (Object cert : chamar("certificado.getCertificados", "").getChild("responseBody").getChild("dadosCertificados").getChild("certificados")
				.getChildren()) {
			registrado |= cnpj.equals(((Element) cert).getAttributeValue("cnpj"));
		}
		assertTrue(registrado);

		String k = "43261299999999000191550010000051311123456787";
		String cce = "<envEvento xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.00\"><idLote>1</idLote><evento versao=\"1.00\"><infEvento Id=\"ID110110"
				+ k + "01\"><cOrgao>35</cOrgao><tpAmb>2</tpAmb><CNPJ>" + cnpj + "</CNPJ><chNFe>" + k + "</chNFe><dhEvento>2026-12-17T10:00:00-03:00</dhEvento>"
				+ "<tpEvento>110110</tpEvento><nSeqEvento>1</nSeqEvento><verEvento>1.00</verEvento><detEvento versao=\"1.00\"><descEvento>Carta de Correcao</descEvento>"
				+ "<xCorrecao>Correcao do endereco</xCorrecao><xCondUso>A Carta de Correcao e disciplinada pelo art. 7o do Convenio S/N, de 15 de dezembro de 1970"
				+ "</xCondUso></detEvento></infEvento></evento></envEvento>";
		String empresa = "uf=SP;cnpj=" + cnpj + ";tipoAmbiente=2;opcaoEnvio=1;versao=4.00";
		assertNotNull(ServidorTeste.enviar("assinarCartaCorrecao", empresa, cce).get("xmlassinado"));

		assertEquals("1", chamar("certificado.remover", "<certificado cnpj=\"" + cnpj + "\"/>").getAttributeValue("status"));
		assertTrue(ServidorTeste.enviar("assinarCartaCorrecao", empresa, cce).get("erro").contains(cnpj));
	}

	@Test
	public void certificadoComDoisAliasesRegistradoComOAliasEscolhido() throws Exception {
		login();
		char[] senha = "senha123".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new ByteArrayInputStream(Files.readAllBytes(new File(ServidorTeste.iniciar(), "certificados/teste.pfx").toPath())), senha);
		ks.setEntry("outro", ks.getEntry("teste", new KeyStore.PasswordProtection(senha)), new KeyStore.PasswordProtection(senha));
		ByteArrayOutputStream pfx = new ByteArrayOutputStream();
		ks.store(pfx, senha);
		String chave = "k" + System.nanoTime(), limite = "----limite";
		HttpURLConnection c = abrir("arquivo.upl?sessionKey=" + chave);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + limite);
		c.getOutputStream().write(("--" + limite + "\r\nContent-Disposition: form-data; name=\"arquivo\"; filename=\"duas.pfx\"\r\n\r\n"
				+ new String(pfx.toByteArray(), StandardCharsets.ISO_8859_1) + "\r\n--" + limite + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(200, c.getResponseCode());
		String cert = "<certificado sessionKey=\"" + chave + "\" cnpj=\"11444777000161\" passw=\""
				+ Base64.getEncoder().encodeToString("senha123".getBytes(StandardCharsets.UTF_8)) + "\" filename=\"duas.pfx\" estado=\"SP\"";
		// the file stays uploaded while the user picks one of the aliases offered
		assertEquals(2, chamar("certificado.salvar", cert + "/>").getChild("responseBody").getChild("aliases").getChildren().size());
		Element r = chamar("certificado.salvar", cert + " alias=\"outro\"/>");
		assertEquals(r.toString(), "1", r.getAttributeValue("status"));
		assertEquals("1", chamar("certificado.remover", "<certificado cnpj=\"11444777000161\"/>").getAttributeValue("status"));
	}

	@Test
	public void combosDasUrlsComAInstalacaoDistribuida() throws Exception {
		login();
		Element r = chamar("admin.loadCombos", "");
		assertEquals("1", r.getAttributeValue("status"));
		String json = r.getChild("responseBody").getChildText("json");
		assertTrue(json, json.contains("{\"data\":\"RS\",\"value\":\"Rio Grande do Sul\"}") && json.contains("{\"data\":\"99049\",\"value\":\"geisweb\"}"));
	}

	@Test
	public void logCompactadoBaixadoUmaVez() throws Exception {
		login();
		String chave = chamar("admin.getZipLog", "").getChild("responseBody").getChild("log").getAttributeValue("sessionKey");
		HttpURLConnection c = abrir("log.dwl?sessionKey=" + chave);
		assertEquals("attachment; filename=nfe-server-log.zip", c.getHeaderField("Content-Disposition"));
		String log = IOUtils.toString(new GZIPInputStream(c.getInputStream()), StandardCharsets.UTF_8);
		assertTrue(log.contains("Iniciando SanNFe"));
		assertEquals(500, abrir("log.dwl?sessionKey=" + chave).getResponseCode());
	}
}
