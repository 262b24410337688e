/*
 * Signs event XML by adding the portal namespace to each evento tag and signing every infEvento
 * element through AssinadorNFe. It validates against a version 1.00 schema named by getSchemaName,
 * which subclasses override to reuse the whole flow for other event types. It returns either the
 * signed evento element as text or the raw signed bytes.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.OpcaoEnvio;
import br.com.meldaria.nfe.util.SchemaInfo;

import com.meldaria.util.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AssinadorXmlCCe implements NFeCommand {
    private static Logger log = Logger.getLogger(AssinadorXmlCCe.class.getName());

    /**
     * Hook for subclasses; the schema is always looked up with version 1.00.
     */
    protected String getSchemaName() {
        return "envCCe";
    }

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
        NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
        // Adds the namespace attribute to every occurrence of the text "<evento"; the pattern
        // holds no regex metacharacters.
        xml = xml.replaceAll("<evento", "<evento xmlns=\"http://www.portalfiscal.inf.br/nfe\"");
        InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        OutputStream output = new ByteArrayOutputStream();

        AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
        // Each infEvento is signed, keyed by "#" plus its Id, in document order.
        assinadorNFe.assinar(input, output, new ElementSign() {
            @Override
            public Map<String, Element> getElements(Document docInput) {
                Map<String, Element> ret = new LinkedHashMap<String, Element>();
                NodeList nodeList = docInput.getElementsByTagName("infEvento");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element infCancElem = (Element) nodeList.item(i);
                    String nfeId = "#" + infCancElem.getAttribute("Id");
                    ret.put(nfeId, infCancElem);
                }

                return ret;
            }
        });

        byte[] xmlSig = (((ByteArrayOutputStream) output).toByteArray());
        log.debug(new String(xmlSig));
        // Validation is skipped when param holds a validarXml key with any value, or when the
        // company's sending option is EPEC_SP.
        if (!param.containsKey("validarXml") && empresaInfo.getOpcaoEnvio() != OpcaoEnvio.EPEC_SP) {
            SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema("1.00", getSchemaName());
            nfeWebServiceManager.validarXml("1.00", schemaInfoEnviNFe, xmlSig);
        }

        NFeServiceReturn ret = new NFeServiceReturn();
        if (!param.containsKey("RETURN_XML")) {
            org.jdom.Document doc = XMLUtils.buildDocumentFromString(new String(xmlSig, "UTF-8"));
            // Only the first evento found below the root is returned; if none is found the call
            // fails, because the text output is built from that element.
            org.jdom.Element eventoElem = XMLUtils.SimpleXPath.selectSingleNode(doc.getRootElement(), ".//evento");
            if (eventoElem == null) {
                throw new IllegalStateException("Erro o extrair elemento <evento> do xml.");
            }

            ret.getMgeFormatList().append('\n');
            ret.getMgeFormatList().append("xmlassinado=").append(XMLUtils.elementToString(eventoElem));
        } else {
            ret.setXmlSigned(xmlSig);
        }
        return ret;
    }

}
