// Local stand-in for the municipal NFS-e web services: a municipality's store (lots, RPS, NFS-e) and its answers
// to the ABRASF documents (plus the DSF sequence and period queries). The real services cannot be reached from here.
package standin;

import static standin.SefazStandIn.agora;
import static standin.SefazStandIn.descendente;
import static standin.SefazStandIn.esc;
import static standin.SefazStandIn.filho;
import static standin.SefazStandIn.filhos;
import static standin.SefazStandIn.tag;
import static standin.SefazStandIn.txt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The municipality's work: lots received under a protocol, RPS turned into NFS-e, cancellation and substitution. */
class NfseAbrasf {

	/** A refusal of the municipality, with its code. */
	static class Erro extends Exception {
		final String codigo;

		Erro(String codigo, String mensagem) {
			super(mensagem);
			this.codigo = codigo;
		}
	}

	static class Rps {
		String numero, serie = "", tipo = "1", data, prestador, im = "", conteudo = "";
	}

	static class Nota {
		int numero;
		String codigo, data, cancelada;
		Integer substituta, substituida;
		Rps rps;
	}

	static class Lote {
		String protocolo, numero, prestador, data;
		int situacao = 2; // 2 not processed yet, 3 processed with error, 4 processed
		List<Rps> rps;
		List<Nota> notas = new ArrayList<Nota>();
		Erro erro;
	}

	/** One municipality (provider) in one environment. */
	static class Base {
		final Map<String, Lote> lotes = new LinkedHashMap<String, Lote>();
		final List<Nota> notas = new ArrayList<Nota>();
		final List<String[]> inutilizadas = new ArrayList<String[]>(); // prestador, serie, first, last
		long protocolo = 1000;
	}

	// ---- the store ----

	static Lote receber(Base b, String prestador, String numeroLote, List<Rps> rps) {
		Lote l = new Lote();
		l.protocolo = String.valueOf(++b.protocolo);
		l.numero = numeroLote;
		l.prestador = prestador;
		l.data = agora();
		l.rps = rps;
		b.lotes.put(l.protocolo, l);
		return l;
	}

	/** Turns the lot's RPS into NFS-e, all or none. */
	static void processar(Base b, Lote l) {
		if (l.situacao == 2) {
			try {
				l.notas = emitir(b, l.rps);
				l.situacao = 4;
			} catch (Erro e) {
				l.erro = e;
				l.situacao = 3;
			}
		}
	}

	/** Lots are processed by the first request after the one that brought them (a status query sees them pending once). */
	static void pendentes(Base b) {
		for (Lote l : b.lotes.values()) {
			processar(b, l);
		}
	}

	static Lote lote(Base b, String protocolo, String prestador) throws Erro {
		Lote l = b.lotes.get(protocolo);
		if (l == null || prestador != null && !prestador.equals(l.prestador)) {
			throw new Erro("E86", "Número do protocolo de recebimento informado inexistente: " + protocolo);
		}
		return l;
	}

	static List<Nota> emitir(Base b, List<Rps> lista) throws Erro {
		Set<String> vistos = new HashSet<String>();
		for (Rps r : lista) {
			if (r.numero == null || r.prestador == null) {
				throw new Erro("E11", "RPS sem número ou sem prestador");
			}
			if (!vistos.add(r.prestador + "|" + r.serie + "|" + r.numero) || porRps(b, r.prestador, r.numero, r.serie) != null) {
				throw new Erro("E10", "RPS já informado: número " + r.numero + " série " + r.serie);
			}
			for (String[] i : b.inutilizadas) {
				if (i[0].equals(r.prestador) && i[1].equals(r.serie) && num(r.numero) >= num(i[2]) && num(r.numero) <= num(i[3])) {
					throw new Erro("E12", "Numeração inutilizada: número " + r.numero + " série " + r.serie);
				}
			}
		}
		List<Nota> notas = new ArrayList<Nota>();
		for (Rps r : lista) {
			Nota n = new Nota();
			n.numero = b.notas.size() + 1;
			n.codigo = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
			n.data = agora();
			n.rps = r;
			b.notas.add(n);
			notas.add(n);
		}
		return notas;
	}

	static Nota porRps(Base b, String prestador, String numero, String serie) {
		for (Nota n : b.notas) {
			if (n.rps.prestador.equals(prestador) && num(n.rps.numero) == num(numero) && (serie == null || serie.equals(n.rps.serie))) {
				return n;
			}
		}
		return null;
	}

	static Nota nota(Base b, String prestador, String numero) throws Erro {
		for (Nota n : b.notas) {
			if (String.valueOf(n.numero).equals(numero) && (prestador == null || prestador.equals(n.rps.prestador))) {
				return n;
			}
		}
		throw new Erro("E78", "NFS-e inexistente: " + numero);
	}

	static void cancelar(Nota n) throws Erro {
		if (n.cancelada != null) {
			throw new Erro("E79", "NFS-e já cancelada: " + n.numero);
		}
		n.cancelada = agora();
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	// ---- ABRASF documents ----

	static final Set<String> RAIZES = new HashSet<String>(java.util.Arrays.asList("EnviarLoteRpsEnvio", "EnviarLoteRpsSincronoEnvio",
			"ConsultarSituacaoLoteRpsEnvio", "ConsultarLoteRpsEnvio", "ConsultarNfseRpsEnvio", "ConsultarNfsePorRpsEnvio", "ConsultarNfseEnvio",
			"ConsultarNfseFaixaEnvio", "ConsultarNfseServicoPrestadoEnvio", "ConsultarNfseServicoTomadoEnvio", "CancelarNfseEnvio", "GerarNfseEnvio",
			"SubstituirNfseEnvio", "ConsultaSeqRps", "ReqConsultaNotas"));

	/**
	 * Answers one ABRASF request document (c is its root, named so unless nome is given) with the response document; a test
	 * send (DSF's testeEnviar) checks the lot as it would be received and keeps nothing.
	 */
	static String atender(Base b, Element c, String nome, boolean teste) throws Exception {
		String raiz = nome != null ? nome : c.getLocalName(), ns = c.getNamespaceURI();
		if (!raiz.startsWith("EnviarLoteRps") && !raiz.startsWith("ConsultarSituacao")) {
			pendentes(b);
		}
		if (raiz.equals("ConsultaSeqRps") || raiz.equals("ReqConsultaNotas")) {
			return dsf(b, c);
		}
		String resposta = raiz.equals("ConsultarNfsePorRpsEnvio") ? "ConsultarNfseRpsResposta" : raiz.replace("Envio", "Resposta");
		String corpo;
		String prestador = documento(descendente(c, "Prestador"));
		try {
			assinaturas(c);
			switch (raiz) {
			case "EnviarLoteRpsEnvio":
			case "EnviarLoteRpsSincronoEnvio": {
				Element lr = descendente(c, "LoteRps");
				List<Element> lista = filhos(filho(lr, "ListaRps"), "Rps");
				if (lr == null || lista.isEmpty()) {
					throw new Erro("E3", "LoteRps sem RPS");
				}
				if (num(txt(lr, "QuantidadeRps")) != lista.size()) {
					throw new Erro("E69", "Quantidade de RPS informada (" + txt(lr, "QuantidadeRps") + ") difere da do lote (" + lista.size() + ")");
				}
				String doc = documento(lr);
				List<Rps> rps = new ArrayList<Rps>();
				for (Element e : lista) {
					rps.add(rps(e, doc, txt(lr, "InscricaoMunicipal")));
				}
				if (teste) { // its RPS are checked against a copy of the store
					Base copia = new Base();
					copia.notas.addAll(b.notas);
					copia.inutilizadas.addAll(b.inutilizadas);
					emitir(copia, rps);
					corpo = tag("NumeroLote", txt(lr, "NumeroLote")) + tag("DataRecebimento", agora());
					break;
				}
				Lote l = receber(b, doc, txt(lr, "NumeroLote"), rps);
				corpo = tag("NumeroLote", l.numero) + tag("DataRecebimento", l.data) + tag("Protocolo", l.protocolo);
				if (raiz.startsWith("EnviarLoteRpsSincrono")) {
					processar(b, l);
					corpo += l.situacao == 4 ? listaNfse(l.notas) : lista(l.erro);
				}
				break;
			}
			case "ConsultarSituacaoLoteRpsEnvio": {
				Lote l = lote(b, txt(c, "Protocolo"), prestador);
				corpo = tag("NumeroLote", l.numero) + tag("Situacao", String.valueOf(l.situacao));
				pendentes(b);
				break;
			}
			case "ConsultarLoteRpsEnvio": {
				Lote l = lote(b, txt(c, "Protocolo"), prestador);
				corpo = l.situacao == 4 ? listaNfse(l.notas) : tag("Situacao", "3") + lista(l.erro);
				break;
			}
			case "ConsultarNfseRpsEnvio":
			case "ConsultarNfsePorRpsEnvio": {
				Element id = descendente(c, "IdentificacaoRps");
				Nota n = porRps(b, prestador, txt(id, "Numero"), txt(id, "Serie"));
				if (n == null) {
					throw new Erro("E4", "RPS não encontrado: número " + txt(id, "Numero") + " série " + txt(id, "Serie"));
				}
				corpo = comp(n);
				break;
			}
			case "CancelarNfseEnvio": {
				Element id = descendente(c, "IdentificacaoNfse");
				Nota n = nota(b, documento(id), txt(id, "Numero"));
				cancelar(n);
				corpo = "<RetCancelamento><NfseCancelamento><Confirmacao>" + copia(descendente(c, "Pedido")) + tag("DataHora", n.cancelada)
						+ "</Confirmacao></NfseCancelamento></RetCancelamento>";
				break;
			}
			case "GerarNfseEnvio": {
				Element lr = descendente(c, "ListaRps");
				List<Rps> rps = new ArrayList<Rps>();
				for (Element e : lr != null ? filhos(lr, "Rps") : filhos(c, "Rps")) {
					rps.add(rps(e, documento(descendente(c, "LoteRps")), ""));
				}
				corpo = listaNfse(emitir(b, rps));
				break;
			}
			case "SubstituirNfseEnvio": {
				Element id = descendente(c, "IdentificacaoNfse");
				Nota velha = nota(b, documento(id), txt(id, "Numero"));
				if (velha.cancelada != null) {
					throw new Erro("E79", "NFS-e já cancelada: " + velha.numero);
				}
				List<Rps> rps = new ArrayList<Rps>();
				rps.add(rps(descendente(c, "Rps"), null, ""));
				Nota nova = emitir(b, rps).get(0);
				cancelar(velha);
				velha.substituta = nova.numero;
				nova.substituida = velha.numero;
				corpo = "<RetSubstituicao><NfseSubstituida>" + comp(velha) + "</NfseSubstituida><NfseSubstituidora>" + comp(nova)
						+ "</NfseSubstituidora></RetSubstituicao>";
				break;
			}
			default: { // the NFS-e queries: by number, range or issue period
				Element faixa = descendente(c, "Faixa");
				long ini = faixa != null ? num(txt(faixa, "NumeroNfseInicial")) : descendente(c, "NumeroNfse") != null ? num(txt(descendente(c, "NumeroNfse"), "")) : 0;
				long fim = faixa != null && txt(faixa, "NumeroNfseFinal") != null ? num(txt(faixa, "NumeroNfseFinal")) : ini > 0 ? ini : Long.MAX_VALUE;
				String de = txt(descendente(c, "DataInicial"), ""), ate = txt(descendente(c, "DataFinal"), "");
				List<Nota> achadas = new ArrayList<Nota>();
				for (Nota n : b.notas) {
					String dia = n.data.substring(0, 10);
					if (n.rps.prestador.equals(prestador) && n.numero >= ini && n.numero <= fim && (de == null || dia.compareTo(de) >= 0)
							&& (ate == null || dia.compareTo(ate) <= 0)) {
						achadas.add(n);
					}
				}
				if (achadas.isEmpty()) {
					throw new Erro("E180", "Nenhuma NFS-e encontrada para os critérios informados");
				}
				corpo = listaNfse(achadas);
			}
			}
		} catch (Erro e) {
			corpo = lista(e);
		}
		return "<" + resposta + (ns == null ? "" : " xmlns=\"" + ns + "\"") + ">" + corpo + "</" + resposta + ">";
	}

	/** Every signature of the request must hold over the element beside it that its reference names (the lot, RPS, cancellation...). */
	static void assinaturas(Element c) throws Erro {
		NodeList l = c.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
		for (int i = 0; i < l.getLength(); i++) {
			Element ref = descendente((Element) l.item(i), "Reference");
			for (Element e : filhos((Element) l.item(i).getParentNode(), null)) {
				if (e.hasAttribute("Id") && ref != null && ref.getAttribute("URI").equals("#" + e.getAttribute("Id")) && SefazStandIn.assinatura(e) != null) {
					throw new Erro("E515", "Assinatura inválida em " + e.getLocalName());
				}
			}
		}
	}

	/** An RPS of any ABRASF version: its identification, issue date, provider and the service and taker data. */
	static Rps rps(Element e, String prestador, String im) {
		Rps r = new Rps();
		Element id = descendente(e, "IdentificacaoRps");
		r.numero = txt(id, "Numero");
		r.serie = txt(id, "Serie") == null ? "" : txt(id, "Serie");
		r.tipo = txt(id, "Tipo");
		r.data = txt(descendente(e, "DataEmissao"), "");
		Element p = descendente(e, "Prestador");
		r.prestador = p != null ? documento(p) : prestador;
		r.im = p != null && txt(descendente(p, "InscricaoMunicipal"), "") != null ? txt(descendente(p, "InscricaoMunicipal"), "") : im;
		Element tomador = descendente(e, "Tomador");
		r.conteudo = copia(descendente(e, "Servico")) + copia(tomador != null ? tomador : descendente(e, "TomadorServico"));
		return r;
	}

	/** The CNPJ or CPF inside an identification element. */
	static String documento(Element e) {
		String d = txt(descendente(e, "Cnpj"), "");
		return d != null ? d : txt(descendente(e, "Cpf"), "");
	}

	static String comp(Nota n) {
		Rps r = n.rps;
		return "<CompNfse><Nfse><InfNfse Id=\"nfse" + n.numero + "\">" + tag("Numero", String.valueOf(n.numero)) + tag("CodigoVerificacao", n.codigo)
				+ tag("DataEmissao", n.data) + "<IdentificacaoRps>" + tag("Numero", r.numero) + tag("Serie", r.serie) + tag("Tipo", r.tipo)
				+ "</IdentificacaoRps>" + tag("DataEmissaoRps", r.data) + (n.substituida == null ? "" : tag("NfseSubstituida", "" + n.substituida))
				+ r.conteudo + "<PrestadorServico><IdentificacaoPrestador>" + tag(r.prestador.length() == 11 ? "Cpf" : "Cnpj", r.prestador)
				+ tag("InscricaoMunicipal", r.im) + "</IdentificacaoPrestador></PrestadorServico></InfNfse></Nfse>"
				+ (n.cancelada == null ? "" : "<NfseCancelamento><Confirmacao>" + tag("DataHora", n.cancelada) + "</Confirmacao></NfseCancelamento>")
				+ (n.substituta == null ? "" : "<NfseSubstituicao><SubstituicaoNfse>" + tag("NfseSubstituidora", "" + n.substituta)
						+ "</SubstituicaoNfse></NfseSubstituicao>")
				+ "</CompNfse>";
	}

	static String listaNfse(List<Nota> notas) {
		StringBuilder s = new StringBuilder("<ListaNfse>");
		for (Nota n : notas) {
			s.append(comp(n));
		}
		return s + "</ListaNfse>";
	}

	static String lista(Erro e) {
		return "<ListaMensagemRetorno><MensagemRetorno>" + tag("Codigo", e.codigo) + tag("Mensagem", e.getMessage())
				+ tag("Correcao", "Verifique os dados enviados.") + "</MensagemRetorno></ListaMensagemRetorno>";
	}

	/** An element written again in no namespace (the answer's own), text escaped. */
	static String copia(Element e) {
		if (e == null) {
			return "";
		}
		StringBuilder s = new StringBuilder("<" + e.getLocalName());
		NamedNodeMap atributos = e.getAttributes();
		for (int i = 0; i < atributos.getLength(); i++) {
			Attr a = (Attr) atributos.item(i);
			if (!a.getName().startsWith("xmlns")) {
				s.append(' ').append(a.getLocalName() != null ? a.getLocalName() : a.getName()).append("=\"").append(esc(a.getValue())).append('"');
			}
		}
		s.append('>');
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			s.append(n instanceof Element ? copia((Element) n) : n.getNodeType() == Node.TEXT_NODE ? esc(n.getNodeValue()) : "");
		}
		return s + "</" + e.getLocalName() + ">";
	}

	/** DSF layout: the last RPS number of a provider, and its notes of a period. */
	static String dsf(Base b, Element c) {
		String ns = c.getNamespaceURI(), prestador = txt(c, "Cabecalho/CPFCNPJRemetente");
		String raiz = c.getLocalName().equals("ConsultaSeqRps") ? "RetornoConsultaSeqRps" : "RetornoConsultaNotas";
		StringBuilder s = new StringBuilder("<ns1:" + raiz + " xmlns:ns1=\"" + (ns == null ? "" : ns) + "\"><Cabecalho>");
		try {
			assinaturas(c);
		} catch (Erro e) {
			return s + "<Sucesso>false</Sucesso></Cabecalho><Erros><Erro>" + tag("Codigo", e.codigo) + tag("Descricao", e.getMessage()) + "</Erro></Erros></ns1:" + raiz + ">";
		}
		if (raiz.equals("RetornoConsultaSeqRps")) {
			long ultimo = 0;
			for (Nota n : b.notas) {
				ultimo = n.rps.prestador.equals(prestador) ? Math.max(ultimo, num(n.rps.numero)) : ultimo;
			}
			s.append(tag("CodCid", txt(c, "Cabecalho/CodCid"))).append(tag("IMPrestador", txt(c, "Cabecalho/IMPrestador")))
					.append(tag("NroUltimoRps", String.valueOf(ultimo))).append(tag("SeriePrestacao", txt(c, "Cabecalho/SeriePrestacao"))).append("</Cabecalho>");
		} else {
			String de = txt(c, "Cabecalho/dtInicio"), ate = txt(c, "Cabecalho/dtFim");
			StringBuilder notas = new StringBuilder();
			for (Nota n : b.notas) {
				String dia = n.data.substring(0, 10);
				if (n.rps.prestador.equals(prestador) && dia.compareTo(de) >= 0 && dia.compareTo(ate) <= 0) {
					notas.append("<Nota>").append(tag("InscricaoMunicipalPrestador", n.rps.im)).append(tag("NumeroNota", "" + n.numero))
							.append(tag("CodigoVerificacao", n.codigo)).append(tag("DataEmissao", n.data)).append(tag("NumeroRPS", n.rps.numero))
							.append(tag("SerieRPS", n.rps.serie)).append(tag("SituacaoNF", n.cancelada == null ? "N" : "C")).append("</Nota>");
				}
			}
			s.append(tag("Sucesso", notas.length() > 0 ? "true" : "false")).append(tag("CPFCNPJRemetente", prestador)).append(tag("dtInicio", de))
					.append(tag("dtFim", ate)).append("</Cabecalho>").append(notas.length() > 0 ? "<Notas>" + notas + "</Notas>"
							: "<Erros><Erro><Codigo>E180</Codigo><Descricao>Nenhuma nota no período</Descricao></Erro></Erros>");
		}
		return s + "</ns1:" + raiz + ">";
	}
}
