/*
 * Queries a taxpayer registration through the state's NfeConsultaCadastro web service and shapes
 * the reply. The request is validated against the consCad schema of the company's document
 * version; if that lookup or the validation throws, the schema for VERSAO_DEFAULT_NFE is loaded
 * instead and the request is still sent. The reply is returned as raw XML, as flattened MGE text
 * from buildRetornoMGE, or through CommandUtil's default formatting, depending on the parameters.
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

public class NFeConsultaCadNF implements NFeCommand {
    /**
     * Fallback version, used only when the consCad lookup or validation for the company's own
     * version throws.
     */
    private String VERSAO_DEFAULT_NFE = "2.00";
    private static Logger log = Logger.getLogger(NFeConsultaCadNF.class.getName());

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, final String xml) throws Exception {
    	AssinadorNFe.getInstance(empresaInfo.getCnpj());
    	NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
    	SchemaInfo schemaCons = null;
    	byte[] bytesXml = xml.getBytes("UTF-8");
    	
        try {
            schemaCons = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "consCad");
            nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaCons, bytesXml);
        } catch (Exception e) {
            schemaCons = nfeWebServiceManager.getSchema(VERSAO_DEFAULT_NFE, "consCad");
        }
        URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "NfeConsultaCadastro");
        final NFeExecutor executor = NFeExecutorFactory.getInstance().newNFSeExecutor("nfeConsultaCadastro");
        final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
        WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
            @Override
            public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                // Unlike the consultation and cancellation commands, the company's document
                // version goes to the executor rather than the schema's; xmlCab is ignored.
                return executor.executeWs(urlWs, xml, empresaInfo.getVersaoDocumento() , cUf);
            }
        });
        // The header built from schemaCons is passed to callWs, but the invoker above does not
        // read it.
        String xmlRet = webServiceExecutor.callWs(urlWs, nfeWebServiceManager.buildCabecalho(schemaCons), new String(xml));
        NFeServiceReturn nfeServiceReturn = null;

        // RETURN_XML takes priority; codEventoCanc only counts when it parses as true, ignoring
        // case, and a missing value parses as false.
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

        StringBuilder bufRet = new StringBuilder();
        Element retConsCadNFeElem = XMLUtils.buildDocumentFromString(xmlRet).getRootElement();
        CommandUtil.processElement(retConsCadNFeElem, bufRet, retConsCadNFeElem.getName());
        for (Iterator iterator = retConsCadNFeElem.getChildren().iterator(); iterator.hasNext(); ) {
            Element elem = (Element) iterator.next();
            String pathTag = retConsCadNFeElem.getName();
            CommandUtil.processChild(elem, bufRet, pathTag);
        }

        log.debug("retorno criado");
        log.debug(bufRet.toString());

        return bufRet;
    }
}
