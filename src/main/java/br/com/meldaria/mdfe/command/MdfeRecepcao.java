/*
 * Sends an MDF-e document. It checks that the state code in the XML matches the company's UF and
 * enforces a 500000-byte limit before and after signing. It signs unless the caller marks the XML
 * as already signed, validates against enviMDFe, and posts to the state's MDFeRecepcao URL. The
 * signed bytes are attached to the result only when this class did the signing.
 */
package br.com.meldaria.mdfe.command;

import br.com.meldaria.mdfe.MdfeCommand;
import br.com.meldaria.mdfe.executor.MdfeExecutorFactory;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class MdfeRecepcao implements MdfeCommand {
	private static Logger log = Logger.getLogger(MdfeRecepcao.class.getName());

	/**
	 * param is a raw Map, so get returns Object; the "true".equals form below handles null and
	 * non-string values without throwing.
	 */
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map param, String xml) throws Exception {
		Estado.validarCodigoUfXmlComParam(xml, empresaInfo.getUf());
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
		// Only the exact lowercase string true counts; TRUE or a missing key means the XML is
		// signed here.
		boolean xmlJaAssinado = "true".equals(param.get("xmlAssinado"));
		byte[] xmlInBytes = xml.getBytes("UTF-8");
		// Size is the UTF-8 byte count, not the character count: a 10-character text with one ç is
		// 11 bytes.
		int tamXmlAntesAssinatura = xmlInBytes.length;
		log.debug("tamanho antes de assinar: " + tamXmlAntesAssinatura);
		validarTamXmlNaoAssinado(tamXmlAntesAssinatura);
		byte[] xmlSig = null;
		if (xmlJaAssinado) {
			String xmlLote = new String(xmlInBytes, "UTF-8");
			xmlSig = xmlLote.getBytes("UTF-8");
		} else {
			InputStream input = new ByteArrayInputStream(xmlInBytes);
			xmlSig = nfeWebServiceManager.assinarMDFe(assinadorNFe, input);
			log.debug("tamanho depois de assinar: " + xmlSig.length);
		}

		log.debug("inicio[[[" + new String(xmlSig) + "]]]" + "fim");
		// The limit is checked again because signing adds bytes. For example, 499000 bytes before
		// and 501000 after passes the first check and fails here, and the message reports 499000.
		validarTamMaxXmlSign(tamXmlAntesAssinatura, xmlSig);
		final SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "enviMDFe");
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaInfoEnviNFe, xmlSig);
		URL urlWs = nfeWebServiceManager.getUrlEstadoMdfe(empresaInfo, "MDFeRecepcao");
		final NFeExecutor executor = MdfeExecutorFactory.getInstance().newMdfeExecutor("mdfeRecepcao");
		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				return executor.executeWs(urlWs, xml, schemaInfoEnviNFe.getVersao(), cUf);
			}
		});

		// No header argument is given here, unlike the query commands.
		String xmlRet = webServiceExecutor.callWs(urlWs, new String(xmlSig, "UTF-8"));
		NFeServiceReturn nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRet,
				param.containsKey("RETURN_XML"));
		// For pre-signed input, any xmlSigned set by buildServiceReturn is not overwritten.
		if (!xmlJaAssinado) {
			nfeServiceReturn.setXmlSigned(xmlSig);
		}

		return nfeServiceReturn;
	}

	/**
	 * The comparison is strict, so exactly 500000 bytes passes.
	 */
	protected void validarTamMaxXmlSign(int tamXmlAntesAssinatura, byte[] xmlSig) throws Exception {
		if (xmlSig.length > 500000) {
			throw new Exception(
					"Tamanho (" + tamXmlAntesAssinatura + ") do xml excedeu o tamanho máximo permitido.");
		}
	}

	protected void validarTamXmlNaoAssinado(int tamXmlAntesAssinatura) throws Exception {
		if (tamXmlAntesAssinatura > 500000) {
			throw new Exception("Tamanho (" + tamXmlAntesAssinatura
					+ ") do xml excedeu o tamanho máximo permitido. Antes mesmo de ser assinado");
		}
	}
}
