/*
 * Calls SanNFe's Document-level methods inside this JVM against a copy of the test install whose
 * web-service map is rewritten so that some routes cannot connect. The setup copies the install,
 * silences logging, reserves a port and then closes it, and splits the first estado entry of
 * url-webservices.xml so that RS and SVC_AN point at that port. SanNFe is initialized once in
 * STANDALONE mode and stopped after the class. The static helpers build the company parameters and
 * a status request and read cStat; the tests then compare which opcaoEnvio values reach a working
 * route and which fail or fall back.
 */
package br.com.meldaria.nfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SanNFe's Document methods in this JVM, from a copy of the test install whose url-webservices.xml
 * gives RS and SVC_AN their own estado on a closed port, while the other keys reach the stand-in.
 */
public class SanNFeFachadaTest {

	@BeforeClass
	public static void iniciar() throws Exception {
		File d = Files.createTempDirectory("sannfe-fachada").toFile();
		FileUtils.copyDirectory(ServidorTeste.iniciar(), d, f -> !f.getName().equals("log"));
		FileUtils.write(new File(d, "conf/log4j.conf"), "log4j.rootLogger=OFF\n", StandardCharsets.UTF_8);
		int fechada;
		// Binding port 0 takes a free port, and closing the socket at once leaves nothing
		// listening there, so connections to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			fechada = s.getLocalPort();
		}
		File urls = new File(d, "conf/url-webservices.xml");
		String s = FileUtils.readFileToString(urls, StandardCharsets.UTF_8);
		// Matches only the first estado element. Group 1 is its uf list, and group 2 is the rest
		// of the element up to and including its closing tag.
		Matcher m = Pattern.compile("(?s)<estado uf=\"([^\"]*)\"(.*?</estado>)").matcher(s);
		m.find();
		// Drops RS and SVC_AN from that list; for example, "RS,SC,SVC_AN" becomes "SC".
		String outras = Arrays.stream(m.group(1).split(",")).filter(uf -> !uf.equals("RS") && !uf.equals("SVC_AN")).collect(Collectors.joining(","));
		// Writes back the reduced estado, then a second estado for RS,SVC_AN with the same body
		// but every localhost:port switched to the closed port, then the rest of the file
		// unchanged.
		FileUtils.write(urls, s.substring(0, m.start()) + "<estado uf=\"" + outras + "\"" + m.group(2) + "\n<estado uf=\"RS,SVC_AN\""
				+ m.group(2).replaceAll("localhost:\\d+", "localhost:" + fechada) + s.substring(m.end()), StandardCharsets.UTF_8);
		SanNFe.initialize(d, SanNFe.SanNFeMode.STANDALONE);
	}

	@AfterClass
	public static void parar() throws Exception {
		SanNFe.getInstance().stop();
	}

	/**
	 * Company parameters for the fixture CNPJ in RS with automatic flow control. opcaoEnvio is the
	 * value tests vary, and callers may add keys to the returned map.
	 */
	static Map<String, String> empresa(String opcaoEnvio) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("uf", "RS");
		p.put("cnpj", ServidorTeste.CNPJ);
		p.put("tipoAmbiente", "2");
		p.put("opcaoEnvio", opcaoEnvio);
		p.put("versao", "4.00");
		p.put("br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO", "S");
		return p;
	}

	static Document status() throws Exception {
		return new SAXBuilder().build(new StringReader("<consStatServ xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\">"
				+ "<tpAmb>2</tpAmb><cUF>43</cUF><xServ>STATUS</xServ></consStatServ>"));
	}

	static String cStat(NFeServiceReturn r) {
		return r.getElement().getChildText("cStat", r.getElement().getNamespace());
	}

	@Test
	public void opcaoDeEnvioEscolheAChaveDaUrl() throws Exception {
		// These three values must resolve to routes that still reach the working service, so each
		// answers 107.
		for (String o : new String[] { "3", "7", "998" }) {
			assertEquals(o, "107", cStat(SanNFe.getInstance().nfeStatusServicoNF(status(), empresa(o))));
		}
		// These two values must resolve to a key moved onto the closed port, so the call throws
		// with a connection-refused message.
		for (String o : new String[] { "1", "6" }) {
			try {
				SanNFe.getInstance().nfeStatusServicoNF(status(), empresa(o));
				fail("opcaoEnvio=" + o + " deveria ir à porta fechada");
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains("Conexão recusada"));
			}
		}
	}

	@Test
	public void sefazOuScanCaiNoScanQuandoASefazFalha() throws Exception {
		// opcaoEnvio 1 leads to the closed port, yet getSefazOuScanStatus must still answer 107
		// and report SCAN in servico.uf.acessado as the route it used.
		NFeServiceReturn r = SanNFe.getInstance().getSefazOuScanStatus(status(), empresa("1"));
		assertEquals("107", cStat(r));
		assertEquals("SCAN", r.getParameter("servico.uf.acessado"));
	}

	@Test
	public void testeDoLoteDeSaoPauloConfereENaoGuarda() throws Exception {
		Map<String, String> p = empresa("1");
		// codigoMunicipio selects the municipal service. naoAssinarLoteRps and naoAssinar are set
		// with empty values.
		p.put("codigoMunicipio", "355030");
		p.put("naoAssinarLoteRps", "");
		p.put("naoAssinar", "");
		String rps = "<RPS><ChaveRPS><InscricaoPrestador>12345678</InscricaoPrestador><SerieRPS>T</SerieRPS><NumeroRPS>%d</NumeroRPS></ChaveRPS>"
				+ "<TipoRPS>RPS</TipoRPS><DataEmissao>2026-12-17</DataEmissao><ValorServicos>100</ValorServicos></RPS>";
		Document lote = new SAXBuilder().build(new StringReader("<p1:PedidoEnvioLoteRPS xmlns:p1=\"http://www.prefeitura.sp.gov.br/nfe\"><Cabecalho Versao=\"1\">"
				+ "<CPFCNPJRemetente><CNPJ>" + ServidorTeste.CNPJ + "</CNPJ></CPFCNPJRemetente><QtdRPS>2</QtdRPS></Cabecalho>" + String.format(rps, 1)
				+ String.format(rps, 2) + "</p1:PedidoEnvioLoteRPS>"));
		// The test variant must answer Sucesso true while processing no notes (QtdNotasProcessadas
		// 0).
		Element c = SanNFe.getInstance().testeRecepcionarLoteRps(lote, p).getElement().getChild("Cabecalho");
		assertEquals("true", c.getChildText("Sucesso"));
		assertEquals("0", c.getChild("InformacoesLote").getChildText("QtdNotasProcessadas"));
	}

	@Test
	public void loteDeRpsAssinadosAntesAceitoPeloProvedor() throws Exception {
		Map<String, String> p = empresa("1");
		p.put("codigoMunicipio", "410690");
		String rps = "<Rps><InfRps Id=\"rps%1$d\"><IdentificacaoRps><Numero>%1$d</Numero><Serie>F</Serie><Tipo>1</Tipo></IdentificacaoRps><DataEmissao>"
				+ "2026-12-17T10:00:00</DataEmissao><Servico><Valores><ValorServicos>100.00</ValorServicos></Valores><Discriminacao>Consultoria</Discriminacao>"
				+ "</Servico><Prestador><Cnpj>" + ServidorTeste.CNPJ + "</Cnpj><InscricaoMunicipal>12345</InscricaoMunicipal></Prestador><Tomador><RazaoSocial>"
				+ "Cliente</RazaoSocial></Tomador></InfRps></Rps>";
		Document lote = new SAXBuilder().build(new StringReader("<EnviarLoteRpsEnvio xmlns=\"http://www.abrasf.org.br/nfse.xsd\"><LoteRps Id=\"lote1\">"
				+ "<NumeroLote>1</NumeroLote><Cnpj>" + ServidorTeste.CNPJ + "</Cnpj><InscricaoMunicipal>12345</InscricaoMunicipal><QuantidadeRps>2</QuantidadeRps>"
				+ "<ListaRps>" + String.format(rps, 1) + String.format(rps, 2) + "</ListaRps></LoteRps></EnviarLoteRpsEnvio>"));
		// The document that validarNotaServico returns signed is what recepcionarLoteRps receives,
		// and the answer must echo NumeroLote 1.
		Document assinado = SanNFe.getInstance().validarNotaServico(lote, p).getXmlSigned();
		Element r = SanNFe.getInstance().recepcionarLoteRps(assinado, p).getElement();
		assertEquals(new org.jdom.output.XMLOutputter().outputString(r), "1", r.getChildText("NumeroLote", r.getNamespace()));
	}

	@Test
	public void consultaCadRenrivel() throws Exception {
		Map<String, String> p = empresa("1");
		p.put("cnpjParc", "11222333000181");
		p.put("inscSuf", "210987654");
		// Called with no document; the query data is cnpjParc and inscSuf in the parameters. The
		// answer is a situacao element whose valor is INATIVA for these values.
		Element e = SanNFe.getInstance().consultaCadRenrivel(null, p).getElement();
		assertEquals("situacao", e.getName());
		assertEquals("INATIVA", e.getAttributeValue("valor"));
	}
}
