/*
 * Sends a CT-e event request to the state's event reception web service. The XML is signed unless
 * param xmlAssinado is "true", then validated against the service schema. It is posted through a
 * WebServiceExecutor whose invoker delegates to the CT-e executor with the schema version and the
 * numeric state code. The response becomes an NFeServiceReturn.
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

import com.meldaria.util.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class CteRecepcaoEventoCommand implements CteCommand {
	
	private static Logger log = Logger.getLogger(CteRecepcaoEventoCommand.class);
	
	private final CteService cteService = CteService.CTE_RECEPCAO_EVENTO;

	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());

		// Only the exact string "true" counts; any other value, or no value, means the event is
		// signed here.
		boolean xmlJaAssinado = "true".equals(param.get("xmlAssinado"));

		byte[] xmlInBytes = xml.getBytes("UTF-8");
		
		byte[] xmlSig = null;

		if (xmlJaAssinado) {
			xmlSig = xmlInBytes;
		} else {
			InputStream input = new ByteArrayInputStream(xmlInBytes);
			
			xmlSig = nfeWebServiceManager.assinarRecepcaoEventoCte(assinadorNFe, input);
			
			log.debug("tamanho depois de assinar: " + xmlSig.length);
		}

		log.debug(new String(xml));

		// Validation runs on the exact bytes that will be sent, signed or passed through, so a
		// schema error stops the command before any network call.
		SchemaInfo schema = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), cteService.getSchema());

		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schema, xmlSig);
				
		URL urlWs = nfeWebServiceManager.getUrlEstadoCte(empresaInfo, cteService.getName());

		final NFeExecutor executor = CteExecutorFactory.getInstance().newCteExecutor(cteService.getName());
		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());

		// The invoker ignores xmlCab; only the event XML, the schema version and the state code
		// reach the executor.
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				return executor.executeWs(urlWs, xml, schema.getVersao(), cUf);
			}
		});
		
		String xmlRet = webServiceExecutor.callWs(urlWs, new String(xmlSig, "UTF-8"));

		NFeServiceReturn ret = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
			
		// Without RETURN_XML the response must be or contain a <retEventoCTe>, or
		// an IllegalStateException is thrown; the element is appended as an "xmlretevento=" line.
		if (!param.containsKey("RETURN_XML")) {
			Document xmlDoc = XMLUtils.buildDocumentFromString(new String(xmlRet));
			Element retEventoElem = XMLUtils.SimpleXPath.selectSingleNode(xmlDoc.getRootElement(), "descendant-or-self::*[local-name()='retEventoCTe']");
			if (retEventoElem == null) { throw new IllegalStateException("Erro o extrair elemento <retEventoCTe> do xml retornado pela SEFAZ."); }
			
			ret.getMgeFormatList().append('\n');
			ret.getMgeFormatList().append("xmlretevento=").append(XMLUtils.elementToString(retEventoElem));
		} else {
			// With RETURN_XML, the raw response, not the signed request, is stored as the
			// xmlSigned bytes.
			try {
				ret.setXmlSigned(xmlRet.getBytes("UTF-8"));
			} catch (Exception e) {
				ret.setXmlSigned(xmlRet.getBytes("UTF-8"));
			}
		}

		return ret;
	}
}
