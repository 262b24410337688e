/*
 * Sends an already built manifestation event lot to the state event reception service. The
 * company's AssinadorNFe is made current and the XML is validated against the version 1.00
 * nfeRecepcaoEvento schema. The state URL is then resolved and the executor posts the body, with
 * the call timed and logged.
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

public class MDeRecepcao implements NFeCommand {
	private static Logger log = Logger.getLogger(MDeRecepcao.class.getName());
	
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		final NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance(); 
		br.com.meldaria.nfe.AssinadorNFe.setCurrent(empresaInfo.getCnpj());

		// Unlike the query and download commands, no header is built from this schema; it serves
		// only for validation.
		SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema("1.00", "nfeRecepcaoEvento");
	
		nfeWebServiceManager.validarXml("1.00", schemaInfoEnviNFe, xml.getBytes("UTF-8"));   
		
		log.debug(xml);
    
		URL urlWsRet = nfeWebServiceManager.getUrlEstado(empresaInfo, "NfeRecepcaoEvento");
		
		final NFeExecutor executor = NFeExecutorFactory.getInstance().newNFSeExecutor("nfeRecepcaoEvento");
		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
		
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
	
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				// The invoker sends only the body, with message version "1.00" and the UF's
				// numeric code.
				return executor.executeWs(urlWs, xml, "1.00", cUf);
			}
		});
		
		log.info("Iniciando envio mde...");
		long time = System.currentTimeMillis();
		
		// This is the callWs form without a header argument, since no header was built for this
		// service.
		String xmlRetConsulta = webServiceExecutor.callWs(urlWsRet, xml);
		
		time = System.currentTimeMillis() - time;    
		log.info("SEFAZ processou o envio mde em " + time + " ms");
		
		// Presence of the RETURN_XML key alone sets the flag.
		return CommandUtil.buildServiceReturn(xmlRetConsulta, param.containsKey("RETURN_XML"));
		
	}
	
}
