/*
 * Runs the CTE_CONSULTA_CADASTRO service. The unsigned XML is validated against the
 * consultaCadastro2 schema for the company's document version. The state URL and executor are
 * looked up under the name "CteConsultaCadastro", and the body is posted through a
 * WebServiceExecutor. The reply is wrapped by CommandUtil, either raw or formatted depending on
 * RETURN_XML.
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

public class CteConsultaCadastroCommand implements CteCommand {

	private static Logger log = Logger.getLogger(CteConsultaCadastroCommand.class);
	
	/**
	 * The namespace, SOAP action and result element of this entry are empty; only its schema and
	 * name are read here.
	 */
	private final CteService cteService = CteService.CTE_CONSULTA_CADASTRO;
	
	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {

		
		// The signer is fetched, but its result is unused because the query is sent without a
		// signature.
		AssinadorNFe.getInstance( empresaInfo.getCnpj() );
		
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		
		SchemaInfo schema = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), cteService.getSchema());
		
		// Encodes as UTF-8.
		byte[] bytesXml = xml.getBytes("UTF-8");
		
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schema, bytesXml);
		
		URL urlWs = nfeWebServiceManager.getUrlEstadoCte(empresaInfo, cteService.getName());
		
		NFeExecutor executor = CteExecutorFactory.getInstance().newCteExecutor(cteService.getName());
		
		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
		
		// The anonymous invoker drops the header and forwards the body with the schema version and
		// the state code from cUf.
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				return executor.executeWs(urlWs, xml, schema.getVersao(), cUf);
			}
		});
		
        // The header is built from the same schema info that was used for validation.
        String cabecalhoXmlConsulta = nfeWebServiceManager.buildCabecalhoCte(schema);
		
		String xmlRet = webServiceExecutor.callWs(urlWs, cabecalhoXmlConsulta, xml);
		
		// With RETURN_XML present, the reply is kept raw; otherwise CommandUtil builds the
		// formatted return.
		NFeServiceReturn serviceReturn = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
		
		return serviceReturn;
		
	}

}
