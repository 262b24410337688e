/*
 * Queries the state service status for a company. It checks the XML's UF against the company's,
 * validates the unsigned query against the consStatServ schema, and sends it through the executor
 * built for "nfeStatusServicoNF". It returns raw XML or text, depending on RETURN_XML.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutorFactory;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Executa o serviço de status do servidor.
 */
public class NFeStatusServicoNF implements NFeCommand {
	private static Logger log = org.apache.log4j.Logger.getLogger(NFeStatusServicoNF.class.getName());
	
	public NFeStatusServicoNF() {
	}

	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String,String> param, String xml) throws Exception {
        Estado.validarCodigoUfXmlComParam(xml,empresaInfo.getUf());
        AssinadorNFe.setCurrent(empresaInfo.getCnpj());
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		final SchemaInfo schemaConsStatus = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "consStatServ");

		// o xml de consulta segue sem assinatura
		byte[] bytesXml = xml.getBytes("UTF-8");
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaConsStatus, bytesXml);
		URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "NfeStatusServico");
		
		final NFeExecutor executor = NFeExecutorFactory.getInstance().newNFSeExecutor("nfeStatusServicoNF");
        final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
        
	    // The invoker drops the header argument. Only the body, the schema version and the UF code
	    // reach the executor.
	    WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker(){
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
	        	String ret = executor.executeWs(urlWs, xml, schemaConsStatus.getVersao(), cUf); 
				return ret;
			}
		});
        
		// A header is built from the schema and passed to callWs, but the invoker above does not
		// forward it. The query is sent as the original String.
		String xmlRet = webServiceExecutor.callWs(urlWs, nfeWebServiceManager.buildCabecalho(schemaConsStatus),xml);

		return CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));

	}	
}
