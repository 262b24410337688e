// Local stand-in for the SEFAZ NF-e web services (and the SCE/DPEC and Renrivel services beside them): the SOAP
// server, the route table and the XML helpers. The real services cannot be reached from here.
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Serves http(s)://localhost:PORT/{prod|hom}/{familia}[/{versao}]/{webService} and /renrivel/CadastroWebService.
 * Requests are routed by path and payload root; the answer goes back in the SOAP version of the request.
 */
public class SefazStandIn {
	static final String NS_NFE = "http://www.portalfiscal.inf.br/nfe";
	private static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

	/** One service: reads the request and answers the response document. */
	interface Servico {
		String atender(Pedido p) throws Exception;
	}

	/** A request taken out of its envelope. */
	static class Pedido {
		String tpAmb;		// "1" for /prod, "2" for /hom
		String cUF;			// from the SOAP header (v2/v3), else null
		Element raiz;		// payload root, in a Document of its own
		String retNome;		// result element name; a service may change it
		String wsdl;		// namespace of the element holding the payload (the client's service namespace)
		String versao() { return raiz.getAttribute("versao"); }
	}

	private static class Rota {
		String familia, raiz;
		Servico servico;
		String[] nomes;		// "wsdlService resultElement" for V2, V3, V4; none: the answer is the Body content
	}

	private final Map<String, Rota> rotas = new HashMap<String, Rota>();
	private final HttpServer servidor;

	private SefazStandIn(int porta, SSLContext tls) throws IOException {
		NFeServicos n = new NFeServicos();
		String st = "NfeStatusServico2 nfeStatusServicoNF2Result", co = "NfeConsulta2 nfeConsultaNF2Result";
		String in = "NfeInutilizacao2 nfeInutilizacaoNF2Result", ca = "NfeCancelamento2 nfeCancelamentoNF2Result";
		String ev = "RecepcaoEvento nfeRecepcaoEventoResult", cad = "CadConsultaCadastro2 consultaCadastro2Result";
		String sr = "SCERecepcaoRFB sceRecepcaoDPECResult", sc = "SCEConsultaRFB sceConsultaDPECResult";
		// familia/webService -> payload root, service, result names of V2, V3, V4
		rota("nfe/NfeStatusServico", "consStatServ", n::status, st, st, "NFeStatusServico4 nfeResultMsg");
		rota("nfe/NfeRecepcao", "enviNFe", n::lote, "NfeRecepcao2 nfeRecepcaoLote2Result",
				"NfeAutorizacao nfeAutorizacaoLoteResult", "NFeAutorizacao4 nfeResultMsg");
		rota("nfe/NfeRetRecepcao", "consReciNFe", n::recibo, "NfeRetRecepcao2 nfeRetRecepcao2Result",
				"NfeRetAutorizacao nfeRetAutorizacaoLoteResult", "NFeRetAutorizacao4 nfeResultMsg");
		rota("nfe/NfeConsultaNF", "consSitNFe", n::situacao, co, co, "NFeConsultaProtocolo4 nfeResultMsg");
		rota("nfe/NfeInutilizacao", "inutNFe", n::inutilizar, in, in, "NFeInutilizacao4 nfeResultMsg");
		rota("nfe/NfeCancelamento", "cancNFe", n::cancelar, ca, ca, ca);
		rota("nfe/NfeRecepcaoEvento", "envEvento", n::evento, ev, ev, "NFeRecepcaoEvento4 nfeResultMsg");
		rota("nfe/NfeConsultaCadastro", "ConsCad", n::cadastro, cad, cad, "CadConsultaCadastro4 nfeResultMsg");
		rota("nfe/SCERecepcaoRFB", "envDPEC", n::dpec, sr, sr, sr);
		rota("nfe/SCEConsultaRFB", "consDPEC", n::consultaDpec, sc, sc, sc);
		rota("renrivel/CadastroWebService", "consultarSituacaoInscCnpj", n::renrivel);
		CTeServicos c = new CTeServicos();
		rota("cte/CteStatusServico", "consStatServCte", c::status, "CteStatusServico cteStatusServicoCTResult");
		rota("cte/CteRecepcao", "enviCTe", c::lote, "CteRecepcao cteRecepcaoLoteResult");
		rota("cte/CteRetRecepcao", "consReciCTe", c::recibo, "CteRetRecepcao cteRetRecepcaoResult");
		rota("cte/CteConsultaProtocolo", "consSitCTe", c::situacao, "CteConsulta cteConsultaCTResult");
		rota("cte/CteInutilizacao", "inutCTe", c::inutilizar, "CteInutilizacao cteInutilizacaoCTResult");
		rota("cte/CteRecepcaoEvento", "eventoCTe", c::evento, "CteRecepcaoEvento cteRecepcaoEventoResult");
		rota("cte/CteRecepcaoOS", "CTeOS", c::os, "CteRecepcaoOS cteRecepcaoOSResult");
		rota("cte/CteRecepcaoSinc", "cteDadosMsg", c::sincrono, "CteRecepcaoSinc cteRecepcaoSincResult");
		rota("cte/CteConsultaCadastro", "ConsCad", c::cadastro, "CteConsultaCadastro cteConsultaCadastroResult");
		MDFeServicos f = new MDFeServicos();
		rota("mdfe/MDFeStatusServico", "consStatServMDFe", f::status, "MDFeStatusServico mdfeStatusServicoMDFResult");
		rota("mdfe/MDFeRecepcao", "enviMDFe", f::lote, "MDFeRecepcao mdfeRecepcaoLoteResult");
		rota("mdfe/MDFeRetRecepcao", "consReciMDFe", f::recibo, "MDFeRetRecepcao mdfeRetRecepcaoResult");
		rota("mdfe/MDFeConsulta", "consSitMDFe", f::situacao, "MDFeConsulta mdfeConsultaMDFResult");
		rota("mdfe/MDFeRecepcaoEvento", "eventoMDFe", f::evento, "MDFeRecepcaoEvento mdfeRecepcaoEventoResult");
		rota("mdfe/MDFeConsNaoEnc", "consMDFeNaoEnc", f::naoEncerrados, "MDFeConsNaoEnc mdfeConsNaoEncResult");
		MDeServicos m = new MDeServicos(n::dfe, c::dfe);
		String cd = "NfeConsultaDest nfeConsultaNFDestResult", dw = "NfeDownloadNF nfeDownloadNFResult";
		rota("nfe/NfeConsultaDest", "consNFeDest", m::consultaDest, cd, cd, cd);
		rota("nfe/nfeDownloadNF", "downloadNFe", m::download, dw, dw, dw);
		rota("mde/nfeDistribuicaoDFe", "distDFeInt", m::distNFe);
		rota("dfecte/cteDistribuicaoDFe", "distDFeInt", m::distCTe);
		InetSocketAddress endereco = new InetSocketAddress(InetAddress.getLoopbackAddress(), porta);
		if (tls == null) {
			servidor = HttpServer.create(endereco, 0);
		} else {
			HttpsServer https = HttpsServer.create(endereco, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			servidor = https;
		}
		servidor.createContext("/", this::tratar);
		servidor.start();
	}

	private void rota(String chave, String raiz, Servico servico, String... nomes) {
		Rota r = new Rota();
		r.familia = chave.substring(0, chave.indexOf('/'));
		r.raiz = raiz;
		r.servico = servico;
		r.nomes = nomes;
		rotas.put(chave, r);
	}

	/** Starts a stand-in on the port (0 = any free port). */
	public static SefazStandIn start(int port) throws IOException {
		return new SefazStandIn(port, null);
	}

	/** Starts a stand-in that serves https with the first key of the PKCS12 file. */
	public static SefazStandIn startHttps(int port, String pkcs12, String senha) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(pkcs12)) {
			ks.load(in, senha.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, senha.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return new SefazStandIn(port, tls);
	}

	public int getPort() {
		return servidor.getAddress().getPort();
	}

	public void stop() {
		servidor.stop(0);
	}

	/** Arguments: port, then optionally a PKCS12 file and its password to serve https. */
	public static void main(String[] args) throws Exception {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("sefaz.standin.port", 8095);
		if (args.length > 2) {
			System.out.println("SefazStandIn em https://localhost:" + startHttps(porta, args[1], args[2]).getPort() + "/");
		} else {
			System.out.println("SefazStandIn em http://localhost:" + start(porta).getPort() + "/");
		}
	}

	private synchronized void tratar(HttpExchange troca) throws IOException {
		String[] partes = troca.getRequestURI().getPath().split("/");
		Pedido p = new Pedido();
		Rota rota = null;
		String versaoUrl = "";
		if ((partes.length == 5 || partes.length == 4) && (partes[1].equals("prod") || partes[1].equals("hom"))) {
			rota = rotas.get(partes[2] + "/" + partes[partes.length - 1]); // {prod|hom}/familia[/versao]/webService
			p.tpAmb = partes[1].equals("prod") ? "1" : "2";
			versaoUrl = partes.length == 5 ? partes[3] : "";
		} else if (partes.length == 3) {
			rota = rotas.get(partes[1] + "/" + partes[2]);
		}
		if (rota == null || !"POST".equals(troca.getRequestMethod())) {
			responder(troca, 404, "text/plain; charset=utf-8", "Servico desconhecido: " + troca.getRequestURI().getPath());
			return;
		}
		boolean soap12 = false;
		String corpo;
		int status = 200;
		try {
			Element envelope = documento(troca.getRequestBody()).getDocumentElement();
			soap12 = SOAP12.equals(envelope.getNamespaceURI());
			if (!soap12 && !SOAP11.equals(envelope.getNamespaceURI())) {
				throw new IllegalArgumentException("Envelope SOAP esperado");
			}
			Element body = filho(envelope, "Body");
			p.cUF = txt(descendente(filho(envelope, "Header"), "cUF"), "");
			Element carga = descendente(body, null);
			if (carga == null) {
				carga = filho(body, null);
			}
			if (carga == null || !rota.raiz.equals(carga.getLocalName())) {
				throw new IllegalArgumentException("Esperado " + rota.raiz + " no Body");
			}
			Document d = novoDocumento();
			d.appendChild(d.importNode(carga, true));
			p.raiz = d.getDocumentElement();
			p.wsdl = carga.getParentNode().getNamespaceURI();
			String[] nome = null;
			if (rota.nomes.length > 0) {
				nome = rota.nomes[versaoUrl.compareTo("4.00") >= 0 ? 2 : versaoUrl.compareTo("3.00") >= 0 ? 1 : 0].split(" ");
				p.retNome = nome[1];
			}
			corpo = rota.servico.atender(p);
			if (nome != null) {
				corpo = "<" + p.retNome + " xmlns=\"http://www.portalfiscal.inf.br/" + rota.familia + "/wsdl/" + nome[0] + "\">"
						+ corpo + "</" + p.retNome + ">";
			}
		} catch (Exception e) {
			boolean cliente = e instanceof SAXException || e instanceof IllegalArgumentException;
			if (!cliente) {
				e.printStackTrace();
			}
			status = 500;
			String msg = esc(String.valueOf(e.getMessage()));
			corpo = soap12 ? "<soap:Fault><soap:Code><soap:Value>soap:" + (cliente ? "Sender" : "Receiver")
					+ "</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"pt-BR\">" + msg + "</soap:Text></soap:Reason></soap:Fault>"
					: "<soap:Fault><faultcode>soap:" + (cliente ? "Client" : "Server") + "</faultcode><faultstring>" + msg
					+ "</faultstring></soap:Fault>";
		}
		responder(troca, status, (soap12 ? "application/soap+xml" : "text/xml") + "; charset=utf-8",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + (soap12 ? SOAP12 : SOAP11)
				+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
				+ corpo + "</soap:Body></soap:Envelope>");
	}

	static void responder(HttpExchange troca, int status, String tipo, String texto) throws IOException {
		byte[] b = texto.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", tipo);
		troca.sendResponseHeaders(status, b.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(b);
		}
	}

	// ---- XML helpers shared by the services ----

	private static DocumentBuilder construtor() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		f.setExpandEntityReferences(false);
		return f.newDocumentBuilder();
	}

	static Document documento(InputStream in) throws Exception {
		return construtor().parse(in);
	}

	static Document novoDocumento() throws Exception {
		return construtor().newDocument();
	}

	/** Child elements of e with that local name (any name when null). */
	static List<Element> filhos(Element e, String nome) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (nome == null || nome.equals(n.getLocalName()))) {
				l.add((Element) n);
			}
		}
		return l;
	}

	static Element filho(Element e, String nome) {
		List<Element> l = filhos(e, nome);
		return l.isEmpty() ? null : l.get(0);
	}

	/** First descendant named so; with a null name, the first one in a portal fiscal document namespace. */
	static Element descendente(Element e, String nome) {
		for (Element f : filhos(e, null)) {
			String ns = f.getNamespaceURI();
			if (nome != null ? nome.equals(f.getLocalName())
					: ns != null && ns.startsWith("http://www.portalfiscal.inf.br/") && !ns.contains("/wsdl")) {
				return f;
			}
			Element d = descendente(f, nome);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	/** Trimmed text at a path of child names ("ide/cUF"; "" is e itself), null when absent. */
	static String txt(Element e, String caminho) {
		for (String nome : caminho.isEmpty() ? new String[0] : caminho.split("/")) {
			e = filho(e, nome);
		}
		return e == null ? null : e.getTextContent().trim();
	}

	static String tag(String nome, String valor) {
		return valor == null ? "" : "<" + nome + ">" + esc(valor) + "</" + nome + ">";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String xml(Node n) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(n), new StreamResult(w));
		return w.toString();
	}

	static String agora() {
		return ZonedDateTime.now(ZoneId.of("America/Sao_Paulo")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"));
	}

	/** Lines of a data file beside this class ("#" lines are comments), split at ";". */
	static List<String[]> linhas(String recurso) throws IOException {
		InputStream in = SefazStandIn.class.getResourceAsStream(recurso);
		if (in == null) {
			throw new IOException("standin/" + recurso + " fora do classpath (ponha a pasta stubs no classpath)");
		}
		List<String[]> l = new ArrayList<String[]>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String s; (s = r.readLine()) != null;) {
				if (!s.trim().isEmpty() && !s.startsWith("#")) {
					l.add(s.trim().split(";"));
				}
			}
		}
		return l;
	}

	/**
	 * Checks the XMLDSig Signature beside the signed element (its parent's child) with the certificate in
	 * its KeyInfo: null when it holds, 225 when it is missing, 297 when it does not hold.
	 */
	static String assinatura(Element assinado) {
		Element sig = assinado == null ? null : filho((Element) assinado.getParentNode(), "Signature");
		if (sig == null) {
			return "225";
		}
		try {
			assinado.setIdAttributeNS(null, "Id", true);
			DOMValidateContext ctx = new DOMValidateContext(new KeySelector() {
				@Override
				public KeySelectorResult select(KeyInfo ki, Purpose pr, AlgorithmMethod m, XMLCryptoContext c) throws KeySelectorException {
					for (Object o : ki.getContent()) {
						for (Object x : o instanceof X509Data ? ((X509Data) o).getContent() : new ArrayList<Object>()) {
							if (x instanceof X509Certificate) {
								final PublicKey chave = ((X509Certificate) x).getPublicKey();
								return () -> chave;
							}
						}
					}
					throw new KeySelectorException("KeyInfo sem X509Certificate");
				}
			}, sig);
			ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
			XMLSignature s = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
			String uri = ((Reference) s.getSignedInfo().getReferences().get(0)).getURI();
			return uri.equals("#" + assinado.getAttribute("Id")) && s.validate(ctx) ? null : "297";
		} catch (Exception e) {
			return "297";
		}
	}
}
