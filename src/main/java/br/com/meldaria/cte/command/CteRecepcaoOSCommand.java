/*
 * Submits a single CT-e OS document to the state's web service. It checks the XML's state code
 * against the company's UF and enforces a 500000-byte limit both before and after signing. Signing
 * is skipped when xmlAssinado is "true"; the result is then validated against the schema and sent
 * to the CT-e executor through a WebServiceExecutor. The response is wrapped in an
 * NFeServiceReturn, with the signed XML attached when it was signed here, and appended as
 * extracted lines when RETURN_XML is absent.
 */
package br.com.meldaria.cte.command;

import br.com.meldaria.cte.CteCommand;
import br.com.meldaria.cte.CteService;
import br.com.meldaria.cte.executor.CteExecutorFactory;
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

public class CteRecepcaoOSCommand implements CteCommand {

	private static Logger log = Logger.getLogger(CteRecepcaoOSCommand.class);

	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {

		CteService cteService = CteService.CTE_RECEPCAO_OS;

		// Runs before signing, so a UF mismatch fails without paying for a signature.
		Estado.validarCodigoUfXmlComParam(xml, empresaInfo.getUf());

		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());

		boolean xmlJaAssinado = "true".equals(param.get("xmlAssinado"));

		byte[] xmlInBytes = xml.getBytes("UTF-8");
		
		int tamXmlAntesAssinatura = xmlInBytes.length;

		log.debug("tamanho antes de assinar: " + tamXmlAntesAssinatura);
		
		// Counts UTF-8 bytes, not characters: 500001 bytes throws, while exactly 500000 passes.
		if (tamXmlAntesAssinatura > 500000){
			throw new Exception("Tamanho (" + tamXmlAntesAssinatura + ") do xml excedeu o tamanho máximo permitido. Antes mesmo de ser assinado");
		}
		
		byte[] xmlSig = null;

		// Pre-signed input is sent exactly as received.
		if (xmlJaAssinado) {
			String xmlCteOS = new String(xmlInBytes, "UTF-8");
									
			xmlSig = xmlCteOS.getBytes("UTF-8");
		} else {
			InputStream input = new ByteArrayInputStream(xmlInBytes);
			
			xmlSig = nfeWebServiceManager.assinarCte(assinadorNFe, input);
			log.debug("tamanho depois de assinar: " + xmlSig.length);
		}

		log.debug("inicio[[[" + new String(xmlSig) + "]]]fim");
		
		// Checked again because signing adds content, so a document under the limit can exceed it
		// once signed.
		if (xmlSig.length > 500000){
			throw new Exception("Tamanho (" + xmlSig.length + ") do xml excedeu o tamanho máximo permitido.");
		}	

		SchemaInfo schema = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), cteService.getSchema());

		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schema, xmlSig);

		URL urlWs = nfeWebServiceManager.getUrlEstadoCte(empresaInfo, cteService.getName());

		final NFeExecutor executor = CteExecutorFactory.getInstance().newCteExecutor(cteService.getName());

		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());

		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				return executor.executeWs(urlWs, xml, schema.getVersao(), cUf);
			}
		});

		String xmlRet = webServiceExecutor.callWs(urlWs, new String(xmlSig, "UTF-8"));
			
		NFeServiceReturn nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
		// Pre-signed input is not echoed back in xmlSigned.
		if (!xmlJaAssinado) {
			nfeServiceReturn.setXmlSigned(xmlSig);
		}

		// Essa flag indica a necessidade de receber o xml assinado tambem, para
		// que nao entre numa tratativa de erro indevida.
		if (!param.containsKey("RETURN_XML")) {
			StringBuilder signedXmlList = CommandUtil.extraiXmlAssinado(xmlSig);

			nfeServiceReturn.getMgeFormatList().append('\n');
			nfeServiceReturn.getMgeFormatList().append(signedXmlList);

		}
		return nfeServiceReturn;
	}

}
