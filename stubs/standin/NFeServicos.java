// Local stand-in for the SEFAZ NF-e web services: the NF-e, SCE/DPEC and Renrivel services and the in-memory
// base they keep (lots, authorized notes, events, voided ranges, DPEC, taxpayer registry).
package standin;

import static standin.SefazStandIn.agora;
import static standin.SefazStandIn.assinatura;
import static standin.SefazStandIn.esc;
import static standin.SefazStandIn.filho;
import static standin.SefazStandIn.filhos;
import static standin.SefazStandIn.tag;
import static standin.SefazStandIn.txt;
import static standin.SefazStandIn.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import standin.SefazStandIn.Pedido;

class NFeServicos {
	private static final String VER_APLIC = "SEFAZ-STANDIN-1.0";
	private static final Map<String, String> UFS = new HashMap<String, String>(); // cUF -> sigla
	private static final Map<String, String> MOTIVOS = new HashMap<String, String>();
	static {
		String[] t = ("11 RO 12 AC 13 AM 14 RR 15 PA 16 AP 17 TO 21 MA 22 PI 23 CE 24 RN 25 PB 26 PE 27 AL 28 SE 29 BA "
				+ "31 MG 32 ES 33 RJ 35 SP 41 PR 42 SC 43 RS 50 MS 51 MT 52 GO 53 DF").split(" ");
		for (int i = 0; i < t.length; i += 2) {
			UFS.put(t[i], t[i + 1]);
		}
		for (String m : new String[] { "100 Autorizado o uso da NF-e", "101 Cancelamento de NF-e homologado",
				"102 Inutilização de número homologado", "103 Lote recebido com sucesso", "104 Lote processado", "105 Lote em processamento",
				"106 Lote não localizado", "107 Serviço em Operação", "111 Consulta cadastro com uma ocorrência",
				"112 Consulta cadastro com mais de uma ocorrência", "124 DPEC recebido pelo Sistema de Contingência Eletrônica",
				"125 DPEC localizado", "126 Inexiste DPEC para o número de registro de DPEC informado",
				"127 Inexiste DPEC para a chave de acesso informada", "128 Lote de Evento Processado",
				"135 Evento registrado e vinculado a NF-e", "136 Evento registrado, mas não vinculado a NF-e",
				"204 Rejeição: Duplicidade de NF-e", "206 Rejeição: NF-e já está inutilizada na Base de dados da SEFAZ",
				"217 Rejeição: NF-e não consta na base de dados da SEFAZ",
				"218 Rejeição: NF-e já está cancelada na base de dados da SEFAZ",
				"222 Rejeição: Protocolo de Autorização de Uso difere do cadastrado", "225 Rejeição: Falha no Schema XML",
				"226 Rejeição: Código da UF do Emitente diverge da UF autorizadora",
				"241 Rejeição: Um número da faixa já foi utilizado",
				"252 Rejeição: Ambiente informado diverge do Ambiente de recebimento",
				"256 Rejeição: Uma NF-e da faixa já está inutilizada na Base de dados da SEFAZ",
				"259 Rejeição: CNPJ da consulta não cadastrado como contribuinte na UF",
				"261 Rejeição: IE da consulta não cadastrada como contribuinte na UF",
				"264 Rejeição: CPF da consulta não cadastrado como contribuinte na UF",
				"297 Rejeição: Assinatura difere do calculado", "420 Rejeição: Cancelamento para NF-e já cancelada",
				"491 Rejeição: O tpEvento informado inválido", "494 Rejeição: Chave de Acesso inexistente",
				"502 Rejeição: Erro na Chave de Acesso - Campo Id não corresponde à concatenação dos campos correspondentes",
				"573 Rejeição: Duplicidade de Evento" }) {
			MOTIVOS.put(m.substring(0, 3), m.substring(4));
		}
	}

	/** What one environment (1 production, 2 homologation) has received. */
	private static class Base {
		final Map<String, Nota> notas = new HashMap<String, Nota>();
		final Map<String, String[]> lotes = new HashMap<String, String[]>(); // nRec -> cUF, protNFe...
		final Set<String> emProcessamento = new HashSet<String>(); // nRec of lots not queried yet
		final List<String[]> inutilizadas = new ArrayList<String[]>(); // CNPJ, mod, serie, nNFIni, nNFFin
		final List<Dpec> dpecs = new ArrayList<Dpec>();
		final List<String> dfe = new ArrayList<String>(); // nfeProc and procEventoNFe as stored (NSU = position + 1)
	}

	private static class Nota {
		String nProt, nRec, protNFe, retCancNFe; // nProt null: known only by an event (EPEC)
		boolean cancelada;
		final List<String> eventos = new ArrayList<String>(); // procEventoNFe
		final Map<String, Integer> ultimaSeq = new HashMap<String, Integer>(); // tpEvento -> nSeqEvento
	}

	private static class Dpec {
		String nReg, envDPEC, retDPEC;
		final Set<String> chaves = new HashSet<String>();
	}

	/**
	 * Both environments are kept only in this object's memory, so a new NFeServicos starts with no
	 * notes, lots, ranges or DPEC. The real services keep what they received.
	 */
	private final Base[] bases = { new Base(), new Base() };
	private final List<String[]> contribuintes; // CNPJ|CPF, IE, UF, cSit, indCredNFe, indCredCTe, xNome
	private final Map<String, String> suframa = new HashMap<String, String>(); // "CNPJ;inscSuf" -> situacao
	private long seq;

	NFeServicos() throws IOException {
		contribuintes = SefazStandIn.linhas("contribuintes.txt");
		for (String[] l : SefazStandIn.linhas("suframa.txt")) {
			suframa.put(l[0] + ";" + l[1], l[2]);
		}
	}

	private Base base(Pedido p) {
		return bases["1".equals(p.tpAmb) ? 0 : 1];
	}

	/** A new 15-digit number: the given start, then the sequence. */
	private String numero(String inicio) {
		return inicio + String.format("%0" + (15 - inicio.length()) + "d", ++seq);
	}

	private String protocolo(String uf) {
		return numero("1" + (uf != null && uf.matches("\\d\\d") ? uf : "91") + agora().substring(2, 4));
	}

	private static String doc(String nome, String versao, String conteudo) {
		return "<" + nome + " xmlns=\"" + SefazStandIn.NS_NFE + "\" versao=\"" + esc(versao) + "\">" + conteudo + "</" + nome + ">";
	}

	private static String stat(String cStat) {
		return tag("cStat", cStat) + tag("xMotivo", MOTIVOS.get(cStat));
	}

	private static String amb(Pedido p) {
		return tag("tpAmb", p.tpAmb) + tag("verAplic", VER_APLIC);
	}

	private static String id(String nProt) {
		return nProt == null ? "" : " Id=\"ID" + nProt + "\"";
	}

	private static String ufDaChave(String chave) {
		return chave != null && chave.matches("\\d{44}") ? chave.substring(0, 2) : null;
	}

	private static boolean v3(Pedido p) {
		return p.versao().compareTo("3.10") >= 0;
	}

	/** 252 when the document's tpAmb is not the URL's, 226 when its cUF is unknown or not the header's. */
	private static String ambienteUF(Pedido p, String tpAmb, String cUF) {
		if (!p.tpAmb.equals(tpAmb)) {
			return "252";
		}
		return UFS.containsKey(cUF) && (p.cUF == null || p.cUF.equals(cUF)) ? null : "226";
	}

	String status(Pedido p) {
		String cUF = txt(p.raiz, "cUF");
		String c = ambienteUF(p, txt(p.raiz, "tpAmb"), cUF);
		if (v3(p) && p.retNome.equals("nfeStatusServicoNF2Result") && ("41".equals(p.cUF) || p.wsdl.endsWith("/NfeStatusServico"))) {
			p.retNome = "nfeStatusServicoNFResult"; // PR's name in V3, and BA's (its NF-e service has no "2")
		}
		// tMed is fixed at 1 second here, while the real service reports its measured mean
		// response time.
		return doc("retConsStatServ", p.versao(), amb(p) + stat(c == null ? "107" : c) + tag("cUF", cUF) + tag("dhRecbto", agora())
				+ tag("tMed", "1"));
	}

	String lote(Pedido p) throws Exception {
		List<Element> nfes = filhos(p.raiz, "NFe");
		String cUF = p.cUF != null || nfes.isEmpty() ? p.cUF : txt(nfes.get(0), "infNFe/ide/cUF");
		String dh = agora();
		if (!UFS.containsKey(cUF)) {
			return doc("retEnviNFe", p.versao(), amb(p) + stat("226") + tag("cUF", cUF) + (v3(p) ? tag("dhRecbto", dh) : ""));
		}
		String nRec = numero(cUF + "1" + dh.substring(2, 4));
		StringBuilder prots = new StringBuilder();
		for (Element nfe : nfes) {
			prots.append(autorizar(p, nfe, nRec));
		}
		// This stub answers synchronously for a lot of any size. The real service accepts indSinc
		// 1 only for a lot holding a single NF-e.
		if (v3(p) && "1".equals(txt(p.raiz, "indSinc"))) {
			return doc("retEnviNFe", p.versao(), amb(p) + stat("104") + tag("cUF", cUF) + tag("dhRecbto", dh) + prots);
		}
		base(p).lotes.put(nRec, new String[] { cUF, prots.toString() });
		base(p).emProcessamento.add(nRec);
		return doc("retEnviNFe", p.versao(), amb(p) + stat("103") + tag("cUF", cUF) + (v3(p) ? tag("dhRecbto", dh) : "")
				+ "<infRec>" + tag("nRec", nRec) + (v3(p) ? "" : tag("dhRecbto", dh)) + tag("tMed", "1") + "</infRec>");
	}

	/** Authorizes or rejects one NFe of a lot and answers its protNFe. */
	private String autorizar(Pedido p, Element nfe, String nRec) throws Exception {
		Base b = base(p);
		Element inf = filho(nfe, "infNFe");
		String id = inf == null ? "" : inf.getAttribute("Id");
		String chave = id.startsWith("NFe") ? id.substring(3) : id, cUF = txt(inf, "ide/cUF");
		Nota n = b.notas.get(chave);
		String c = id.matches("NFe\\d{44}") ? assinatura(inf) : "225", extra = "";
		if (c == null) {
			c = ambienteUF(p, txt(inf, "ide/tpAmb"), cUF);
		}
		if (c == null && !chave.startsWith(cUF)) {
			c = "502";
		}
		if (c == null && n != null && n.nProt != null) {
			c = "204";
			extra = " [nRec:" + n.nRec + "]";
		}
		if (c == null && inutilizada(b, chave)) {
			c = "206";
		}
		String nProt = null;
		if (c == null) {
			c = "100";
			nProt = protocolo(cUF);
			if (n == null) {
				b.notas.put(chave, n = new Nota());
			}
			n.nProt = nProt;
			n.nRec = nRec;
			registrarEmitente(filho(inf, "emit"));
		}
		String prot = "<protNFe versao=\"" + esc(p.versao()) + "\"><infProt" + id(nProt) + ">" + amb(p) + tag("chNFe", chave)
				+ tag("dhRecbto", agora()) + tag("nProt", nProt) + tag("digVal", txt(filho(nfe, "Signature"), "SignedInfo/Reference/DigestValue"))
				+ tag("cStat", c) + tag("xMotivo", MOTIVOS.get(c) + extra) + "</infProt></protNFe>";
		if (nProt != null) {
			n.protNFe = prot;
			b.dfe.add("<nfeProc xmlns=\"" + SefazStandIn.NS_NFE + "\" versao=\"" + esc(p.versao()) + "\">" + xml(nfe) + prot + "</nfeProc>");
		}
		return prot;
	}

	private static boolean inutilizada(Base b, String chave) {
		int nNF = Integer.parseInt(chave.substring(25, 34));
		for (String[] i : b.inutilizadas) {
			if (i[0].equals(chave.substring(6, 20)) && i[1].equals(chave.substring(20, 22))
					&& Integer.parseInt(i[2]) == Integer.parseInt(chave.substring(22, 25))
					&& Integer.parseInt(i[3]) <= nNF && nNF <= Integer.parseInt(i[4])) {
				return true;
			}
		}
		return false;
	}

	private void registrarEmitente(Element emit) {
		String doc = txt(emit, "CNPJ") != null ? txt(emit, "CNPJ") : txt(emit, "CPF"), uf = txt(emit, "enderEmit/UF");
		if (doc == null || uf == null) {
			return;
		}
		// The registry grows here with each issuer of an authorized note whose CNPJ/CPF and UF
		// pair is not yet listed. Such an issuer gets the fixed values cSit 1, indCredNFe 1 and
		// indCredCTe 0 rather than data from a state registry. Later cadastro queries will find
		// it.
		for (String[] c : contribuintes) {
			if (c[0].equals(doc) && c[2].equals(uf)) {
				return;
			}
		}
		contribuintes.add(new String[] { doc, txt(emit, "IE"), uf, "1", "1", "0", txt(emit, "xNome") });
	}

	String recibo(Pedido p) {
		String nRec = txt(p.raiz, "nRec");
		String[] lote = base(p).lotes.get(nRec);
		if (p.retNome.equals("nfeRetAutorizacaoLoteResult") && "41".equals(p.cUF)) {
			p.retNome = "nfeRetAutorizacaoResult"; // PR's name in V3
		}
		String c = !p.tpAmb.equals(txt(p.raiz, "tpAmb")) ? "252" : lote == null ? "106"
				: base(p).emProcessamento.remove(nRec) ? "105" : "104"; // the first query finds the lot still in processing
		return doc("retConsReciNFe", p.versao(), amb(p) + tag("nRec", nRec) + stat(c) + tag("cUF", lote == null ? p.cUF : lote[0])
				+ (v3(p) ? tag("dhRecbto", agora()) : "") + (c.equals("104") ? lote[1] : ""));
	}

	String situacao(Pedido p) {
		String ch = txt(p.raiz, "chNFe");
		Nota n = base(p).notas.get(ch);
		if (v3(p) && p.retNome.equals("nfeConsultaNF2Result") && ("41".equals(p.cUF) || p.wsdl.endsWith("/NfeConsulta"))) {
			p.retNome = "nfeConsultaNFResult"; // PR's name in V3, and BA's
		}
		String c = !p.tpAmb.equals(txt(p.raiz, "tpAmb")) ? "252" : n == null || n.nProt == null ? "217" : n.cancelada ? "101" : "100";
		StringBuilder s = new StringBuilder(amb(p) + stat(c) + tag("cUF", ufDaChave(ch)) + (v3(p) ? tag("dhRecbto", agora()) : "")
				+ tag("chNFe", ch));
		if (n != null && !c.equals("252")) {
			s.append(n.protNFe == null ? "" : n.protNFe).append(n.retCancNFe == null ? "" : n.retCancNFe);
			for (String e : n.eventos) {
				s.append(e);
			}
		}
		return doc("retConsSitNFe", p.versao(), s.toString());
	}

	String inutilizar(Pedido p) {
		Base b = base(p);
		Element inf = filho(p.raiz, "infInut");
		String cUF = txt(inf, "cUF"), cnpj = txt(inf, "CNPJ") != null ? txt(inf, "CNPJ") : txt(inf, "CPF"), mod = txt(inf, "mod");
		String serie = txt(inf, "serie"), ini = txt(inf, "nNFIni"), fin = txt(inf, "nNFFin");
		if (v3(p) && p.retNome.equals("nfeInutilizacaoNF2Result") && ("41".equals(p.cUF) || p.wsdl.endsWith("/NfeInutilizacao"))) {
			p.retNome = "nfeInutilizacaoNFResult"; // PR's name in V3, and BA's
		}
		String c = assinatura(inf);
		if (c == null) {
			c = ambienteUF(p, txt(inf, "tpAmb"), cUF);
		}
		if (c == null) {
			int s = Integer.parseInt(serie), a = Integer.parseInt(ini), z = Integer.parseInt(fin);
			for (String[] i : b.inutilizadas) {
				if (i[0].equals(cnpj) && i[1].equals(mod) && Integer.parseInt(i[2]) == s
						&& Integer.parseInt(i[3]) <= z && a <= Integer.parseInt(i[4])) {
					c = "256";
				}
			}
			for (Map.Entry<String, Nota> e : b.notas.entrySet()) {
				String ch = e.getKey();
				int nNF = Integer.parseInt(ch.substring(25, 34));
				if (c == null && e.getValue().nProt != null && ch.substring(6, 20).equals(cnpj) && ch.substring(20, 22).equals(mod)
						&& Integer.parseInt(ch.substring(22, 25)) == s && a <= nNF && nNF <= z) {
					c = "241";
				}
			}
		}
		String nProt = null;
		if (c == null) {
			c = "102";
			nProt = protocolo(cUF);
			b.inutilizadas.add(new String[] { cnpj, mod, serie, ini, fin });
		}
		return doc("retInutNFe", p.versao(), "<infInut" + id(nProt) + ">" + amb(p) + stat(c) + tag("cUF", cUF) + tag("ano", txt(inf, "ano"))
				+ tag("CNPJ", txt(inf, "CNPJ")) + tag("CPF", txt(inf, "CPF")) + tag("mod", mod) + tag("serie", serie) + tag("nNFIni", ini)
				+ tag("nNFFin", fin) + tag("dhRecbto", agora()) + tag("nProt", nProt) + "</infInut>");
	}

	String cancelar(Pedido p) {
		Element inf = filho(p.raiz, "infCanc");
		String ch = txt(inf, "chNFe");
		Nota n = base(p).notas.get(ch);
		String c = assinatura(inf);
		if (c == null) {
			c = !p.tpAmb.equals(txt(inf, "tpAmb")) ? "252" : n == null || n.nProt == null ? "217" : n.cancelada ? "218"
					: !n.nProt.equals(txt(inf, "nProt")) ? "222" : null;
		}
		String nProt = c == null ? protocolo(ufDaChave(ch)) : null;
		String ret = doc("retCancNFe", p.versao(), "<infCanc" + id(nProt) + ">" + amb(p) + stat(c == null ? "101" : c)
				+ tag("cUF", ufDaChave(ch)) + tag("chNFe", ch) + tag("dhRecbto", agora()) + tag("nProt", nProt) + "</infCanc>");
		if (c == null) {
			n.cancelada = true;
			n.retCancNFe = ret;
		}
		return ret;
	}

	String evento(Pedido p) throws Exception {
		Base b = base(p);
		StringBuilder rets = new StringBuilder();
		String cOrgao = null;
		for (Element ev : filhos(p.raiz, "evento")) {
			Element inf = filho(ev, "infEvento");
			String ch = txt(inf, "chNFe"), tp = txt(inf, "tpEvento"), nSeq = txt(inf, "nSeqEvento");
			cOrgao = cOrgao == null ? txt(inf, "cOrgao") : cOrgao;
			Nota n = b.notas.get(ch);
			boolean autorizada = n != null && n.nProt != null;
			String c = assinatura(inf);
			if (c == null) {
				c = !p.tpAmb.equals(txt(inf, "tpAmb")) ? "252" : ufDaChave(ch) == null ? "225"
						: !Arrays.asList("110111", "110110", "110140", "210200", "210210", "210220", "210240").contains(tp) ? "491"
						: !tp.equals("110140") && !autorizada ? "494" : null;
			}
			if (c == null && tp.equals("110111")) {
				c = n.cancelada ? "420" : !n.nProt.equals(txt(inf, "detEvento/nProt")) ? "222" : null;
			}
			if (c == null && n != null && n.ultimaSeq.containsKey(tp) && Integer.parseInt(nSeq) <= n.ultimaSeq.get(tp)) {
				c = "573";
			}
			String nProt = c == null ? protocolo(txt(inf, "cOrgao")) : null;
			String ret = "<retEvento versao=\"" + esc(ev.getAttribute("versao")) + "\"><infEvento" + id(nProt) + ">" + amb(p)
					+ tag("cOrgao", txt(inf, "cOrgao")) + stat(c == null ? (autorizada ? "135" : "136") : c) + tag("chNFe", ch)
					+ tag("tpEvento", tp) + tag("xEvento", nProt == null ? null : txt(inf, "detEvento/descEvento")) + tag("nSeqEvento", nSeq)
					+ tag("dhRegEvento", agora()) + tag("nProt", nProt) + "</infEvento></retEvento>";
			if (nProt != null) {
				if (n == null) {
					b.notas.put(ch, n = new Nota());
				}
				n.ultimaSeq.put(tp, Integer.parseInt(nSeq));
				n.cancelada |= tp.equals("110111");
				n.eventos.add("<procEventoNFe xmlns=\"" + SefazStandIn.NS_NFE + "\" versao=\"" + esc(ev.getAttribute("versao")) + "\">" + xml(ev) + ret + "</procEventoNFe>");
				b.dfe.add(n.eventos.get(n.eventos.size() - 1));
			}
			rets.append(ret);
		}
		if ("91".equals(cOrgao) && p.retNome.equals("nfeResultMsg")) {
			p.retNome = "nfeRecepcaoEventoNFResult"; // what the national environment (AN) answers in V4
			if (String.valueOf(txt(p.raiz, "evento/infEvento/tpEvento")).startsWith("2102")) {
				p.retNome = "nfeRecepcaoEventoResult"; // the MD-e service's name
			}
		}
		return doc("retEnvEvento", p.versao(), tag("idLote", txt(p.raiz, "idLote")) + amb(p) + tag("cOrgao", cOrgao) + stat("128") + rets);
	}

	/** The authorized notes and registered events of an environment, in the order stored, for the AN distribution. */
	List<String> dfe(String tpAmb) {
		return bases["1".equals(tpAmb) ? 0 : 1].dfe;
	}

	/** Appends an infCad for each registry line of the UF matching the IE, or else the CNPJ/CPF; gives how many. */
	static int infCad(List<String[]> contribuintes, String uf, String ie, String doc, StringBuilder cads) {
		int achados = 0;
		for (String[] c : contribuintes) {
			if (c[2].equals(uf) && (ie != null ? ie.equals(c[1]) : c[0].equals(doc))) {
				achados++;
				cads.append("<infCad>" + tag("IE", c[1]) + tag(c[0].length() == 11 ? "CPF" : "CNPJ", c[0]) + tag("UF", c[2]) + tag("cSit", c[3])
						+ tag("indCredNFe", c[4]) + tag("indCredCTe", c[5]) + tag("xNome", c[6]) + "</infCad>");
			}
		}
		return achados;
	}

	String cadastro(Pedido p) {
		Element inf = filho(p.raiz, "infCons");
		String uf = txt(inf, "UF"), ie = txt(inf, "IE"), cnpj = txt(inf, "CNPJ"), cpf = txt(inf, "CPF"), cUF = null;
		StringBuilder cads = new StringBuilder();
		int achados = infCad(contribuintes, uf, ie, cnpj != null ? cnpj : cpf, cads);
		for (Map.Entry<String, String> e : UFS.entrySet()) {
			cUF = e.getValue().equals(uf) ? e.getKey() : cUF;
		}
		if ("23".equals(p.cUF) && p.retNome.equals("consultaCadastro2Result")) {
			p.retNome = "cadConsultaCadastro2Result"; // CE's name in V2/V3
		}
		String c = achados > 1 ? "112" : achados == 1 ? "111" : ie != null ? "261" : cpf != null ? "264" : "259";
		return doc("retConsCad", p.versao(), "<infCons>" + tag("verAplic", VER_APLIC) + stat(c) + tag("UF", uf) + tag("IE", ie)
				+ tag("CNPJ", cnpj) + tag("CPF", cpf) + tag("dhCons", agora()) + tag("cUF", cUF) + cads + "</infCons>");
	}

	String dpec(Pedido p) throws Exception {
		Element inf = filho(p.raiz, "infDPEC");
		String c = assinatura(inf);
		if (c == null) {
			c = ambienteUF(p, txt(inf, "ideDec/tpAmb"), txt(inf, "ideDec/cUF"));
		}
		Dpec d = new Dpec();
		d.nReg = c == null ? numero("9" + agora().substring(2, 4)) : null;
		String ret = doc("retDPEC", p.versao(), "<infDPECReg>" + amb(p) + stat(c == null ? "124" : c)
				+ (c == null ? tag("dhRegDPEC", agora()) : "") + tag("nRegDPEC", d.nReg) + "</infDPECReg>");
		if (c == null) {
			for (Element res : filhos(inf, "resNFe")) {
				d.chaves.add(txt(res, "chNFe"));
			}
			d.envDPEC = xml(p.raiz);
			d.retDPEC = ret;
			base(p).dpecs.add(d);
		}
		return ret;
	}

	String consultaDpec(Pedido p) {
		String ch = txt(p.raiz, "chNFe"), nReg = txt(p.raiz, "nRegDPEC");
		Dpec achado = null;
		for (Dpec d : base(p).dpecs) {
			achado = d.nReg.equals(nReg) || d.chaves.contains(ch) ? d : achado;
		}
		String c = !p.tpAmb.equals(txt(p.raiz, "tpAmb")) ? "252" : achado != null ? "125" : nReg != null ? "126" : "127";
		return doc("retConsDPEC", p.versao(), amb(p) + stat(c) + (c.equals("125") ? achado.envDPEC + achado.retDPEC : ""));
	}

	/** Renrivel consultarSituacaoInscCnpj: the situation of the CNPJ + inscricao SUFRAMA pair, in an Axis rpc/encoded answer. */
	String renrivel(Pedido p) {
		String sit = suframa.get(txt(p.raiz, "cnpj") + ";" + txt(p.raiz, "inscsuf"));
		String enc = "soap:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"";
		return "<ns1:consultarSituacaoInscCnpjResponse " + enc + " xmlns:ns1=\"http://consultas.ws.cadastro.fucapi.br\">"
				+ "<consultarSituacaoInscCnpjReturn href=\"#id0\"/></ns1:consultarSituacaoInscCnpjResponse>"
				+ "<multiRef id=\"id0\" soapenc:root=\"0\" " + enc + " xsi:type=\"xsd:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ esc(sit == null ? "INSCRICAO NAO CADASTRADA" : sit) + "</multiRef>";
	}
}
