/*
 * Calls the getGuid executor of the provider registered for the fixed municipality code 90001, at
 * the "ndd" endpoint for the company's environment. The request is sent through a
 * WebServiceExecutor whose invoker passes no header of its own, so the executor supplies its own
 * header. There is no schema validation or signing step before the call. The executor's reply goes
 * into the result unparsed and is also stored for the socket caller.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Requests a GUID and wraps the raw response directly, without CommandUtil.buildServiceReturn, also
 * as the line GetGuidResult=... for the socket. The xml and param arguments are ignored.
 */
public class NddGetGuid implements NFSeCommand {

	private static Logger log = Logger.getLogger(NddGetGuid.class);

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		int codigoMunicipio = 90001;

		String nomeProvedor = ProvedorNFSe.getNomeProvedor(codigoMunicipio);
		final NFSeExecutor nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor, "getGuid");

		URL url = ProvedorNFSe.getInstance().getUrlWs(codigoMunicipio, empresaInfo.getTipoAmbiente(), "ndd");
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				String xmlRet = nfseExecutor.executeWs(urlWs, xml);
				return xmlRet;
			}
		});
		String xmlRet = null;
		
		// No request body is passed; the command sends nothing of its own beyond what the executor
		// builds.
		xmlRet = webServiceExecutor.callWs(url, null);
		log.debug(xmlRet);
		
		NFeServiceReturn nfseServiceReturn = new NFeServiceReturn(xmlRet);
		nfseServiceReturn.appendMgeFormatList("GetGuidResult=" + xmlRet);
		return nfseServiceReturn;
	}
}
