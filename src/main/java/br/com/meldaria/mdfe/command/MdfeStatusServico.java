/*
 * Asks the state's MDF-e status service whether it is operating, given a consStatServMDFe request.
 * The request is checked against its schema and then sent through a WebServiceExecutor. That
 * executor's invoker passes the body, schema version and state code to the mdfeStatusServico
 * executor, and the reply becomes an NFeServiceReturn.
 */
package br.com.meldaria.mdfe.command;

import br.com.meldaria.mdfe.MdfeCommand;
import br.com.meldaria.mdfe.executor.MdfeExecutorFactory;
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

public class MdfeStatusServico implements MdfeCommand {

	private static Logger log = Logger.getLogger(MdfeStatusServico.class.getName());
	
	public NFeServiceReturn execute(final EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {

		// Makes the company's CNPJ current in AssinadorNFe before any service call.
		AssinadorNFe.setCurrent(empresaInfo.getCnpj());
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		final SchemaInfo schemaConsStatus = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "consStatServMDFe");
		final byte[] bytesXml = xml.getBytes("UTF-8");
		// A request that fails the consStatServMDFe schema stops the command before the URL is
		// looked up or anything is sent.
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaConsStatus, bytesXml);
		URL urlWs = nfeWebServiceManager.getUrlEstadoMdfe(empresaInfo, "MDFeStatusServico");

		final NFeExecutor executor = MdfeExecutorFactory.getInstance().newMdfeExecutor("mdfeStatusServico");
		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				// xmlCab is not forwarded; only the body goes to the executor.
				String ret = executor.executeWs(urlWs, xml, schemaConsStatus.getVersao(), cUf);
				return ret;
			}
		});
		String cabecalhoXml = nfeWebServiceManager.buildCabecalhoMdfe(schemaConsStatus);
		String xmlRet = webServiceExecutor.callWs(urlWs, cabecalhoXml, xml);

		// The presence of the RETURN_XML key, not its value, picks the return form.
		return CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));

	}
	
}
