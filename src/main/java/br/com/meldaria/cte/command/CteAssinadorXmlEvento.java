/*
 * Signs CT-e event XML. It first forces the CT-e namespace onto a bare eventoCTe start tag, then
 * signs every infEvento element, each referenced by its Id. Unless the caller opts out, it
 * validates the result against the schema named by getSchemaName. The ElementSign callback tells
 * the signer which elements to sign, as a map from "#Id" reference to element. It returns either
 * the signed bytes or the eventoCTe element serialized as text.
 */
package br.com.meldaria.cte.command;

import br.com.meldaria.cte.CteCommand;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.ElementSign;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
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

public class CteAssinadorXmlEvento implements CteCommand {
    
    private static Logger log = Logger.getLogger(CteAssinadorXmlEvento.class.getName());
    
    /**
     * Overridable hook; validation uses whatever name this returns, eventoCTe by default.
     */
    protected String getSchemaName() {
        return "eventoCTe";
    }    

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
        
        NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
        
        // Ajuste para forcar namespace
        xml = xml.replaceAll("<eventoCTe>", "<eventoCTe xmlns=\"http://www.portalfiscal.inf.br/cte\">");        
        
        // The namespace rewrite above matches only a bare "<eventoCTe>" start tag; a tag with any
        // attribute, including an existing xmlns, is left as it is.
        InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        // Declared as OutputStream, but the cast after signing relies on it being a
        // ByteArrayOutputStream.
        OutputStream output = new ByteArrayOutputStream();
        AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
        assinadorNFe.assinar(input, output, new ElementSign() {

            @Override
            public Map<String, Element> getElements(Document docInput) {
                // LinkedHashMap keeps the infEvento elements in document order. A duplicate Id
                // replaces the earlier element but keeps that entry's original position.
                Map<String, Element> ret = new LinkedHashMap<String, Element>();
                
                NodeList nodeList = docInput.getElementsByTagName("infEvento");
                
                for (int i = 0; i < nodeList.getLength(); i++) {
                    
                    Element infCancElem = (Element) nodeList.item(i);
                    
                    // The reference is "#" plus the Id attribute; for example, Id="ID1" becomes
                    // the key "#ID1".
                    String nfeId = "#" + infCancElem.getAttribute("Id");
                    
                    ret.put(nfeId, infCancElem);
                    
                }
                
                return ret;
            }

        });
        
        byte[] xmlSig = ((ByteArrayOutputStream) output).toByteArray();
        // Decodes with the platform default charset; this string is used only for the debug log.
        log.debug(new String(xmlSig));

        // The sense is inverted: validation runs only when the validarXml key is absent, and
        // passing that key with any value skips validation.
        if (!param.containsKey("validarXml")) {
            SchemaInfo schemaInfoEnviCTe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), getSchemaName());
            nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaInfoEnviCTe, xmlSig);
        }
        
        NFeServiceReturn ret = new NFeServiceReturn();

        if (!param.containsKey("RETURN_XML")) {
            
            org.jdom.Document doc = XMLUtils.buildDocumentFromString(new String(xmlSig, "UTF-8"));
            
            // Matching on local-name() finds eventoCTe regardless of its namespace, whether it is
            // the root or a nested element.
            org.jdom.Element eventoElem = XMLUtils.SimpleXPath.selectSingleNode(doc.getRootElement(), "descendant-or-self::*[local-name()='eventoCTe']");
            
            if (eventoElem == null) {
                throw new IllegalStateException("Erro o extrair elemento <eventoCTe> do xml.");
            }
            
            ret.getMgeFormatList().append('\n');
            // The output is a newline followed by "xmlassinado=" and the serialized eventoCTe
            // element.
            ret.getMgeFormatList().append("xmlassinado=").append(XMLUtils.elementToString(eventoElem));
            
        } else {
            ret.setXmlSigned(xmlSig);
        }

        return ret;
    }

}
