/*
 * Handles a CT-e inutilização (CTE_INUTILIZACAO_CT) request. It first checks the state code inside
 * the XML against the company's UF. It then signs the XML, validates the signed bytes against the
 * inutCTe schema, and posts them to the state URL resolved under "CteInutilizacao". Unlike the
 * query commands, it sends the signed XML with no header. The reply becomes an NFeServiceReturn,
 * raw when RETURN_XML is present.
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

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class CteInutilizacaoCTCommand implements CteCommand {

	private static Logger log = Logger.getLogger(CteInutilizacaoCTCommand.class);
	
	private final CteService cteService = CteService.CTE_INUTILIZACAO_CT;
	
	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {

	    // This check runs first, before any signing or network call.
	    Estado.validarCodigoUfXmlComParam(xml, empresaInfo.getUf());
		
		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance( empresaInfo.getCnpj() );
		
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		
		// Encodes as UTF-8, the same charset used when the signed bytes are later decoded for
		// sending.
		InputStream input = new ByteArrayInputStream( xml.getBytes("UTF-8") );
		
		// Everything after this point works on the signed bytes, not the original xml string.
		byte[] xmlSig = nfeWebServiceManager.assinarInutilizacaoCteXml(assinadorNFe, input);

		SchemaInfo schema = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), cteService.getSchema());
		
		// Schema validation is applied to the signed document, so the signature element is part of
		// what gets validated.
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schema, xmlSig);
		
		URL urlWs = nfeWebServiceManager.getUrlEstadoCte(empresaInfo, cteService.getName());
		
		NFeExecutor executor = CteExecutorFactory.getInstance().newCteExecutor(cteService.getName());
		
		// The state code for cUf comes from the company's UF, the same UF already checked against
		// the XML above.
		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
		
		// The invoker ignores xmlCab, which matches the header-less callWs call below.
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				return executor.executeWs(urlWs, xml, schema.getVersao(), cUf);
			}
		});
		
		// na inutilizacao nao possui cabecalho
		String xmlRet = webServiceExecutor.callWs(urlWs, new String(xmlSig, "UTF-8"));
		
		// The reply is either raw or formatted, depending only on whether RETURN_XML is present.
		NFeServiceReturn serviceReturn = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
		
		return serviceReturn;
		
	}

}
