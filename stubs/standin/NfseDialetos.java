// Local stand-in for the municipal NFS-e web services whose documents are not ABRASF (São Paulo, Infisc,
// e-Transparência, EEL, NDD, SIGISS, SMARAPD, PublicSoft and the REST ones: Softplan, GIAP, IPM). Same work as the
// ABRASF model, on the same store, in each provider's own request and response shapes.
package standin;

import static standin.NfseAbrasf.cancelar;
import static standin.NfseAbrasf.emitir;
import static standin.NfseAbrasf.lote;
import static standin.NfseAbrasf.nota;
import static standin.NfseAbrasf.pendentes;
import static standin.NfseAbrasf.porRps;
import static standin.NfseAbrasf.processar;
import static standin.NfseAbrasf.receber;
import static standin.SefazStandIn.agora;
import static standin.SefazStandIn.descendente;
import static standin.SefazStandIn.esc;
import static standin.SefazStandIn.filho;
import static standin.SefazStandIn.filhos;
import static standin.SefazStandIn.tag;
import static standin.SefazStandIn.txt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;

import com.sun.net.httpserver.Headers;

import standin.NfseAbrasf.Base;
import standin.NfseAbrasf.Erro;
import standin.NfseAbrasf.Lote;
import standin.NfseAbrasf.Nota;
import standin.NfseAbrasf.Rps;
import standin.NfseStandIn.Dialeto;
import standin.NfseStandIn.Pedido;

class NfseDialetos {
	private final NfseStandIn servidor;
	private final Map<String, Dialeto> dialetos = new HashMap<String, Dialeto>();
	private final Map<String, String> sessoes = new HashMap<String, String>(); // EEL hash and Softplan token -> provider id
	private final Map<String, String> contas = new HashMap<String, String>(); // "provider;kind;id" -> secret (nfse-contas.txt)

	NfseDialetos(NfseStandIn servidor) throws IOException {
		this.servidor = servidor;
		for (String[] l : SefazStandIn.linhas("nfse-contas.txt")) {
			contas.put(l[0] + ";" + l[1] + ";" + l[2], l[3]);
		}
		dialetos.put("saopaulo", this::saoPaulo);
		dialetos.put("infisc", this::infisc);
		dialetos.put("etransparencia", this::etransparencia);
		dialetos.put("eel", this::eel);
		dialetos.put("sigiss", this::sigiss);
		dialetos.put("sigiss2", this::sigiss);
		dialetos.put("smarapd", this::smarapd);
		dialetos.put("ndd", p -> p.op.getLocalName().equals("GetGuid") ? UUID.randomUUID().toString() : NfseStandIn.abrasf(p));
		dialetos.put("genfe", p -> { // its V2 lot address answers with one NumeroLote/DataRecebimento/Rps/Protocolo group per RPS
			String r = NfseStandIn.abrasf(p);
			int i = r.indexOf("<Protocolo>");
			if (!p.recurso.equals("v2") || i < 0) {
				return r;
			}
			Lote l = p.base.lotes.get(r.substring(i + 11, r.indexOf("</Protocolo>")));
			StringBuilder s = new StringBuilder("<EnviarLoteRpsResposta>");
			for (Rps x : l.rps) {
				s.append(tag("NumeroLote", l.numero)).append(tag("DataRecebimento", l.data)).append(tag("Rps", x.numero)).append(tag("Protocolo", l.protocolo));
			}
			return s + "</EnviarLoteRpsResposta>";
		});
		dialetos.put("publicsoft", p -> { // the environment and the city come in SOAP headers
			if (txt(p.cabecalho, "codigoCidade") == null) {
				throw new IllegalArgumentException("Cabeçalho codigoCidade não informado");
			}
			p.base = servidor.base("true".equals(txt(p.cabecalho, "producao")) ? "prod" : "hom", p.provedor);
			return NfseStandIn.abrasf(p);
		});
	}

	Dialeto de(String provedor) {
		return dialetos.get(provedor);
	}

	/** The document sent as escaped text or CDATA in the child element of the operation. */
	private static Element texto(Element op, String filho) throws Exception {
		String s = txt(op, filho);
		if (s == null || !s.startsWith("<")) {
			throw new IllegalArgumentException("Documento não informado em " + filho);
		}
		return SefazStandIn.documento(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	private static Rps rps(String prestador, String im, String numero, String serie, String data) {
		Rps r = new Rps();
		r.prestador = prestador;
		r.im = im == null ? "" : im;
		r.numero = numero;
		r.serie = serie == null ? "" : serie;
		r.data = data;
		return r;
	}

	private static String lista(Erro e, String lista, String item, String codigo, String mensagem) {
		return "<" + lista + "><" + item + ">" + tag(codigo, e.codigo) + tag(mensagem, e.getMessage()) + "</" + item + "></" + lista + ">";
	}

	// ---- São Paulo: Pedido*/Retorno* in MensagemXML, processed at once ----

	private String saoPaulo(Pedido p) throws Exception {
		Element c = texto(p.op, "MensagemXML");
		String op = p.op.getLocalName(), cnpj = txt(c, "Cabecalho/CPFCNPJRemetente/CNPJ");
		String raiz = op.contains("Envio") ? "RetornoEnvioLoteRPS" : op.startsWith("Cancelamento") ? "RetornoCancelamentoNFe" : "RetornoConsulta";
		StringBuilder s = new StringBuilder();
		String info = "";
		try {
			if (op.contains("EnvioLoteRPS")) {
				List<Rps> lista = new ArrayList<Rps>();
				for (Element e : filhos(c, "RPS")) {
					lista.add(rps(cnpj, txt(e, "ChaveRPS/InscricaoPrestador"), txt(e, "ChaveRPS/NumeroRPS"), txt(e, "ChaveRPS/SerieRPS"), txt(e, "DataEmissao")));
				}
				if (lista.isEmpty() || NfseAbrasf.num(txt(c, "Cabecalho/QtdRPS")) != lista.size()) {
					throw new Erro("1055", "Quantidade de RPS informada difere da do lote");
				}
				List<Nota> notas = new ArrayList<Nota>();
				String numeroLote = "0";
				if (op.startsWith("Teste")) { // the test service checks the lot and keeps nothing
					for (Rps r : lista) {
						if (porRps(p.base, cnpj, r.numero, r.serie) != null) {
							throw new Erro("1205", "RPS já convertido: " + r.numero);
						}
					}
				} else {
					Lote l = receber(p.base, cnpj, null, lista);
					processar(p.base, l);
					if (l.erro != null) {
						throw l.erro;
					}
					notas = l.notas;
					numeroLote = l.protocolo;
				}
				info = "<InformacoesLote>" + tag("NumeroLote", numeroLote) + tag("InscricaoPrestador", lista.get(0).im) + "<CPFCNPJRemetente>"
						+ tag("CNPJ", cnpj) + "</CPFCNPJRemetente>" + tag("DataEnvioLote", agora()) + tag("QtdNotasProcessadas", "" + notas.size())
						+ "</InformacoesLote>";
				for (Nota n : notas) {
					s.append("<ChaveNFeRPS>").append(chaveNFe(n)).append(chaveRps(n)).append("</ChaveNFeRPS>");
				}
			} else if (op.startsWith("ConsultaLote")) {
				for (Nota n : lote(p.base, txt(c, "Cabecalho/NumeroLote"), cnpj).notas) {
					s.append(nfeSP(n));
				}
			} else {
				for (Element d : filhos(c, "Detalhe")) {
					Nota n = filho(d, "ChaveNFe") != null ? nota(p.base, cnpj, txt(d, "ChaveNFe/NumeroNFe"))
							: porRps(p.base, cnpj, txt(d, "ChaveRPS/NumeroRPS"), txt(d, "ChaveRPS/SerieRPS"));
					if (n == null) {
						throw new Erro("1205", "RPS não encontrado");
					}
					if (op.startsWith("Cancelamento")) {
						cancelar(n);
					} else {
						s.append(nfeSP(n));
					}
				}
			}
		} catch (Erro e) {
			return "<p1:" + raiz + " xmlns:p1=\"http://www.prefeitura.sp.gov.br/nfe\"><Cabecalho Versao=\"1\"><Sucesso>false</Sucesso></Cabecalho><Erro>"
					+ tag("Codigo", e.codigo) + tag("Descricao", e.getMessage()) + "</Erro></p1:" + raiz + ">";
		}
		return "<p1:" + raiz + " xmlns:p1=\"http://www.prefeitura.sp.gov.br/nfe\"><Cabecalho Versao=\"1\"><Sucesso>true</Sucesso>" + info
				+ "</Cabecalho>" + s + "</p1:" + raiz + ">";
	}

	private static String chaveNFe(Nota n) {
		return "<ChaveNFe>" + tag("InscricaoPrestador", n.rps.im) + tag("NumeroNFe", "" + n.numero) + tag("CodigoVerificacao", n.codigo) + "</ChaveNFe>";
	}

	private static String chaveRps(Nota n) {
		return "<ChaveRPS>" + tag("InscricaoPrestador", n.rps.im) + tag("SerieRPS", n.rps.serie) + tag("NumeroRPS", n.rps.numero) + "</ChaveRPS>";
	}

	private static String nfeSP(Nota n) {
		return "<NFe>" + chaveNFe(n) + tag("DataEmissaoNFe", n.data) + chaveRps(n) + tag("StatusNFe", n.cancelada == null ? "N" : "C")
				+ (n.cancelada == null ? "" : tag("DataCancelamento", n.cancelada)) + "</NFe>";
	}

	// ---- Infisc: envioLote / pedido* documents in <xml>; sit 217 = lot still in processing ----

	private String infisc(Pedido p) throws Exception {
		Element c = texto(p.op, "xml");
		String op = p.op.getLocalName(), cnpj = txt(c, "CNPJ"), r;
		if (!op.equals("enviarLoteNotas") && !op.equals("obterCriticaLote")) {
			pendentes(p.base);
		}
		try {
			switch (op) {
			case "enviarLoteNotas": {
				List<Rps> lista = new ArrayList<Rps>();
				for (Element e : filhos(c, "NFS-e")) {
					Element id = descendente(e, "Id");
					lista.add(rps(txt(e, "infNFSe/prest/CNPJ"), txt(e, "infNFSe/prest/IM"), txt(id, "nNFS-e"), txt(id, "serie"), txt(id, "dEmi")));
				}
				if (lista.isEmpty()) {
					throw new Erro("301", "Lote sem NFS-e");
				}
				Lote l = receber(p.base, cnpj, null, lista);
				return "<confirmaLote>" + tag("cLote", l.protocolo) + tag("sit", "100") + tag("mot", "Lote recebido") + tag("dhRecbto", l.data) + "</confirmaLote>";
			}
			case "obterCriticaLote":
			case "obterLoteNotaFiscal": {
				Lote l = lote(p.base, txt(c, "cLote"), cnpj);
				String sit = l.situacao == 2 ? "217" : null;
				pendentes(p.base);
				r = tag("cLote", l.protocolo) + (sit != null ? tag("sit", sit) + tag("mot", "Lote em processamento")
						: l.erro != null ? tag("sit", "310") + tag("mot", l.erro.getMessage()) : tag("sit", "100") + tag("mot", "Lote processado"));
				if (sit == null) {
					for (Nota n : l.notas) {
						r += nfseInfisc(n);
					}
				}
				break;
			}
			case "consultarNotaFiscal":
				r = tag("sit", "100") + nfseInfisc(porChave(p.base, cnpj, txt(c, "chvAcessoNFS-e")));
				break;
			case "cancelarNotaFiscal": {
				Nota n = porChave(p.base, cnpj, txt(c, "chvAcessoNFS-e"));
				cancelar(n);
				r = tag("sit", "100") + tag("chvAcessoNFS-e", n.codigo) + tag("dhCanc", n.cancelada);
				break;
			}
			case "inutilizacao": {
				String serie = txt(c, "serie"), ini = txt(c, "nIni"), fim = txt(c, "nFim");
				for (long i = NfseAbrasf.num(ini); i <= NfseAbrasf.num(fim) && i >= 0; i++) {
					if (porRps(p.base, cnpj, String.valueOf(i), serie) != null) {
						throw new Erro("320", "Número " + i + " da série " + serie + " já utilizado");
					}
				}
				p.base.inutilizadas.add(new String[] { cnpj, serie, ini, fim });
				r = tag("sit", "100") + tag("serie", serie) + tag("nIni", ini) + tag("nFim", fim) + tag("dhRecbto", agora());
				break;
			}
			default:
				throw new IllegalArgumentException("Operação desconhecida: " + op);
			}
		} catch (Erro e) {
			r = tag("sit", e.codigo.startsWith("E") ? "310" : e.codigo) + tag("mot", e.getMessage());
		}
		return "<res" + op.substring(0, 1).toUpperCase() + op.substring(1) + ">" + r + "</res" + op.substring(0, 1).toUpperCase() + op.substring(1) + ">";
	}

	private static Nota porChave(Base b, String cnpj, String chave) throws Erro {
		for (Nota n : b.notas) {
			if (n.codigo.equals(chave) && n.rps.prestador.equals(cnpj)) {
				return n;
			}
		}
		throw new Erro("302", "NFS-e não encontrada: " + chave);
	}

	private static String nfseInfisc(Nota n) {
		return "<NFS-e>" + tag("chvAcessoNFS-e", n.codigo) + tag("serie", n.rps.serie) + tag("nNFS-e", n.rps.numero) + tag("dEmi", n.rps.data)
				+ tag("sit", n.cancelada == null ? "1" : "2") + "</NFS-e>";
	}

	// ---- e-Transparência: GeneXus SDTs as the body; PrtXSts 1 = waiting, 3 = processed, 4 = processed with errors ----

	private String etransparencia(Pedido p) throws Exception {
		String op = p.op.getLocalName(), contribuinte = txt(descendente(p.op, "Login"), "CodigoContribuinte"), r;
		String raiz = op.equals("PROCESSARPS") ? "Sdt_processarpsout" : op.equals("CONSULTAPROTOCOLO") ? "Sdt_consultaprotocoloout"
				: op.equals("CONSULTANOTASPROTOCOLO") ? "Sdt_consultanotasprotocoloout" : "Sdt_retornocancelanfe";
		try {
			if (contribuinte == null) {
				throw new Erro("L1", "Login do contribuinte não informado");
			}
			if (!op.equals("PROCESSARPS") && !op.equals("CONSULTAPROTOCOLO")) {
				pendentes(p.base);
			}
			if (op.equals("PROCESSARPS")) {
				List<Rps> lista = new ArrayList<Rps>();
				for (Element e : filhos(descendente(p.op, "Reg20"), "Reg20Item")) {
					lista.add(rps(contribuinte, null, txt(e, "NumRps"), txt(e, "SerRps"), txt(e, "DtEmi")));
				}
				String qtd = txt(descendente(p.op, "Reg90"), "QtdRegNormal");
				if (lista.isEmpty() || qtd != null && NfseAbrasf.num(qtd) != lista.size()) {
					throw new Erro("R90", "Quantidade de RPS do Reg90 difere do Reg20");
				}
				r = tag("Retorno", "true") + tag("Protocolo", receber(p.base, contribuinte, null, lista).protocolo);
			} else if (op.equals("CANCELANOTAELETRONICA")) {
				Nota n = nota(p.base, contribuinte, txt(descendente(p.op, "Nota"), "NumeroNota"));
				cancelar(n);
				r = tag("Retorno", "true") + mensagens(new Erro("C0", "Nota " + n.numero + " cancelada"));
			} else {
				Lote l = lote(p.base, txt(descendente(p.op, "Protocolo"), ""), contribuinte);
				int antes = l.situacao;
				pendentes(p.base);
				r = tag("Retorno", "true") + tag("Protocolo", l.protocolo);
				if (op.equals("CONSULTAPROTOCOLO")) {
					r += tag("PrtXSts", antes == 2 ? "1" : l.erro == null ? "3" : "4") + (l.erro == null ? "" : mensagens(l.erro));
				} else {
					r += "<XML_Notas><Reg20>";
					for (Nota n : l.notas) {
						r += "<Reg20Item>" + tag("NumNf", "" + n.numero) + tag("CodVernf", n.codigo) + tag("SerRps", n.rps.serie) + tag("NumRps", n.rps.numero)
								+ tag("DtEmiNf", n.data) + tag("StsNf", n.cancelada == null ? "N" : "C") + "</Reg20Item>";
					}
					r += "</Reg20></XML_Notas>" + (l.erro == null ? "" : mensagens(l.erro));
				}
			}
		} catch (Erro e) {
			r = tag("Retorno", "false") + mensagens(e);
		}
		return "<" + raiz + " xmlns=\"NFe\">" + r + "</" + raiz + ">";
	}

	private static String mensagens(Erro e) {
		return lista(e, "Messages", "Message", "Id", "Description");
	}

	// ---- EEL: a session (autenticarContribuinte / finalizarSessao) and plain children; situacaoLoteRps 4 = in processing ----

	private String eel(Pedido p) throws Exception {
		String op = p.op.getLocalName(), prestador = txt(p.op, "identificacaoPrestador"), r;
		switch (op) {
		case "autenticarContribuinte":
			if (prestador == null || prestador.isEmpty() || txt(p.op, "senha") == null || txt(p.op, "senha").isEmpty()) {
				throw new IllegalArgumentException("Identificação ou senha não informada");
			}
			String hash = UUID.randomUUID().toString();
			sessoes.put(hash, prestador);
			return hash;
		case "finalizarSessao":
			return String.valueOf(sessoes.remove(txt(p.op, "hashIdentificador")) != null);
		}
		String raiz = "retorno" + op.replace("Envio", "");
		if (!op.equals("EnviarLoteRpsEnvio") && !op.startsWith("ConsultarSituacao")) {
			pendentes(p.base);
		}
		try {
			if (op.equals("EnviarLoteRpsEnvio")) {
				if (prestador == null || !prestador.equals(sessoes.get(txt(p.op, "hashIdentificador")))) {
					throw new Erro("S1", "Sessão não autenticada para o prestador " + prestador);
				}
				Element arquivo = texto(p.op, "arquivo"), lr = descendente(arquivo, "LoteRps");
				NfseAbrasf.assinaturas(arquivo);
				List<Rps> lista = new ArrayList<Rps>();
				for (Element e : filhos(filho(lr, "ListaRps"), "Rps")) {
					lista.add(NfseAbrasf.rps(e, prestador, txt(lr, "InscricaoMunicipal")));
				}
				if (lista.isEmpty() || !prestador.equals(NfseAbrasf.documento(lr))) {
					throw new Erro("L2", "Lote sem RPS ou de outro prestador");
				}
				Lote l = receber(p.base, prestador, txt(lr, "NumeroLote"), lista);
				r = tag("numeroProtocolo", l.protocolo) + tag("numeroLote", l.numero) + tag("dataRecebimento", l.data);
			} else if (op.equals("CancelarNfseEnvio")) {
				Nota n = nota(p.base, prestador, txt(p.op, "numeroNfse"));
				cancelar(n);
				r = tag("numeroNfse", "" + n.numero) + tag("dataCancelamento", n.cancelada);
			} else {
				Lote l = lote(p.base, txt(p.op, "numeroProtocolo"), prestador);
				int antes = l.situacao;
				pendentes(p.base);
				r = tag("numeroProtocolo", l.protocolo) + tag("situacaoLoteRps", antes == 2 && op.startsWith("ConsultarSituacao") ? "4" : l.erro == null ? "1" : "2");
				if (op.startsWith("ConsultarLote")) {
					r += "<notas>";
					for (Nota n : l.notas) {
						r += "<nota>" + tag("numeroNfse", "" + n.numero) + tag("codigoVerificacao", n.codigo) + tag("numeroRps", n.rps.numero)
								+ tag("serieRps", n.rps.serie) + tag("situacao", n.cancelada == null ? "normal" : "cancelada") + "</nota>";
					}
					r += "</notas>";
				}
				r += l.erro == null ? "" : lista(l.erro, "mensagens", "mensagem", "codigo", "descricao");
			}
		} catch (Erro e) {
			r = lista(e, "mensagens", "mensagem", "codigo", "descricao");
		}
		return "<" + raiz + ">" + r + "</" + raiz + ">";
	}

	// ---- SIGISS: the request is the body element, the answer is the body element ----

	private String sigiss(Pedido p) throws Exception {
		String op = p.op.getLocalName(), r = "";
		Element d = filho(p.op, null);
		try {
			if (txt(d, "senha") == null || txt(d, "cnpj") == null) {
				throw new Erro("1", "CNPJ ou senha do prestador não informado");
			}
			String cnpj = txt(d, "cnpj");
			if (op.equals("GerarNota")) {
				List<Rps> lista = new ArrayList<Rps>();
				lista.add(rps(cnpj, txt(d, "ccm"), txt(d, "rps_num"), txt(d, "rps_serie"), txt(d, "rps_ano") + "-" + txt(d, "rps_mes") + "-" + txt(d, "rps_dia")));
				r = retornoNota(emitir(p.base, lista).get(0));
			} else if (op.equals("CancelarNota")) {
				Nota n = nota(p.base, cnpj, txt(d, "nota"));
				cancelar(n);
				r = retornoNota(n);
			} else {
				Nota n = nota(p.base, cnpj, txt(p.op, "Nota"));
				r = "<DadosNota>" + tag("nota", "" + n.numero) + tag("sit", n.cancelada == null ? "Ativa" : "Cancelada") + tag("autenticidade", n.codigo)
						+ tag("rps_num", n.rps.numero) + tag("rps_serie", n.rps.serie) + tag("data_emissao", n.data) + "</DadosNota>";
			}
			r += "<DescricaoErros/>";
		} catch (Erro e) {
			r = (op.equals("ConsultarNotaPrestador") ? "" : "<RetornoNota><Resultado>0</Resultado></RetornoNota>")
					+ lista(e, "DescricaoErros", "item", "id", "DescricaoErro");
		}
		return "<ns1:" + op + "Response xmlns:ns1=\"urn:sigiss_ws\">" + r + "</ns1:" + op + "Response>";
	}

	private static String retornoNota(Nota n) {
		// The print link is a fixed localhost address built from the note number and verification
		// code, whereas a hosted service returns an address on its own server.
		return "<RetornoNota>" + tag("Resultado", "1") + tag("Nota", "" + n.numero) + tag("autenticidade", n.codigo)
				+ tag("LinkImpressao", "http://localhost/sigiss/nota?n=" + n.numero + "&c=" + n.codigo) + "</RetornoNota>";
	}

	// ---- SMARAPD: user, password hash and the nfd/recibo document in CDATA; the provider is its municipal registration ----

	private String smarapd(Pedido p) throws Exception {
		String op = p.op.getLocalName(), r;
		try {
			if (txt(p.op, "cpfUsuario") == null || txt(p.op, "hashSenha") == null) {
				throw new Erro("01", "Usuário ou senha não informado");
			}
			if (op.equals("nfdSaida")) {
				Lote l = lote(p.base, txt(texto(p.op, "recibo"), "codrecibo"), txt(p.op, "inscricaoMunicipal"));
				r = "<tbnfd>";
				for (Nota n : l.notas) {
					r += "<nfd>" + tag("numeronfd", "" + n.numero) + tag("codigoseguranca", n.codigo) + tag("numerorps", n.rps.numero)
							+ tag("situacaonf", n.cancelada == null ? "Normal" : "Cancelada") + "</nfd>";
				}
				r += "</tbnfd>";
			} else {
				Element nfd = texto(p.op, "nfd");
				if (op.equals("nfdEntradaCancelar")) {
					Nota n = nota(p.base, txt(nfd, "inscricaomunicipalemissor"), txt(nfd, "numeronf"));
					cancelar(n);
					r = "<retorno><nfdok numeronfd=\"" + n.numero + "\" situacao=\"Cancelada\" datacancelamento=\"" + n.cancelada + "\"/></retorno>";
				} else {
					List<Rps> lista = new ArrayList<Rps>();
					for (Element e : filhos(nfd, "nfd")) {
						lista.add(rps(txt(e, "inscricaomunicipalemissor"), txt(e, "inscricaomunicipalemissor"), txt(e, "numerorps"), txt(e, "serierps"),
								txt(e, "dataemissao")));
					}
					if (lista.isEmpty()) {
						throw new Erro("02", "Nenhuma nota no arquivo");
					}
					Lote l = receber(p.base, lista.get(0).prestador, null, lista);
					processar(p.base, l);
					if (l.erro != null) {
						throw l.erro;
					}
					r = "<recibo>" + tag("codrecibo", l.protocolo);
					for (Nota n : l.notas) {
						r += "<nfdok numeronfd=\"" + n.numero + "\" codigoseguranca=\"" + n.codigo + "\" numerorps=\"" + esc(n.rps.numero) + "\"/>";
					}
					r += "</recibo>";
				}
			}
		} catch (Erro e) {
			r = "<retorno>" + lista(e, "erros", "erro", "codigo", "descricao") + "</retorno>";
		}
		return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + r;
	}

	// ---- REST: Softplan (OAuth2 password grant, Bearer token), GIAP (access key), IPM (multipart form) ----

	/** Answers a REST call: {HTTP status, content type, body}. */
	String[] rest(String amb, String provedor, String recurso, Headers cabecalhos, byte[] corpo) {
		Base b = servidor.base(amb, provedor);
		String autorizacao = cabecalhos.getFirst("Authorization");
		try {
			if (provedor.equals("softplan") && recurso.equals("token")) {
				Map<String, String> f = form(new String(corpo, StandardCharsets.UTF_8));
				String basic = "Basic " + Base64.getEncoder().encodeToString((f.get("client_id") + ":" + f.get("client_secret")).getBytes(StandardCharsets.UTF_8));
				if (!"password".equals(f.get("grant_type")) || !f.getOrDefault("client_secret", "").equals(contas.get("softplan;client;" + f.get("client_id")))
						|| !f.getOrDefault("password", "").equals(contas.get("softplan;user;" + f.get("username"))) || autorizacao != null && !autorizacao.equals(basic)) {
					return new String[] { "400", "application/json", "{\"error\":\"invalid_grant\"}" };
				}
				String token = UUID.randomUUID().toString();
				sessoes.put(token, f.get("username"));
				// The `expires_in` of 3600 seconds is only reported here: the token stays in
				// `sessoes` until the process ends and is never refused for age. Under OAuth2,
				// `expires_in` gives the access token's lifetime, after which the authorization
				// server no longer accepts it.
				return new String[] { "200", "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":3600}" };
			}
			if (provedor.equals("ipmsistemas")) {
				return new String[] { "200", "text/xml; charset=utf-8", ipm(b, multipart(cabecalhos.getFirst("Content-Type"), corpo)) };
			}
			String prestador = provedor.equals("giap") ? autorizacao : autorizacao == null ? null : sessoes.get(autorizacao.replace("Bearer ", ""));
			if (prestador == null || prestador.isEmpty()) {
				return new String[] { "401", "application/xml; charset=utf-8", "<erro><codigo>401</codigo><mensagem>Acesso não autorizado</mensagem></erro>" };
			}
			Element c = SefazStandIn.documento(new ByteArrayInputStream(corpo)).getDocumentElement();
			return new String[] { "200", "application/xml; charset=utf-8", provedor.equals("giap") ? giap(b, prestador, c) : softplan(b, prestador, c) };
		} catch (Exception e) {
			return new String[] { "400", "application/xml; charset=utf-8", "<erro>" + tag("codigo", e instanceof Erro ? ((Erro) e).codigo : "400")
					+ tag("mensagem", String.valueOf(e.getMessage())) + "</erro>" };
		}
	}

	private static String softplan(Base b, String prestador, Element c) throws Erro {
		Nota n;
		if (c.getLocalName().equals("xmlCancelamentoNfpse")) {
			n = nota(b, prestador, txt(c, "nuNotaFiscal"));
			if (!n.codigo.equals(txt(c, "codigoVerificacao"))) {
				throw new Erro("E30", "Código de verificação não confere");
			}
			cancelar(n);
		} else {
			n = emitir(b, Collections.singletonList(rps(prestador, null, txt(c, "identificacao"), null, txt(c, "dataEmissao")))).get(0);
		}
		return "<xmlNfpse>" + tag("numeroSerie", "" + n.numero) + tag("codigoVerificacao", n.codigo) + tag("dataProcessamento", n.data)
				+ tag("identificacao", n.rps.numero) + tag("statusNFPSe", n.cancelada == null ? "EMITIDA" : "CANCELADA")
				+ (n.cancelada == null ? "" : tag("dataCancelamento", n.cancelada)) + "</xmlNfpse>";
	}

	private static String giap(Base b, String prestador, Element c) throws Erro {
		String r = "";
		try {
			List<Nota> notas = new ArrayList<Nota>();
			if (c.getLocalName().equals("nfe")) {
				List<Rps> lista = new ArrayList<Rps>();
				for (Element e : filhos(c, "notaFiscal")) {
					lista.add(rps(prestador, null, txt(e, "numeroRps"), txt(e, "serieRps"), txt(e, "dataEmissao")));
				}
				notas = emitir(b, lista);
			} else {
				notas.add(nota(b, prestador, txt(c, "numeroNota")));
				if (c.getLocalName().equals("cancelamento")) {
					cancelar(notas.get(0));
				}
			}
			for (Nota n : notas) {
				r += "<notaFiscal>" + tag("numeroNota", "" + n.numero) + tag("codigoVerificacao", n.codigo) + tag("numeroRps", n.rps.numero)
						+ tag("situacao", n.cancelada == null ? "Emitida" : "Cancelada") + "</notaFiscal>";
			}
		} catch (Erro e) {
			r = lista(e, "erros", "erro", "codigo", "mensagem");
		}
		return "<nfeResposta>" + r + "</nfeResposta>";
	}

	private static String ipm(Base b, Map<String, String> f) throws Exception {
		Element c = SefazStandIn.documento(new ByteArrayInputStream(f.getOrDefault("f1", "").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		String prestador = txt(c, "prestador/cpfcnpj");
		Nota n;
		try {
			if (f.get("senha") == null || f.get("cidade") == null || !f.getOrDefault("login", "").equals(prestador)) {
				throw new Erro("00060", "Usuário sem permissão para o prestador " + prestador);
			}
			if (filho(c, "pesquisa") != null) {
				n = txt(c, "pesquisa/numero") != null ? nota(b, prestador, txt(c, "pesquisa/numero")) : porChave(b, prestador, txt(c, "pesquisa/codigo_autenticidade"));
			} else if ("C".equals(txt(c, "nf/situacao"))) {
				n = nota(b, prestador, txt(c, "nf/numero"));
				cancelar(n);
			} else {
				n = emitir(b, Collections.singletonList(rps(prestador, null, txt(c, "rps/nro_recibo_provisorio"), txt(c, "rps/serie_recibo_provisorio"),
						txt(c, "rps/data_emissao_recibo_provisorio")))).get(0);
			}
		} catch (Erro e) {
			return "<retorno><mensagem>" + tag("codigo", e.codigo + " - " + e.getMessage()) + "</mensagem></retorno>";
		}
		return "<retorno><mensagem><codigo>00001 - Sucesso</codigo></mensagem>" + tag("numero_nfse", "" + n.numero) + tag("serie_nfse", "1")
				+ tag("data_nfse", n.data) + tag("situacao_codigo_nfse", n.cancelada == null ? "1" : "2")
				+ tag("situacao_descricao_nfse", n.cancelada == null ? "Emitida" : "Cancelada") + tag("cod_verificador_autenticidade", n.codigo)
				+ tag("nro_recibo_provisorio", n.rps.numero) + "</retorno>";
	}

	private static Map<String, String> form(String corpo) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		for (String par : corpo.split("&")) {
			String[] kv = par.split("=", 2);
			m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return m;
	}

	/** The fields of a multipart/form-data body by name (file parts by their field name too). */
	private static Map<String, String> multipart(String tipo, byte[] corpo) {
		Map<String, String> m = new HashMap<String, String>();
		String limite = "--" + (tipo == null ? "" : tipo.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		for (String parte : new String(corpo, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(limite))) {
			int i = parte.indexOf("\r\n\r\n"), n = parte.indexOf("name=\"");
			if (i > 0 && n > 0 && n < i) {
				String valor = parte.substring(i + 4, parte.endsWith("\r\n") ? parte.length() - 2 : parte.length());
				m.put(parte.substring(n + 6, parte.indexOf('"', n + 6)), new String(valor.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}
}
