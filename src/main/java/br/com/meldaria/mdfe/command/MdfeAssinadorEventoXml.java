/*
 * Signs MDF-e event XML. It adds namespace and version attributes to each event start tag, signs
 * every infEvento element, and optionally checks the result against the schema named by
 * getSchemaName. It returns either the signed event element as text or the whole signed document
 * as bytes. The signing callback picks which elements get signatures, keyed by their Id reference.
 */
package br.com.meldaria.mdfe.command;

import br.com.meldaria.mdfe.MdfeCommand;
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

public class MdfeAssinadorEventoXml implements MdfeCommand {
   private static Logger log = Logger.getLogger(MdfeAssinadorEventoXml.class.getName());

   /**
    * Overridable name used to look up the schema for the validation step.
    */
   protected String getSchemaName() {
      return "eventoMDFe";
   }

   @Override
   public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
      NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
      // replaceAll treats its first argument as a regex, which has no special characters here, so
      // every literal <eventoMDFe start gains the MDF-e xmlns and versao attributes; for example,
      // document version 3.00 gives versao="3.00".
      xml = xml.replaceAll("<eventoMDFe", "<eventoMDFe xmlns=\"http://www.portalfiscal.inf.br/mdfe\" versao=\"" + empresaInfo.getVersaoDocumento() + "\"");
      InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
      // This must be a ByteArrayOutputStream, because the signed bytes are read back by casting it
      // after signing.
      OutputStream output = new ByteArrayOutputStream();
      AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
      assinadorNFe.assinar(input, output, new ElementSign() {
         public Map<String, Element> getElements(Document docInput) {
            // Keys are "#" plus the Id attribute, so Id ID110111 gives #ID110111. LinkedHashMap
            // keeps document order, and a repeated Id keeps only its last element.
            Map<String, Element> ret = new LinkedHashMap<>();
            NodeList nodeList = docInput.getElementsByTagName("infEvento");

            for(int i = 0; i < nodeList.getLength(); ++i) {
               Element infCancElem = (Element)nodeList.item(i);
               String nfeId = "#" + infCancElem.getAttribute("Id");
               ret.put(nfeId, infCancElem);
            }

            return ret;
         }
      });
      byte[] xmlSig = ((ByteArrayOutputStream)output).toByteArray();
      log.debug(new String(xmlSig));
      // Validation is skipped whenever the validarXml key is present, whatever its value.
      if (!param.containsKey("validarXml")) {
         SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), this.getSchemaName());
         nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaInfoEnviNFe, xmlSig);
      }

      NFeServiceReturn ret = new NFeServiceReturn();
      // Without RETURN_XML, only the signed <eventoMDFe> element is appended as an xmlassinado= entry.
      // With it, the whole signed document is returned as bytes.
      if (!param.containsKey("RETURN_XML")) {
         org.jdom.Document doc = XMLUtils.buildDocumentFromString(new String(xmlSig, "UTF-8"));
         org.jdom.Element eventoElem = XMLUtils.SimpleXPath.selectSingleNode(doc.getRootElement(), "descendant-or-self::*[local-name()='eventoMDFe']");
         // The signed output, parsed back, must still be or contain an <eventoMDFe> element.
         if (eventoElem == null) {
            throw new IllegalStateException("Erro o extrair elemento <eventoMDFe> do xml.");
         }

         // Starts the entry on a new line after anything already in the list.
         ret.getMgeFormatList().append('\n');
         ret.getMgeFormatList().append("xmlassinado=").append(XMLUtils.elementToString(eventoElem));
      } else {
         ret.setXmlSigned(xmlSig);
      }

      return ret;
   }
}
