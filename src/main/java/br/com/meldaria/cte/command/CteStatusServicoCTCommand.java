/*
 * Runs the CT-e service-status query for one company. It sets the signer's current CNPJ, looks up
 * the schema for the company's document version and calls validarXml on the request bytes. It then
 * resolves the state's web service URL and picks an executor by service name. That executor is
 * wrapped in a WebServiceExecutor, and the reply XML is turned into an NFeServiceReturn.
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

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class CteStatusServicoCTCommand implements CteCommand {
	
	
	private static Logger log = Logger.getLogger(CteStatusServicoCTCommand.class);
	
	/**
	 * This fixed service constant supplies both the schema name and the service name used for the
	 * URL and executor lookups.
	 */
	private final CteService cteService = CteService.CTE_STATUS_SERVICO_CT;

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml)
			throws Exception {
		// Runs before every schema, URL or executor call in this method.
		AssinadorNFe.setCurrent(empresaInfo.getCnpj());
		
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		
		SchemaInfo schema = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), cteService.getSchema());
		// A null xml fails here with a NullPointerException, before any validation or network
		// call.
		byte[] bytesXml = xml.getBytes("UTF-8");

		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schema, bytesXml);
		URL urlWs = nfeWebServiceManager.getUrlEstadoCte(empresaInfo, cteService.getName());
		
		final NFeExecutor executor = CteExecutorFactory.getInstance().newCteExecutor(cteService.getName());
		// The state code comes from the company's UF and is captured by the invoker below along
		// with the executor and schema.
		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
		
		WebServiceExecutor webServiceExecutor  = new WebServiceExecutor(new WebServiceInvoker() {
			
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				// The executor gets only the body XML, the schema version and the state code.
				String ret = executor.executeWs(urlWs, xml, schema.getVersao(), cUf);
				return ret;
			}
			
		});
		//recuperando o cabecalho do xml de consulta do status do servico
		String cabecalhoXmlConsulta = nfeWebServiceManager.buildCabecalhoCte(schema);
		
		//executa o servico, possivelmente apos algumas tentativas
		String xmlRet = webServiceExecutor.callWs(urlWs, cabecalhoXmlConsulta, xml);
		
		// Only the presence of the RETURN_XML key matters, not its value; an empty string still
		// counts.
		NFeServiceReturn ret = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
		return ret;
		
	}

}
