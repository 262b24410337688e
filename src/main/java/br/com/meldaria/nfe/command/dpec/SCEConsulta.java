/*
 * Runs a DPEC query. It first validates the caller's XML against the consDPEC schema version 1.00
 * without signing it. It then looks up the company's SCEConsultaRFB URL, sends the XML through
 * ConsultaDPECExecutor, registers the signature filter and builds the service return from the
 * retConsDPEC reply.
 */
package br.com.meldaria.nfe.command.dpec;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeCommand;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.SchemaInfo;
import br.com.meldaria.nfe.util.XmlReturnFilter;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class SCEConsulta implements NFeCommand {

	private static Logger log = Logger.getLogger(SCEConsulta.class.getName());

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {

		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();

		// obtem instancia do assinador do DPEC
		AssinadorNFe.getInstance(empresaInfo.getCnpj());

		SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema("1.00", "consDPEC");
		// Validation runs before any network call, so an invalid request fails without reaching
		// the web service.
		nfeWebServiceManager.validarXml("1.00", schemaInfoEnviNFe, xml.getBytes("UTF-8"));

		URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "SCEConsultaRFB");
		DPECExecutor consultaDPECExecutor = new ConsultaDPECExecutor(urlWs);
		String xmlRet = consultaDPECExecutor.executeWs(xml);

		log.debug(xmlRet);

		// registra filtro pra remover a assinatura do xml de retorno
		XmlReturnFilter.registerElementFilter(SignatureElementFilter.getInstance());

		// Only the presence of the RETURN_XML key matters. A map holding RETURN_XML mapped to
		// "false" still passes true.
		return CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
	}

}
