/*
 * Queries the municipal NFS-e web service for the processing status of an RPS batch. execute reads
 * the municipality code from param and may sign the incoming XML with the company's certificate.
 * It may then validate the XML against that municipality's schema, and picks a provider-specific
 * NFSeExecutor and service URL. The call goes through a WebServiceExecutor whose anonymous invoker
 * both sends the request and, in verifyStatus, reports whether the reply still shows the batch in
 * processing. The final reply is wrapped in an NFeServiceReturn.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.SchemaInfo;

import com.meldaria.util.StringUtils;
import com.meldaria.util.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class ConsultaSituacaoLoteRps implements NFSeCommand {

	private static Logger log = Logger.getLogger(ConsultaSituacaoLoteRps.class);
	
	public NFeServiceReturn execute(final EmpresaInfo empresaInfo
			, Map<String, String> param, final String xml) throws Exception {
		// Each flag here is set by the mere presence of its key in param; the value stored under
		// the key is never read.
		boolean assinarDocXmlSemReferencia = param.containsKey("assinarDocXmlSemReferencia");
		boolean naoAssinar = param.containsKey("naoAssinar");
		boolean naoUsaCertificado = param.containsKey("naoUsaCertificado");
		boolean validarXml = true;
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		log.debug(xml);
		int codigoMunicipio = 0;
		// A missing key (parseInt(null)) and a non-numeric value both end in the same generic
		// exception.
		try {
			codigoMunicipio = Integer.parseInt(param.get("codigoMunicipio"));
		} catch (Exception e) {
			throw new Exception("Código do município não informado ou inválido.");
		}
		byte[] xmlSig = null;
		// Unsigned path: the XML is sent as given and schema validation is off by default. Unless
		// naoUsaCertificado is present, the company's certificate is still made current through
		// AssinadorNFe.setCurrent.
		if(naoAssinar) {
			xmlSig = xml.getBytes("UTF-8");
			validarXml = false;
			if (!naoUsaCertificado) {
				AssinadorNFe.setCurrent(empresaInfo.getCnpj());
			}
		} else {
			AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
			InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			// The municipality's configuration may name the element to sign; an empty value is
			// turned into null so it counts as not configured.
			String sigElemName = StringUtils.getEmptyAsNull(
					ProvedorNFSe.getParam(codigoMunicipio, "elementoConsultaSitLoteRpsAssinado"));
			// Signing without a reference falls back to the element "Prestador" when the
			// municipality names none.
			if (assinarDocXmlSemReferencia) {
				if (sigElemName == null) {
					xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, "Prestador");
				} else {
					xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, sigElemName);
				}
				log.debug("[" + new String(xmlSig) + "]");
			} else {
				// In referenced-signature mode with no configured element, the XML is sent
				// unsigned.
				if(sigElemName == null) {
					xmlSig = xml.getBytes("UTF-8");
				} else {
					xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input, sigElemName);
					log.debug("[" + new String(xmlSig) + "]");
				}
			}
		}
		// An explicit validarXml entry overrides both the default and the naoAssinar setting:
		// "true" (any case) enables validation, and any other value disables it.
		if (param.containsKey("validarXml")) {
			validarXml = Boolean.parseBoolean(param.get("validarXml"));
		}
		if (validarXml) {
			String nomeSchema = ProvedorNFSe.getNameSchema(codigoMunicipio, "consSitLoteEnvio");
			SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
			nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlSig);
		}
		String nomeProvedor = ProvedorNFSe.getNomeProvedor(codigoMunicipio);
		NFSeExecutor nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(
				nomeProvedor, "consultarSituacaoLoteRps");
		URL url = ProvedorNFSe.getInstance().getUrlWs(
				codigoMunicipio, empresaInfo.getTipoAmbiente(), "consultarSituacaoLoteRps");
		// Only one provider branch of verifyStatus runs, tested in this order: INFISC, then
		// Etransparencia, then Eel, then the default layout. These locals are final so the
		// anonymous invoker can capture them.
		final boolean isProvedorINFISC = param.containsKey("provedorInfisc");
		final boolean isProvedorEtransparencia = param.containsKey("provedorEtransparencia");
		final boolean isProvedorCoplan = param.containsKey("provedorCoplan");
		final boolean isProvedorEel = param.containsKey("provedorEel");
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			
	        // The header argument is ignored; only the body XML is forwarded to the provider
	        // executor.
	        public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				String xmlRet = nfseExecutor.executeWs(urlWs, xml);
				return xmlRet;
			}

			@Override
			public boolean verifyStatus(String xmlRetConsulta) throws Exception {
				boolean loteEmProcessamento = false;
				Element retConsElem = null;
				// A strict parse is tried first; if it throws, the reply is parsed again with the
				// second argument set to true.
				try {
					retConsElem = XMLUtils.buildDocumentFromString(xmlRetConsulta).getRootElement();
				} catch (Exception e) {
					retConsElem = XMLUtils.buildDocumentFromString(xmlRetConsulta, true).getRootElement();
				}
				// INFISC: a reply without <sit> counts as still processing, and any numeric value
				// other than 217 does too. A non-numeric value throws NumberFormatException.
				if(isProvedorINFISC) {
					Element sitElem = XMLUtils.getChild(retConsElem, "sit");
					if(sitElem != null) {
						String strSituacao = StringUtils.getEmptyAsNull(sitElem.getText());
						if(strSituacao == null) {
							throw new IllegalArgumentException("Conteúdo do elemento <sit> é inválido.");
						}
						int situacao = Integer.parseInt(strSituacao);
						loteEmProcessamento = situacao != 217;
					} else {
						loteEmProcessamento = true;
					}
				} else if (isProvedorEtransparencia) {
					// Etransparencia: PrtXSts is searched anywhere below the root and must exist.
					// Only the values 1 or 2 end processing.
					Element sitElem = XMLUtils.SimpleXPath.selectSingleNode(retConsElem, ".//PrtXSts");
					if(sitElem == null) {
						throw new IllegalStateException("Xml retornado pela consulta é inválido.");
					}
					String strSituacao = StringUtils.getEmptyAsNull(sitElem.getText());
					if(strSituacao == null) {
						throw new IllegalArgumentException("Conteúdo do elemento <PrtXSts> é inválido.");
					}
					int situacao = Integer.parseInt(strSituacao);
					loteEmProcessamento = situacao != 1 && situacao != 2;
				} else if (isProvedorEel) {
					// Eel: the trimmed text must be exactly "4" for the batch to count as
					// finished; any other value keeps it in processing.
					Element sitElem = XMLUtils.SimpleXPath.selectSingleNode(retConsElem, ".//situacaoLoteRps");
					if(sitElem == null) {
						throw new IllegalStateException("Xml retornado pela consulta é inválido.");
					}
					String situacao = StringUtils.getEmptyAsNull(sitElem.getText());
					if(situacao == null) {
						throw new IllegalArgumentException("Conteúdo do elemento <Situacao> é inválido.");
					}
					situacao = situacao.trim().toLowerCase();
					loteEmProcessamento = !"4".equals(situacao);
				} else {
					// Default layout: a Situacao element is read first, and ListaMensagemRetorno
					// is only consulted when Situacao is absent.
					Element sitElem = XMLUtils.SimpleXPath.selectSingleNode(retConsElem, ".//Situacao");
					Element mensagemElem = XMLUtils.SimpleXPath.selectSingleNode(retConsElem, ".//ListaMensagemRetorno");
					if(sitElem != null) {
						String situacao = StringUtils.getEmptyAsNull(sitElem.getText());
						if(situacao == null) {
							throw new IllegalArgumentException("Conteúdo do elemento <Situacao> é inválido.");
						}
						situacao = situacao.trim().toLowerCase();
						// Text longer than one character is matched against "n.o processado",
						// whose dot matches any character, so both "não processado" and "nao
						// processado" mark the batch as finished. A single character finishes it
						// only when it is "2", e.g. " 2 " trims to "2" and yields false.
						if (situacao.length() > 1) {
							Pattern p = Pattern.compile("n.o processado");
							Matcher m = p.matcher(situacao);
							loteEmProcessamento = !m.find();
						} else {
							loteEmProcessamento = !"2".equals(situacao);
						}
					} else if(mensagemElem != null) {
						loteEmProcessamento = mensagemElem != null;
					} else {
						throw new IllegalStateException("Xml retornado pela consulta é inválido.");
					}
				}
				return loteEmProcessamento;
			}

			@Override
			public int getExtraSleepTimeInMs() {
				// Extra wait handed to WebServiceExecutor: 5000 ms.
				return 5000;
			}
		});
		// The signed bytes are decoded back as UTF-8, matching the encoding used when they were
		// produced.
		String xmlRet = webServiceExecutor.callWs(url, new String(xmlSig, "UTF-8"));
		log.debug(xmlRet);
		// The presence of RETURN_XML is passed on so CommandUtil decides whether the raw reply is
		// kept in the result.
		NFeServiceReturn nfeServiceReturn = CommandUtil.buildServiceReturn(
				xmlRet, param.containsKey("RETURN_XML"));
		return nfeServiceReturn;
	}
	
	public interface NFSe {
		Object recepcionarLoteRps(Object obj);		
	}

}
