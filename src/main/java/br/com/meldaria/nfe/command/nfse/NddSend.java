/*
 * Sends a required request XML, plus an optional data XML taken from param xmlDadosNdd, to the
 * send executor of the provider under the fixed code 90001 at its "ndd" endpoint. Unless
 * validarXml turns it off, the data XML is first validated against the provider's envLote schema.
 * Both documents then go through a WebServiceExecutor, and CommandUtil.buildServiceReturn builds
 * the result from the reply.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.SchemaInfo;

import com.meldaria.util.StringUtils;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class NddSend implements NFSeCommand {

	private static Logger log = Logger.getLogger(NddSend.class);

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		boolean validarXml = true;
		// getEmptyAsNull makes an empty string count as no data XML, so no validation runs and
		// nothing extra is sent.
		String xmlDados = StringUtils.getEmptyAsNull(param.get("xmlDadosNdd"));
		
		if (xml == null)
			throw new Exception("XML de envio da NFSe inv\u00e1lido ou n\u00e3o informado.");
		
		log.debug(xml);
		
		if (xmlDados != null)
			log.debug(xmlDados);
		
		final NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		int codigoMunicipio = 90001; // NDD
		
		if (param.containsKey("validarXml")) {
			validarXml = Boolean.parseBoolean(param.get("validarXml"));
		}
		
		// Only the data XML is validated; the main xml is never checked here.
		if (xmlDados != null && validarXml) {
			String nomeSchema = ProvedorNFSe.getNameSchema(codigoMunicipio, "envLote");
			SchemaInfo schemaInfoEnviNFe =  nfeWebServiceManager.getSchemaNFSe(nomeSchema);
			nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlDados.getBytes("UTF-8"));
		}

		String nomeProvedor = ProvedorNFSe.getNomeProvedor(codigoMunicipio);
		final NFSeExecutor nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor, "send");

		URL url = ProvedorNFSe.getInstance().getUrlWs(codigoMunicipio, empresaInfo.getTipoAmbiente(), "ndd");
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				// The invoker's header argument is passed on as the executor's header, so it fills
				// the header element when the executor defines getInputCabMsg.
				String xmlRet = nfseExecutor.executeWs(urlWs, xml, xmlCab);
				return xmlRet;
			}
		});
		String xmlRet = null;
		xmlRet = webServiceExecutor.callWs(url, xml, xmlDados);
		log.debug(xmlRet);
		NFeServiceReturn nfseServiceReturn = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
		return nfseServiceReturn;
	}
}
