/*
 * Signs a number-range voiding request and sends it to the state's NfeInutilizacao web service,
 * returning CommandUtil's formatted reply. The state code inside the XML is checked against the
 * company's UF before signing. Each infInut element is signed, and the inutNFe schema is looked up
 * to supply the version handed to the executor; the signed bytes are sent as UTF-8 text.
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NFeInutilizacaoNF implements NFeCommand {
    private static Logger log = Logger.getLogger(NFeInutilizacaoNF.class.getName());

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map param, String xml) throws Exception {
    	// This check runs before signing and before any web service call.
    	Estado.validarCodigoUfXmlComParam(xml, empresaInfo.getUf());
        String cnpj = empresaInfo.getCnpj();
        NFeWebServiceManager nfeWebServiceManager =
                NFeWebServiceManager.getInstance();

        InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        OutputStream output = new ByteArrayOutputStream();
        // Every infInut element is signed, keyed by "#" plus its Id; the LinkedHashMap keeps
        // document order, and a repeated Id keeps only the last element.
        AssinadorNFe.getInstance(cnpj).assinar(input, output, new ElementSign() {
            @Override
            public Map<String, Element> getElements(Document docInput) {
                Map<String, Element> ret = new LinkedHashMap<>();
                NodeList nodeList = docInput.getElementsByTagName("infInut");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element infCancElem = (Element) nodeList.item(i);
                    String nfeId = "#" + infCancElem.getAttribute("Id");
                    ret.put(nfeId, infCancElem);
                }
                return ret;
            }
        });
        // Valid because output is the ByteArrayOutputStream created above.
        byte[] xmlSig = ((ByteArrayOutputStream) output).toByteArray();
        log.debug(new String(xmlSig));
        SchemaInfo schemaInfoInutNFe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "inutNFe");
        URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "NfeInutilizacao");
        final NFeExecutor executor = NFeExecutorFactory.getInstance().newNFSeExecutor("nfeInutilizacaoNF");
        final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
        WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
            @Override
            public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                // The header argument is unused; the version comes from the inutNFe schema.
                return executor.executeWs(urlWs, xml, schemaInfoInutNFe.getVersao(), cUf);
            }
        });

        String xmlRet = webServiceExecutor.callWs(urlWs, new String(xmlSig, "UTF-8"));
        // Only the presence of RETURN_XML decides whether the raw XML form is requested.
        return CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
    }
}
