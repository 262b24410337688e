/*
 * Runs the CT-e distribution query for one company. It sets the current AssinadorNFe from the
 * company's CNPJ, validates the XML against the schema for the company's document version, and
 * resolves the CT-e endpoint for the company's state. The request goes through WebServiceExecutor
 * to an anonymous invoker, which calls an executor made by DFeCTeExecutorFactory with the schema
 * version and state code. CommandUtil then wraps the response into an NFeServiceReturn.
 */
package br.com.meldaria.mde.command;

import br.com.meldaria.mde.DFeCTeCommand;
import br.com.meldaria.mde.DFeCTeServices;
import br.com.meldaria.mde.executor.DFeCTeExecutorFactory;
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

public class DFeDistribuicaoCTe implements DFeCTeCommand {
	
	private static Logger log = Logger.getLogger(DFeDistribuicaoCTe.class.getName());
	
	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		// Set first, so validation, endpoint lookup and the call all run with this company's CNPJ
		// as current.
		AssinadorNFe.setCurrent(empresaInfo.getCnpj());
		final SchemaInfo schemaDistribuicao = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), DFeCTeServices.DISTRIBUICAO_CTE_DFE);
		// The XML is checked as UTF-8 bytes before any endpoint or executor is obtained.
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaDistribuicao, xml.getBytes("UTF-8"));
		URL urlWsRet = nfeWebServiceManager.getUrlEstadoDFeCTe(empresaInfo, DFeCTeServices.DISTRIBUICAO_CTE_DFE);
		final NFeExecutor executor = DFeCTeExecutorFactory.getInstance().newDFeCTeExecutor(DFeCTeServices.DISTRIBUICAO_CTE_DFE);
		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
		// Only URL and body XML reach the executor; the header argument is dropped, and schema
		// version and cUf come from the final locals captured here.
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				return executor.executeWs(urlWs, xml, schemaDistribuicao.getVersao(), cUf);
			}
		});
		log.info("Iniciando consulta DF-e para CT-e...");
		log.debug(xml);
		long time = System.currentTimeMillis();
		// The CT-e distribution call uses no SOAP header.
		String cabecalhoXmlConsulta = null;
		String xmlRetConsulta = webServiceExecutor.callWs(urlWsRet, cabecalhoXmlConsulta, xml);
		time = System.currentTimeMillis() - time;
		log.info("Consulta DF-e para CT-e processada em "+time+" ms");
		// Any RETURN_XML key in param, even with an empty value, makes the flag true.
		return CommandUtil.buildServiceReturn(xmlRetConsulta, param.containsKey("RETURN_XML"));
	}
}
