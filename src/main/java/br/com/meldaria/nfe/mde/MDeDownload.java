/*
 * Requests the download of NF-e XML from the state web service and wraps the reply in a service
 * return. The request is validated against the version 1.00 nfeDownloadNF schema once the
 * company's AssinadorNFe is made current by CNPJ. The state URL for nfeDownloadNF is then resolved
 * and the call goes through the factory's nfeDownloadNF executor.
 */
package br.com.meldaria.nfe.mde;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeCommand;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutorFactory;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class MDeDownload implements NFeCommand {
	private static Logger log = Logger.getLogger(MDeDownload.class.getName());

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		final NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		br.com.meldaria.nfe.AssinadorNFe.setCurrent(empresaInfo.getCnpj());

		SchemaInfo schemaInfoConsReci = nfeWebServiceManager.getSchema("1.00", "nfeDownloadNF");
		// The header is built here and handed to callWs, but the invoker below does not use it.
		String cabecalhoXmlConsulta = nfeWebServiceManager.buildCabecalho(schemaInfoConsReci);

		nfeWebServiceManager.validarXml("1.00", schemaInfoConsReci, xml.getBytes("UTF-8"));

		log.debug(xml);

		URL urlWsRet = nfeWebServiceManager.getUrlEstado(empresaInfo, "nfeDownloadNF");

		final NFeExecutor executor = NFeExecutorFactory.getInstance().newNFSeExecutor("nfeDownloadNF");
		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());

		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				// The body goes out with message version "1.00" and the numeric state code taken
				// from the company's UF.
				return executor.executeWs(urlWs, xml, "1.00", cUf);
			}
		});

		log.info("Iniciando download dos XML...");
		// Only the web service call falls inside the timing, so the schema and URL lookups are not
		// counted.
		long time = System.currentTimeMillis();

		String xmlRetConsulta = webServiceExecutor.callWs(urlWsRet, cabecalhoXmlConsulta, xml);

		time = System.currentTimeMillis() - time;
		log.info("SEFAZ processou a consulta em " + time + " ms");

		// RETURN_XML only has to be present in param; its value is not read.
		return CommandUtil.buildServiceReturn(xmlRetConsulta, param.containsKey("RETURN_XML"));

	}

}
