/*
 * Signs a cancellation request, validates it against the cancNFe schema, sends it to the state's
 * NfeCancelamento web service and turns the reply into an NFeServiceReturn. Signing is skipped
 * when the xmlAssinado parameter is "true", and the caller's bytes are then used unchanged. The
 * same bytes go first to schema validation and then to the call, so what is validated is what is
 * sent. Unless RETURN_XML is present, the reply's root element is also appended to the MGE text as
 * an xmlretcanc= line.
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.input.SAXBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NFeCancelamentoNF implements NFeCommand {
    private static Logger log = Logger.getLogger(NFeCancelamentoNF.class.getName());

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map param, String xml) throws Exception {
        NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
        // A missing parameter gives null, which compares false, so unsigned input is the default.
        boolean xmlJaAssinado = "true".equals(param.get("xmlAssinado"));
        // The text is encoded as UTF-8, and the signed bytes are turned back into text with the
        // same charset.
        InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        OutputStream output = new ByteArrayOutputStream();
        byte[] xmlSig = null;
        AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
        if (!xmlJaAssinado) {
            // The anonymous ElementSign tells the signer which elements to sign: every infCanc
            // element, keyed by "#" plus its Id attribute, in document order thanks to
            // LinkedHashMap; two elements with the same Id leave only the later one in the map.
            assinadorNFe.assinar(input, output,
                    new ElementSign() {
                        @Override
                        public Map<String, Element> getElements(Document docInput) {
                            Map<String, Element> ret = new LinkedHashMap<>();
                            NodeList nodeList = docInput.getElementsByTagName("infCanc");
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Element infCancElem = (Element) nodeList.item(i);
                                String nfeId = "#" + infCancElem.getAttribute("Id");
                                ret.put(nfeId, infCancElem);
                            }
                            return ret;
                        }
                    });
            // The cast holds because output was created as a ByteArrayOutputStream above.
            xmlSig = ((ByteArrayOutputStream) output).toByteArray();
        } else {
            xmlSig = xml.getBytes("UTF-8");
        }
        // This log line decodes with the platform default charset, unlike the UTF-8 conversion
        // used for the call.
        log.debug(new String(xmlSig));
        //validar xml
        SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "cancNFe");
        nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaInfoEnviNFe, xmlSig);
        //chama web service de cancelamento
        URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "NfeCancelamento");
        final NFeExecutor executor = NFeExecutorFactory.getInstance().newNFSeExecutor("nfeCancelamentoNF");
        final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
        // The invoker ignores its header argument and passes the cancNFe schema's version and the
        // state code from Estado to the executor.
        WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
            @Override
            public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                return executor.executeWs(urlWs, xml, schemaInfoEnviNFe.getVersao(), cUf);
            }
        });

        String xmlRet = webServiceExecutor.callWs(urlWs, new String(xmlSig, "UTF-8"));
        // Only the presence of RETURN_XML matters, not its value.
        NFeServiceReturn ret = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
        if (!param.containsKey("RETURN_XML")) {
            SAXBuilder saxBuilder = new SAXBuilder();
            // o retorno nao deve conter DOCTYPE; bloqueia entidades externas
            saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            org.jdom.Document doc = saxBuilder.build(new StringReader(xmlRet));
            org.jdom.Element retCancNFeElem = doc.getRootElement();
            // The reply is parsed a second time here so its root can be serialized onto the MGE
            // text after a newline.
            ret.getMgeFormatList().append('\n').append("xmlretcanc=").append(XMLUtils.elementToString(retCancNFeElem));
        }
        return ret;
    }
}
