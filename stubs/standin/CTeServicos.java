// Local stand-in for the SEFAZ CT-e web services (status, lots and their receipts, synchronous and OS reception,
// consultation, inutilização, events, taxpayer registry) and the in-memory base they keep; MDFeServicos reuses it.
package standin;

import static standin.SefazStandIn.agora;
import static standin.SefazStandIn.assinatura;
import static standin.SefazStandIn.esc;
import static standin.SefazStandIn.filho;
import static standin.SefazStandIn.filhos;
import static standin.SefazStandIn.tag;
import static standin.SefazStandIn.txt;
import static standin.SefazStandIn.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;

import standin.SefazStandIn.Pedido;

class CTeServicos {
	private static final String VER_APLIC = "SEFAZ-STANDIN-1.0";
	private static final Map<String, String> MOTIVOS = new HashMap<String, String>();
	static {
		for (String m : new String[] { "100 Autorizado o uso do %s", "101 Cancelamento de %s homologado",
				"102 Inutilização de número homologado", "103 Lote recebido com sucesso", "104 Lote processado",
				"105 Lote em processamento", "106 Lote não localizado", "107 Serviço em Operação",
				"111 Consulta cadastro com uma ocorrência", "112 Consulta cadastro com mais de uma ocorrência",
				"132 Encerramento de %s homologado", "135 Evento registrado e vinculado a %s", "204 Rejeição: Duplicidade de %s",
				"206 Rejeição: %s já está inutilizado na Base de dados da SEFAZ", "217 Rejeição: %s não consta na base de dados da SEFAZ",
				"218 Rejeição: %s já está cancelado na base de dados da SEFAZ",
				"222 Rejeição: Protocolo de Autorização de Uso difere do cadastrado", "225 Rejeição: Falha no Schema XML",
				"226 Rejeição: Código da UF do Emitente diverge da UF autorizadora", "241 Rejeição: Um número da faixa já foi utilizado",
				"252 Rejeição: Ambiente informado diverge do Ambiente de recebimento",
				"256 Rejeição: Um número da faixa já está inutilizado na Base de dados da SEFAZ",
				"259 Rejeição: CNPJ da consulta não cadastrado como contribuinte na UF",
				"261 Rejeição: IE da consulta não cadastrada como contribuinte na UF",
				"264 Rejeição: CPF da consulta não cadastrado como contribuinte na UF", "297 Rejeição: Assinatura difere do calculado",
				"491 Rejeição: O tpEvento informado inválido", "494 Rejeição: Chave de Acesso inexistente",
				"502 Rejeição: Erro na Chave de Acesso - Campo Id não corresponde à concatenação dos campos correspondentes",
				"573 Rejeição: Duplicidade de Evento", "609 Rejeição: %s já está encerrado" }) {
			MOTIVOS.put(m.substring(0, 3), m.substring(4));
		}
	}

	/** What one environment (1 production, 2 homologation) has received. */
	static class Base {
		final Map<String, Doc> docs = new LinkedHashMap<String, Doc>();
		final Map<String, Lote> lotes = new HashMap<String, Lote>();
		final List<String[]> inutilizadas = new ArrayList<String[]>(); // CNPJ, mod, serie, nIni, nFin
		final List<String> dfe = new ArrayList<String>(); // processed documents and events as stored, for the AN distribution
	}

	static class Doc {
		String nProt, prot;
		boolean cancelado, encerrado;
		final List<String> eventos = new ArrayList<String>(); // procEvento
		final Map<String, Integer> ultimaSeq = new HashMap<String, Integer>(); // tpEvento -> nSeqEvento
	}

	private static class Lote {
		String cUF, prots;
		boolean consultado; // the first query finds the lot still in processing
	}

	final Base[] bases = { new Base(), new Base() };
	private final String ns, sigla, tipo, inf, ch; // namespace, "CT-e", "CTe", "infCte", "chCTe"
	private final List<String> tiposEvento;
	private List<String[]> contribuintes; // CNPJ|CPF, IE, UF, cSit, indCredNFe, indCredCTe, xNome
	private long seq;

	CTeServicos() {
		this("cte", "CT-e", "CTe", "infCte", "110111", "110110");
	}

	CTeServicos(String familia, String sigla, String tipo, String inf, String... tiposEvento) {
		this.ns = "http://www.portalfiscal.inf.br/" + familia;
		this.sigla = sigla;
		this.tipo = tipo;
		this.inf = inf;
		this.ch = "ch" + tipo;
		this.tiposEvento = Arrays.asList(tiposEvento);
	}

	Base base(Pedido p) {
		return bases["1".equals(p.tpAmb) ? 0 : 1];
	}

	private String numero(String inicio) {
		return inicio + String.format("%0" + (15 - inicio.length()) + "d", ++seq);
	}

	private String protocolo(String uf) {
		return numero("1" + (uf != null && uf.matches("\\d\\d") ? uf : "91") + agora().substring(2, 4));
	}

	String doc(String nome, String versao, String conteudo) {
		return "<" + nome + " xmlns=\"" + ns + "\" versao=\"" + esc(versao) + "\">" + conteudo + "</" + nome + ">";
	}

	String stat(String cStat) {
		return tag("cStat", cStat) + tag("xMotivo", String.format(MOTIVOS.get(cStat), sigla));
	}

	static String amb(Pedido p) {
		return tag("tpAmb", p.tpAmb) + tag("verAplic", VER_APLIC);
	}

	private static String id(String nProt) {
		return nProt == null ? "" : " Id=\"ID" + nProt + "\"";
	}

	static String ufDaChave(String chave) {
		return chave != null && chave.matches("\\d{44}") ? chave.substring(0, 2) : null;
	}

	/** 252 when the document's tpAmb is not the URL's, 226 when its cUF is not the header's. */
	private static String ambienteUF(Pedido p, String tpAmb, String cUF) {
		return !p.tpAmb.equals(tpAmb) ? "252" : cUF == null || !cUF.matches("[1-5]\\d") || (p.cUF != null && !p.cUF.equals(cUF)) ? "226" : null;
	}

	String status(Pedido p) {
		String c = p.tpAmb.equals(txt(p.raiz, "tpAmb")) ? "107" : "252";
		return doc("retConsStatServ" + (tipo.equals("CTe") ? "Cte" : tipo), p.versao(), amb(p) + stat(c) + tag("cUF", p.cUF)
				+ tag("dhRecbto", agora()) + tag("tMed", "1"));
	}

	String lote(Pedido p) throws Exception {
		List<Element> docs = filhos(p.raiz, tipo);
		String cUF = p.cUF != null || docs.isEmpty() ? p.cUF : txt(docs.get(0), inf + "/ide/cUF"), dh = agora();
		String ret = "retEnvi" + (tipo.equals("CTe") ? "Cte" : tipo);
		if (cUF == null || !cUF.matches("[1-5]\\d")) {
			return doc(ret, p.versao(), amb(p) + tag("cUF", cUF) + stat("226"));
		}
		Lote l = new Lote();
		StringBuilder prots = new StringBuilder();
		String nRec = numero(cUF + "1" + dh.substring(2, 4));
		for (Element d : docs) {
			prots.append(autorizar(p, d, nRec));
		}
		l.cUF = cUF;
		l.prots = prots.toString();
		base(p).lotes.put(nRec, l);
		return doc(ret, p.versao(), tag("tpAmb", p.tpAmb) + tag("cUF", cUF) + tag("verAplic", VER_APLIC) + stat("103")
				+ "<infRec>" + tag("nRec", nRec) + tag("dhRecbto", dh) + tag("tMed", "1") + "</infRec>");
	}

	/** Authorizes or rejects one document and answers its protocol. */
	String autorizar(Pedido p, Element d, String nRec) throws Exception {
		Base b = base(p);
		Element i = filho(d, inf);
		String id = i == null ? "" : i.getAttribute("Id");
		String chave = id.startsWith(tipo) ? id.substring(tipo.length()) : id, cUF = txt(i, "ide/cUF");
		Doc n = b.docs.get(chave);
		String c = id.matches(tipo + "\\d{44}") ? assinatura(i) : "225";
		c = c != null ? c : ambienteUF(p, txt(i, "ide/tpAmb"), cUF);
		c = c != null ? c : !chave.startsWith(cUF) ? "502" : n != null ? "204" : inutilizado(b, chave) ? "206" : null;
		String nProt = c == null ? protocolo(cUF) : null;
		String prot = "<prot" + tipo + " versao=\"" + esc(i == null ? p.versao() : i.getAttribute("versao")) + "\"><infProt" + id(nProt) + ">"
				+ amb(p) + tag(ch, chave) + tag("dhRecbto", agora()) + tag("nProt", nProt)
				+ tag("digVal", txt(filho(d, "Signature"), "SignedInfo/Reference/DigestValue")) + stat(c == null ? "100" : c)
				+ "</infProt></prot" + tipo + ">";
		if (nProt != null) {
			b.docs.put(chave, n = new Doc());
			n.nProt = nProt;
			n.prot = prot;
			b.dfe.add(doc(d.getLocalName().replace("CTe", "cte").replace("MDFe", "mdfe") + "Proc", i.getAttribute("versao"), xml(d) + prot));
		}
		return prot;
	}

	private static boolean inutilizado(Base b, String chave) {
		int num = Integer.parseInt(chave.substring(25, 34));
		for (String[] i : b.inutilizadas) {
			if (i[0].equals(chave.substring(6, 20)) && i[1].equals(chave.substring(20, 22)) && Integer.parseInt(i[2]) == Integer.parseInt(chave.substring(22, 25))
					&& Integer.parseInt(i[3]) <= num && num <= Integer.parseInt(i[4])) {
				return true;
			}
		}
		return false;
	}

	String recibo(Pedido p) {
		String nRec = txt(p.raiz, "nRec");
		Lote l = base(p).lotes.get(nRec);
		String c = !p.tpAmb.equals(txt(p.raiz, "tpAmb")) ? "252" : l == null ? "106" : !l.consultado ? "105" : "104";
		if (c.equals("105")) {
			l.consultado = true;
		}
		return doc("retConsReci" + tipo, p.versao(), amb(p) + tag("nRec", nRec) + tag("cUF", l == null ? p.cUF : l.cUF) + stat(c)
				+ (c.equals("104") ? l.prots : ""));
	}

	String situacao(Pedido p) {
		String chave = txt(p.raiz, ch);
		Doc n = base(p).docs.get(chave);
		String c = !p.tpAmb.equals(txt(p.raiz, "tpAmb")) ? "252" : n == null ? "217" : n.cancelado ? "101" : n.encerrado ? "132" : "100";
		StringBuilder s = new StringBuilder(amb(p) + stat(c) + tag("cUF", ufDaChave(chave)));
		if (n != null && !c.equals("252")) {
			s.append(n.prot);
			for (String e : n.eventos) {
				s.append(e);
			}
		}
		return doc("retConsSit" + tipo, p.versao(), s.toString());
	}

	String evento(Pedido p) throws Exception {
		Element i = filho(p.raiz, "infEvento"), det = filho(filho(i, "detEvento"), null);
		String chave = txt(i, ch), tp = txt(i, "tpEvento"), nSeq = txt(i, "nSeqEvento");
		Doc n = base(p).docs.get(chave);
		String c = assinatura(i);
		c = c != null ? c : !p.tpAmb.equals(txt(i, "tpAmb")) ? "252" : !tiposEvento.contains(tp) ? "491" : n == null ? "494"
				: n.cancelado ? "218" : n.encerrado ? "609" : null;
		if (c == null && (tp.equals("110111") || tp.equals("110112")) && !n.nProt.equals(txt(det, "nProt"))) {
			c = "222";
		}
		if (c == null && n.ultimaSeq.containsKey(tp) && Integer.parseInt(nSeq) <= n.ultimaSeq.get(tp)) {
			c = "573";
		}
		String nProt = c == null ? protocolo(txt(i, "cOrgao")) : null, v = p.versao();
		String ret = doc("retEvento" + tipo, v, "<infEvento" + id(nProt) + ">" + amb(p) + tag("cOrgao", txt(i, "cOrgao"))
				+ stat(c == null ? "135" : c) + tag(ch, chave) + tag("tpEvento", tp) + tag("xEvento", nProt == null ? null : txt(det, "descEvento"))
				+ tag("nSeqEvento", nSeq) + tag("dhRegEvento", agora()) + tag("nProt", nProt) + "</infEvento>");
		if (nProt != null) {
			n.ultimaSeq.put(tp, Integer.parseInt(nSeq));
			n.cancelado |= tp.equals("110111");
			n.encerrado |= tp.equals("110112");
			n.eventos.add(doc("procEvento" + tipo, v, xml(p.raiz) + ret.replace(" xmlns=\"" + ns + "\"", "")));
			base(p).dfe.add(n.eventos.get(n.eventos.size() - 1));
		}
		return ret;
	}

	/** The processed documents and events of an environment, in the order stored. */
	List<String> dfe(String tpAmb) {
		return bases["1".equals(tpAmb) ? 0 : 1].dfe;
	}

	String inutilizar(Pedido p) {
		Base b = base(p);
		Element i = filho(p.raiz, "infInut");
		String cUF = txt(i, "cUF"), cnpj = txt(i, "CNPJ"), mod = txt(i, "mod"), serie = txt(i, "serie"), ini = txt(i, "nCTIni"), fin = txt(i, "nCTFin");
		String c = assinatura(i);
		c = c != null ? c : ambienteUF(p, txt(i, "tpAmb"), cUF);
		int s = Integer.parseInt(serie), a = Integer.parseInt(ini), z = Integer.parseInt(fin);
		for (String[] u : c == null ? b.inutilizadas : new ArrayList<String[]>()) {
			if (u[0].equals(cnpj) && u[1].equals(mod) && Integer.parseInt(u[2]) == s && Integer.parseInt(u[3]) <= z && a <= Integer.parseInt(u[4])) {
				c = "256";
			}
		}
		for (String k : c == null ? b.docs.keySet() : new ArrayList<String>()) {
			int num = Integer.parseInt(k.substring(25, 34));
			if (k.substring(6, 20).equals(cnpj) && k.substring(20, 22).equals(mod) && Integer.parseInt(k.substring(22, 25)) == s && a <= num && num <= z) {
				c = "241";
			}
		}
		String nProt = c == null ? protocolo(cUF) : null;
		if (c == null) {
			b.inutilizadas.add(new String[] { cnpj, mod, serie, ini, fin });
		}
		return doc("retInutCTe", p.versao(), "<infInut" + id(nProt) + ">" + amb(p) + stat(c == null ? "102" : c) + tag("cUF", cUF)
				+ tag("ano", txt(i, "ano")) + tag("CNPJ", cnpj) + tag("mod", mod) + tag("serie", serie) + tag("nCTIni", ini) + tag("nCTFin", fin)
				+ tag("dhRecbto", agora()) + tag("nProt", nProt) + "</infInut>");
	}

	/** CT-e OS: one CTeOS, authorized at once. */
	String os(Pedido p) throws Exception {
		String prot = autorizar(p, p.raiz, null);
		return doc("retCTeOS", p.versao(), amb(p) + tag("cUF", txt(filho(p.raiz, inf), "ide/cUF")) + stat(cStat(prot)) + prot);
	}

	/** Synchronous reception: the text is base64 of the gzipped CTe, which is authorized at once. */
	String sincrono(Pedido p) throws Exception {
		byte[] zip = Base64.getMimeDecoder().decode(p.raiz.getTextContent().trim());
		Element cte = SefazStandIn.documento(new GZIPInputStream(new ByteArrayInputStream(zip))).getDocumentElement();
		if (!tipo.equals(cte.getLocalName()) || !ns.equals(cte.getNamespaceURI())) {
			throw new IllegalArgumentException("Esperado CTe no cteDadosMsg");
		}
		String prot = autorizar(p, cte, null), versao = filho(cte, inf).getAttribute("versao");
		return doc("retCTe", versao, amb(p) + tag("cUF", txt(filho(cte, inf), "ide/cUF")) + stat(cStat(prot)) + prot);
	}

	private static String cStat(String prot) {
		return prot.replaceAll(".*<cStat>(\\d+)<.*", "$1");
	}

	String cadastro(Pedido p) throws IOException {
		if (contribuintes == null) {
			contribuintes = SefazStandIn.linhas("contribuintes.txt");
		}
		Element i = filho(p.raiz, "infCons");
		String uf = txt(i, "UF"), ie = txt(i, "IE"), cnpj = txt(i, "CNPJ"), cpf = txt(i, "CPF");
		StringBuilder cads = new StringBuilder();
		int achados = NFeServicos.infCad(contribuintes, uf, ie, cnpj != null ? cnpj : cpf, cads);
		String c = achados > 1 ? "112" : achados == 1 ? "111" : ie != null ? "261" : cpf != null ? "264" : "259";
		return doc("retConsCad", p.versao(), "<infCons>" + tag("verAplic", VER_APLIC) + stat(c) + tag("UF", uf) + tag("IE", ie)
				+ tag("CNPJ", cnpj) + tag("CPF", cpf) + tag("dhCons", agora()) + tag("cUF", p.cUF) + cads + "</infCons>");
	}
}
