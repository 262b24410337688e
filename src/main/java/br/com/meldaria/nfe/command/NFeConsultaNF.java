/*
 * Queries the status of one NF-e through the state's NfeConsultaNF web service. The request is
 * checked against the consSitNFe schema of the company's document version before the call, and
 * that schema supplies both the header and the version handed to the executor. The reply goes back
 * as raw XML when RETURN_XML is present, as MGE text from buildRetornoMGE when codEventoCanc is
 * "true", and through CommandUtil's default formatting otherwise. buildRetornoMGE tags event
 * entries by type so the two event kinds can be told apart in the flattened text.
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

import com.meldaria.util.XMLUtils;

import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class NFeConsultaNF implements NFeCommand {
    private static Logger log = Logger.getLogger(NFeConsultaNF.class.getName());

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, final String xml) throws Exception {
    	AssinadorNFe.getInstance(empresaInfo.getCnpj());
        NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
        SchemaInfo schemaCons = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "consSitNFe");
        byte[] bytesXml = xml.getBytes("UTF-8");
        nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaCons, bytesXml);
        URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "NfeConsultaNF");
        final NFeExecutor executor = NFeExecutorFactory.getInstance().newNFSeExecutor("nfeConsultaNF");
        final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
        WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
            @Override
            public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                // xmlCab is ignored here; the schema's version and the state code go to the
                // executor.
                return executor.executeWs(urlWs, xml, schemaCons.getVersao(), cUf);
            }
        });
        String xmlRet = webServiceExecutor.callWs(urlWs, nfeWebServiceManager.buildCabecalho(schemaCons), new String(xml));
        NFeServiceReturn nfeServiceReturn = null;

        // Only the presence of RETURN_XML counts; codEventoCanc is parsed with
        // Boolean.parseBoolean, so null or any text other than "true" in any case falls through to
        // the default branch.
        if (param.containsKey("RETURN_XML")) {
            nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRet, true);
        } else if (Boolean.parseBoolean(param.get("codEventoCanc"))) {
            nfeServiceReturn = new NFeServiceReturn(buildRetornoMGE(xmlRet));
        } else {
            nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRet, false);
        }
        return nfeServiceReturn;
    }

    @SuppressWarnings({ "rawtypes" })
	private StringBuilder buildRetornoMGE(String xmlRet) throws Exception {
        log.debug("criando retorno");
        // Event type codes, compared as exact strings against the tpEvento text.
        String tpEventoCancelamento = "110111";
        String tpEventoCCe = "110110";

        StringBuilder bufRet = new StringBuilder();
        Element retConsSitNFeElem = XMLUtils.buildDocumentFromString(xmlRet).getRootElement();
        CommandUtil.processElement(retConsSitNFeElem, bufRet, retConsSitNFeElem.getName());
        for (Iterator iterator = retConsSitNFeElem.getChildren().iterator(); iterator.hasNext(); ) {
            Element elem = (Element) iterator.next();
            String pathTag = retConsSitNFeElem.getName();
            // Only procEventoNFe children get a prefix, taken from the first tpEvento under
            // retEvento and infEvento; for example, with root retConsSitNFe and tpEvento 110111
            // the path becomes 110111.retConsSitNFe. Any other code, or no tpEvento at all, keeps
            // the plain root name.
            if ("procEventoNFe".equals(elem.getName())) {
                Element tpEventoElem = XMLUtils.SimpleXPath.selectSingleNode(elem, ".//retEvento//infEvento//tpEvento");
                if (tpEventoElem != null) {
                    if (tpEventoElem.getValue().equals(tpEventoCancelamento)) {
                        pathTag = tpEventoCancelamento + "." + pathTag;
                    } else if (tpEventoElem.getValue().equals(tpEventoCCe)) {
                        pathTag = tpEventoCCe + "." + pathTag;
                    }
                }
            }
            CommandUtil.processChild(elem, bufRet, pathTag);
        }

        log.debug("retorno criado");
        log.debug(bufRet.toString());

        return bufRet;
    }
}
