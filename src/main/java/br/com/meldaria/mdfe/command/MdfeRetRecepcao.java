/*
 * Asks the state's MDF-e service for the processing result of a submitted lote, given a
 * consReciMDFe request. execute reads the wait time tMed from param, checks the request against
 * its schema and finds the state's MDFeRetRecepcao URL. It then wraps the mdfeRetRecepcao executor
 * in a WebServiceInvoker and hands that to WebServiceExecutor. Through verifyStatus and
 * extraiStatus the invoker reports whether the reply's cStat still shows the lote in processing,
 * and it supplies the tMed wait in milliseconds.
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
import br.com.meldaria.nfe.util.Constants;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import com.meldaria.util.XMLUtils;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class MdfeRetRecepcao implements MdfeCommand{

	/**
	 * verifyStatus reads this cStat value as the lote still being processed.
	 */
	private static final int LOTE_EM_PROCESSAMENTO = 105;

	private static Logger log = Logger.getLogger(MdfeRetRecepcao.class.getName());

	public NFeServiceReturn execute(final EmpresaInfo empresaInfo,Map<String, String> param, String xml) throws Exception {
		int tempoMedioEspera = 3; // (segundos) Tempo Médio de Espera da SEFAZ
        tempoMedioEspera = validaTempoMedio(param, tempoMedioEspera);
		// This final copy is needed because the anonymous invoker below reads it in
		// getExtraSleepTimeInMs.
		final int tempoMedioEsperaSefaz = tempoMedioEspera;

		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		AssinadorNFe.setCurrent(empresaInfo.getCnpj());

		final SchemaInfo schemaInfoConsReci = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "consReciMDFe");
		String cabecalhoXmlConsulta = nfeWebServiceManager.buildCabecalhoMdfe(schemaInfoConsReci);
		// The request is checked against the consReciMDFe schema as UTF-8 bytes before any call is
		// made.
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaInfoConsReci, xml.getBytes("UTF-8"));
		log.debug(xml);
		URL urlWsRet = nfeWebServiceManager.getUrlEstadoMdfe(empresaInfo, "MDFeRetRecepcao");
		final NFeExecutor exe = MdfeExecutorFactory.getInstance().newMdfeExecutor("mdfeRetRecepcao");

		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
		WebServiceExecutor executor = new WebServiceExecutor(new WebServiceInvoker() {
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				// The header built above reaches this method as xmlCab, but only the body, the
				// schema version and the state code are passed on.
				return exe.executeWs(urlWs, xml, schemaInfoConsReci.getVersao(), cUf);
			}

			@Override
			/** Retorna true quando o lote nao esta mais em processamento*/
			public boolean verifyStatus(String xmlRetConsulta) throws Exception {
				int status = extraiStatus(xmlRetConsulta);
				boolean loteEmProcessamento = (status == LOTE_EM_PROCESSAMENTO);

				if (loteEmProcessamento) {
					// Waits half a second before reporting that the lote is still in processing.
					Thread.sleep(500);
				}

				return !loteEmProcessamento;
			}

			@Override
			public int getExtraSleepTimeInMs() {
				// tMed is in seconds, so a tMed of "5" gives 5000 ms.
				return tempoMedioEsperaSefaz * 1000;
			}
		});

		NFeServiceReturn nfeServiceReturn = null;

		log.info("Iniciando consulta de processamento de lote...");
		long time = System.currentTimeMillis();
		String xmlRetConsulta = executor.callWs(urlWsRet, cabecalhoXmlConsulta, xml);
		// The elapsed time covers the whole callWs call, including any waits it makes.
		time = System.currentTimeMillis() - time;
		log.info("SEFAZ processou o lote em " + time + " ms");

		// Only the presence of the RETURN_XML key matters, not its value.
		nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRetConsulta, param.containsKey("RETURN_XML"));

		return nfeServiceReturn;
	}

	/** Valida tempo medio de espera da SEFAZ*/
	protected int validaTempoMedio(Map<String, String> param, int tempoMedioEspera) throws Exception {
		// A missing or empty tMed stops the command, but a non-numeric one does not: the parse
		// error is dropped and the value passed in (3 from execute) is kept, so "abc" gives 3.
		String tMed = param.get("tMed");
        if (tMed == null || tMed.isEmpty()) {
            throw new Exception("Tempo médio de espera(tMed) e obrigatório.");
        }

        try {
            tempoMedioEspera = Integer.parseInt(tMed);
        } catch (NumberFormatException ex) {
            // Mantem o tempo padrão
        }
        log.debug("tMed= " + tempoMedioEspera);
        // Values above 30 are only logged and are still returned.
        if (tempoMedioEspera > 30) {
            log.debug("Tempo de resposta da SEFAZ muito auto !!!! " + tempoMedioEspera);
        }
		return tempoMedioEspera;
	}

	public int extraiStatus(String xmlRetConsulta) throws Exception {
		Document doc = XMLUtils.buildDocumentFromString(xmlRetConsulta);
		Element retConsElem = doc.getRootElement();
		// If the root has no cStat child in the MDF-e namespace, getChild returns null and getText
		// throws; a non-integer cStat fails in parseInt.
		Element cStatElem = retConsElem.getChild("cStat", Constants.NAMESPACE_MDFE);
		return Integer.parseInt(cStatElem.getText());
	}

}
