/*
 * Queries the processing result of a submitted CT-e batch. execute requires tMed, validates the
 * query XML and calls the service through a WebServiceExecutor. Its invoker reports status 105 as
 * not finished, pausing 500 ms, and asks for an extra wait of tMed seconds. The final response is
 * returned as an NFeServiceReturn.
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

import com.meldaria.util.XMLUtils;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Consulta situação do lote de CT-e.
 */
public class CteRetRecepcaoCommand implements CteCommand {
	
	private static Logger log = Logger.getLogger(CteRetRecepcaoCommand.class);
	
	private final CteService cteService = CteService.CTE_RET_RECEPCAO;

	/**
	 * The cStat value that the invoker treats as a batch still being processed.
	 */
	private static final int LOTE_EM_PROCESSAMENTO = 105;

	private static final int LOTE_PROCESSADO = 104;

	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {

		// Default used when tMed is present but not an integer; for example "abc" keeps 3 seconds.
		int tempoMedioEspera = 3;
		String tMed = param.get("tMed");
		if (tMed != null && !tMed.isEmpty()) {
			try {
				tempoMedioEspera = Integer.parseInt(tMed);
			} catch (NumberFormatException e) {
			}

			log.debug("tMed= " + tempoMedioEspera);

			// Only logged; a large tMed still sets the wait, so 40 gives 40000 ms.
			if (tempoMedioEspera > 30) {
				log.debug("Tempo de resposta da SEFAZ muito alto !!!! " + tempoMedioEspera);
			}
			final int tempoMedioEsperaSefaz = tempoMedioEspera;

			NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();

			// The company's signer is selected by CNPJ before the header is built and the call is
			// made.
			AssinadorNFe.setCurrent(empresaInfo.getCnpj());

			SchemaInfo schema = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(),
					cteService.getSchema());

			// The header is passed to callWs as xmlCab, but this invoker's execute does not read
			// it.
			String cabecalhoXmlConsulta = nfeWebServiceManager.buildCabecalhoCte(schema);

			// The query XML is validated as received, with no signing step.
			nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schema, xml.getBytes("UTF-8"));

			log.debug(xml);

			URL urlWs = nfeWebServiceManager.getUrlEstadoCte(empresaInfo, cteService.getName());

			final NFeExecutor executor = CteExecutorFactory.getInstance().newCteExecutor(cteService.getName());
			final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());

			WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
				@Override
				public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
					return executor.executeWs(urlWs, xml, schema.getVersao(), cUf);
				}

				@Override
				public boolean verifyStatus(String xmlRetConsulta) throws Exception {
					// Any status other than 105, including 104, returns true; a response without a
					// numeric cStat makes extraiStatus throw.
					int status = extraiStatus(xmlRetConsulta);

					boolean loteEmProcessamento = status == LOTE_EM_PROCESSAMENTO;

					if (loteEmProcessamento) {
						// Dê uma folga para a sefaz antes de tentar de novo.
						Thread.sleep(500);
					}
					return !loteEmProcessamento;
				}

				@Override
				public int getExtraSleepTimeInMs() {
					return (tempoMedioEsperaSefaz * 1000);
				}
			});

			log.info("Iniciando consulta de processamento do serviço " + cteService.getName());

			long time = System.currentTimeMillis();

			String xmlRet = webServiceExecutor.callWs(urlWs, cabecalhoXmlConsulta, xml);

			time = System.currentTimeMillis() - time;

			log.info(cteService.getName() + " processado em " + time + " ms");
			NFeServiceReturn serviceReturn = CommandUtil.buildServiceReturn(xmlRet,
					param.containsKey("RETURN_XML"));

			return serviceReturn;
		} else {
			throw new Exception("Tempo médio de espera(tMed) e obrigatório.");
		}
	}

	/**
	 * Parses the response, reads the cStat text under the root and converts it with
	 * Integer.parseInt, so a missing or non-numeric value throws.
	 */
	public int extraiStatus(String xmlRetConsulta) throws Exception {

		Document retDoc = XMLUtils.buildDocumentFromString(xmlRetConsulta);
		Element rootElement = retDoc.getRootElement();
		String cStat = XMLUtils.SimpleXPath.getNodeText(rootElement, "/cStat");
		return Integer.parseInt(cStat);
	}
}
