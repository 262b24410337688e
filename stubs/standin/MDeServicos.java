// Local stand-in for the national environment (AN) services of the recipient: NF-e and CT-e distribution
// (DF-e), and the MD-e query of notes issued to a CNPJ and their download. It answers from the documents
// the other stand-in services keep.
package standin;

import static standin.SefazStandIn.agora;
import static standin.SefazStandIn.descendente;
import static standin.SefazStandIn.esc;
import static standin.SefazStandIn.filho;
import static standin.SefazStandIn.filhos;
import static standin.SefazStandIn.tag;
import static standin.SefazStandIn.txt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;

import org.w3c.dom.Element;

import standin.SefazStandIn.Pedido;

class MDeServicos {
	private static final String VER_APLIC = "AN-STANDIN-1.0";
	private static final int PAGINA = 50; // documents per answer
	private static final List<String> PARTES = Arrays.asList("emit", "dest", "rem", "exped", "receb", "toma", "toma4", "infEvento");
	private static final Map<String, String> MOTIVOS = new HashMap<String, String>();
	static {
		for (String m : new String[] { "137 Nenhum documento localizado", "138 Documento localizado", "139 Pedido de Download processado",
				"140 Download disponibilizado", "217 Rejeição: NF-e não consta na base de dados da SEFAZ",
				"252 Rejeição: Ambiente informado diverge do Ambiente de recebimento" }) {
			MOTIVOS.put(m.substring(0, 3), m.substring(4));
		}
	}

	/** A stored document: NSU (its position + 1 in the environment's sequence), key, root and the CNPJ/CPF of the note's parties. */
	private static class Doc {
		long nsu;
		String xml, chave;
		Element raiz;
		Set<String> partes;
	}

	private final Function<String, List<String>> nfes, ctes; // tpAmb -> documents in the order stored

	MDeServicos(Function<String, List<String>> nfes, Function<String, List<String>> ctes) {
		this.nfes = nfes;
		this.ctes = ctes;
	}

	String distNFe(Pedido p) throws Exception {
		return "<nfeDistDFeInteresseResponse xmlns=\"" + SefazStandIn.NS_NFE + "/wsdl/NFeDistribuicaoDFe\"><nfeDistDFeInteresseResult>"
				+ distribuir(p, nfes.apply(p.tpAmb), SefazStandIn.NS_NFE) + "</nfeDistDFeInteresseResult></nfeDistDFeInteresseResponse>";
	}

	String distCTe(Pedido p) throws Exception {
		String ns = "http://www.portalfiscal.inf.br/cte";
		return "<cteDistDFeInteresseResponse xmlns=\"" + ns + "/wsdl/CTeDistribuicaoDFe\"><cteDistDFeInteresseResult>"
				+ distribuir(p, ctes.apply(p.tpAmb), ns) + "</cteDistDFeInteresseResult></cteDistDFeInteresseResponse>";
	}

	/** distDFeInt: distNSU (the next page after ultNSU), consNSU (one NSU) or consChNFe (the note), of the documents the CNPJ/CPF is party to. */
	private String distribuir(Pedido p, List<String> xmls, String ns) throws Exception {
		String quem = txt(p.raiz, "CNPJ") != null ? txt(p.raiz, "CNPJ") : txt(p.raiz, "CPF");
		String ult = txt(p.raiz, "distNSU/ultNSU"), nsu = txt(p.raiz, "consNSU/NSU"), ch = txt(p.raiz, "consChNFe/chNFe");
		List<Doc> docs = documentos(xmls);
		long de = ult != null ? Long.parseLong(ult) : 0, ultimo = de;
		StringBuilder lote = new StringBuilder();
		int n = 0;
		for (Doc d : docs) {
			boolean quer = ult != null ? d.nsu > de : nsu != null ? d.nsu == Long.parseLong(nsu) : d.raiz.getLocalName().equals("nfeProc") && d.chave.equals(ch);
			if (quer && d.partes.contains(quem)) {
				if (n == PAGINA) {
					break;
				}
				n++;
				ultimo = d.nsu;
				// This stub sends every party the full nfeProc or cteProc. The real service sends
				// the recipient of an NF-e only a resNFe summary until that recipient manifests.
				lote.append(docZip(d));
			}
		}
		if (ult != null && n < PAGINA) {
			ultimo = Math.max(de, docs.size()); // all up to the last NSU was seen
		}
		String c = !p.tpAmb.equals(txt(p.raiz, "tpAmb")) ? "252" : n > 0 ? "138" : "137";
		return "<retDistDFeInt xmlns=\"" + ns + "\" versao=\"" + esc(p.versao()) + "\">" + amb(p) + stat(c) + tag("dhResp", agora())
				+ tag("ultNSU", String.format("%015d", ultimo)) + tag("maxNSU", String.format("%015d", docs.size()))
				+ (c.equals("138") ? "<loteDistDFeInt>" + lote + "</loteDistDFeInt>" : "") + "</retDistDFeInt>";
	}

	/** consNFeDest: summaries of the NF-e issued to the CNPJ after ultNSU, with their situation and the recipient's manifestation. */
	String consultaDest(Pedido p) throws Exception {
		String cnpj = txt(p.raiz, "CNPJ"), indNFe = txt(p.raiz, "indNFe"), indEmi = txt(p.raiz, "indEmi");
		long de = Long.parseLong(txt(p.raiz, "ultNSU")), ultimo = de;
		List<Doc> docs = documentos(nfes.apply(p.tpAmb));
		StringBuilder rets = new StringBuilder();
		int n = 0;
		boolean mais = false;
		for (Doc d : docs) {
			Element inf = descendente(d.raiz, "infNFe");
			if (d.nsu <= de || inf == null || !cnpj.equals(txt(inf, "dest/CNPJ"))) {
				continue;
			}
			String sitNFe = "1", sitConf = "0";
			for (Doc e : docs) {
				String tp = txt(descendente(e.raiz, "infEvento"), "tpEvento");
				if (tp != null && e.chave.equals(d.chave)) {
					int i = Arrays.asList("210200", "210220", "210240", "210210").indexOf(tp);
					sitNFe = tp.equals("110111") ? "3" : sitNFe;
					sitConf = i >= 0 ? String.valueOf(i + 1) : sitConf;
				}
			}
			if ("1".equals(indNFe) && sitConf.equals("1") || "2".equals(indNFe) && !sitConf.equals("0")
					|| "1".equals(indEmi) && d.chave.substring(6, 14).equals(cnpj.substring(0, 8))) {
				continue;
			}
			if (n == PAGINA) {
				mais = true;
				break;
			}
			n++;
			ultimo = d.nsu;
			Element emit = filho(inf, "emit"), prot = descendente(d.raiz, "infProt");
			rets.append("<ret><resNFe NSU=\"" + d.nsu + "\">" + tag("chNFe", d.chave) + tag("CNPJ", txt(emit, "CNPJ")) + tag("CPF", txt(emit, "CPF"))
					+ tag("xNome", txt(emit, "xNome")) + tag("IE", txt(emit, "IE")) + tag("dEmi", txt(inf, "ide/dhEmi") != null ? txt(inf, "ide/dhEmi")
					: txt(inf, "ide/dEmi")) + tag("tpNF", txt(inf, "ide/tpNF")) + tag("vNF", txt(inf, "total/ICMSTot/vNF"))
					+ tag("digVal", txt(prot, "digVal")) + tag("dhRecbto", txt(prot, "dhRecbto")) + tag("cSitNFe", sitNFe)
					+ tag("cSitConf", sitConf) + "</resNFe></ret>");
		}
		if (!mais) {
			ultimo = Math.max(de, docs.size());
		}
		String c = !p.tpAmb.equals(txt(p.raiz, "tpAmb")) ? "252" : n > 0 ? "138" : "137";
		return resposta("retConsNFeDest", p, c, tag("indCont", mais ? "1" : "0") + tag("ultNSU", String.valueOf(ultimo)) + rets);
	}

	/** downloadNFe: each asked note the CNPJ is party to, as its nfeProc. */
	String download(Pedido p) throws Exception {
		String cnpj = txt(p.raiz, "CNPJ");
		List<Doc> docs = documentos(nfes.apply(p.tpAmb));
		StringBuilder rets = new StringBuilder();
		for (Element ch : filhos(p.raiz, "chNFe")) {
			Doc achado = null;
			for (Doc d : docs) {
				// Any party to the note may download it here, and the recipient's manifestation is
				// not checked. The real downloadNFe requires that manifestation first.
				achado = d.raiz.getLocalName().equals("nfeProc") && d.chave.equals(ch.getTextContent().trim()) && d.partes.contains(cnpj) ? d : achado;
			}
			rets.append("<retNFe>" + tag("chNFe", ch.getTextContent().trim()) + stat(achado != null ? "140" : "217")
					+ (achado != null ? "<procNFe>" + achado.xml + "</procNFe>" : "") + "</retNFe>");
		}
		return resposta("retDownloadNFe", p, !p.tpAmb.equals(txt(p.raiz, "tpAmb")) ? "252" : "139", rets.toString());
	}

	/** Parses the stored documents; every document of a key shares the parties of them all and the issuer in the key. */
	private static List<Doc> documentos(List<String> xmls) throws Exception {
		List<Doc> l = new ArrayList<Doc>();
		Map<String, Set<String>> porChave = new HashMap<String, Set<String>>();
		for (String xml : xmls) {
			Doc d = new Doc();
			// NSU here counts over the environment's whole store, so one party sees gaps between
			// its documents. The real distribution numbers documents separately for each
			// interested CNPJ/CPF.
			d.nsu = l.size() + 1;
			d.xml = xml;
			d.raiz = SefazStandIn.documento(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			Element ch = descendente(d.raiz, "chNFe") != null ? descendente(d.raiz, "chNFe") : descendente(d.raiz, "chCTe");
			d.chave = ch == null ? "" : ch.getTextContent().trim();
			d.partes = porChave.get(d.chave);
			if (d.partes == null) {
				porChave.put(d.chave, d.partes = new HashSet<String>());
				d.partes.add(d.chave.length() == 44 ? d.chave.substring(6, 20) : "");
			}
			partes(d.raiz, d.partes);
			l.add(d);
		}
		return l;
	}

	private static void partes(Element e, Set<String> s) {
		for (Element f : filhos(e, null)) {
			if (PARTES.contains(f.getLocalName())) {
				s.add(txt(f, "CNPJ") != null ? txt(f, "CNPJ") : txt(f, "CPF"));
			}
			partes(f, s);
		}
	}

	private static String docZip(Doc d) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (GZIPOutputStream z = new GZIPOutputStream(b)) {
			z.write(d.xml.getBytes(StandardCharsets.UTF_8));
		}
		String nome = d.raiz.getLocalName().replace("nfeProc", "procNFe").replace("cteProc", "procCTe").replace("cteOSProc", "procCTeOS");
		return "<docZip NSU=\"" + String.format("%015d", d.nsu) + "\" schema=\"" + nome + "_v" + esc(d.raiz.getAttribute("versao")) + ".xsd\">"
				+ Base64.getEncoder().encodeToString(b.toByteArray()) + "</docZip>";
	}

	private static String resposta(String nome, Pedido p, String c, String conteudo) {
		return "<" + nome + " xmlns=\"" + SefazStandIn.NS_NFE + "\" versao=\"" + esc(p.versao()) + "\">" + amb(p) + stat(c)
				+ tag("dhResp", agora()) + conteudo + "</" + nome + ">";
	}

	private static String amb(Pedido p) {
		return tag("tpAmb", p.tpAmb) + tag("verAplic", VER_APLIC);
	}

	private static String stat(String c) {
		return tag("cStat", c) + tag("xMotivo", MOTIVOS.get(c));
	}
}
