/*
 * Runs the NF-e distribution query for one company. It sets the current AssinadorNFe from the
 * company's CNPJ and validates the request XML against the schema for the company's document
 * version. It then resolves the endpoint for the company's state and sends the XML through an
 * executor made by MdeExecutorFactory. WebServiceExecutor drives the call through an anonymous
 * WebServiceInvoker that forwards to that executor with the schema version and state code.
 * CommandUtil wraps the raw response into the returned NFeServiceReturn.
 */
package br.com.meldaria.mde.command;

import br.com.meldaria.mde.MdeCommand;
import br.com.meldaria.mde.MdeServices;
import br.com.meldaria.mde.executor.MdeExecutorFactory;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.mde.MDeConsulta;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class DFeDistribuicao implements MdeCommand {
	
	private static Logger log = Logger.getLogger(MDeConsulta.class.getName());
	
	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		// Set before validation and the web service call, so every later step runs with this
		// company's CNPJ as current.
		AssinadorNFe.setCurrent(empresaInfo.getCnpj());
		final SchemaInfo schemaDistribuicao = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), MdeServices.DISTRIBUICAO_NF_DFE);
		// Validation runs on the UTF-8 bytes of the XML before the endpoint is resolved or the
		// executor is built.
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaDistribuicao, xml.getBytes("UTF-8"));
		URL urlWsRet = nfeWebServiceManager.getUrlEstadoMde(empresaInfo, MdeServices.DISTRIBUICAO_NF_DFE);
		final NFeExecutor executor = MdeExecutorFactory.getInstance().newMdeExecutor(MdeServices.DISTRIBUICAO_NF_DFE);
		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
		// The invoker ignores its header argument and forwards only URL and XML, adding the
		// captured schema version and cUf; those locals must be final to be captured here.
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				return executor.executeWs(urlWs, xml, schemaDistribuicao.getVersao(), cUf);
			}
		});
		log.info("Iniciando consulta MD-e...");
		log.debug(xml);
		long time = System.currentTimeMillis();
		// No SOAP header is sent for this service, and the invoker above ignores xmlCab anyway.
		String cabecalhoXmlConsulta = null;
		String xmlRetConsulta = webServiceExecutor.callWs(urlWsRet, cabecalhoXmlConsulta, xml);
		time = System.currentTimeMillis() - time;
		log.info("Consulta MD-e processada em "+time+" ms");
		// The flag is true whenever param has a RETURN_XML key, whatever its value.
		return CommandUtil.buildServiceReturn(xmlRetConsulta, param.containsKey("RETURN_XML"));
	}
}
