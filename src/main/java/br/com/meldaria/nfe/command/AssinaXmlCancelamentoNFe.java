/*
 * Signs a cancellation XML with the certificate for the company's CNPJ and validates the result
 * against the cancNFe schema for the company's document version. It then returns the signed
 * document either as text in the format list or as raw bytes. The anonymous ElementSign tells
 * AssinadorNFe which elements to sign.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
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

public class AssinaXmlCancelamentoNFe implements NFeCommand {
	private static Logger log = Logger.getLogger(AssinaXmlCancelamentoNFe.class.getName());

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map param, String xml) throws Exception {
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance(); 
	
		// Encoded as UTF-8. The signed bytes are decoded the same way
		// further down.
		InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		OutputStream output = new ByteArrayOutputStream();

		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
		// Every infCanc element is selected and keyed by "#" plus its Id, in document order; when
		// elements share an Id, only the last stays in the map.
		assinadorNFe.assinar(input, output, new ElementSign() {
			@Override
			public Map<String, Element> getElements(Document docInput) {
				Map<String, Element> ret = new LinkedHashMap<String, Element>();
				NodeList nodeList = docInput.getElementsByTagName("infCanc");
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
		
		SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "cancNFe");
		// Runs on every call, before either output form is built, so a schema failure prevents any
		// result.
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaInfoEnviNFe, xmlSig);

		NFeServiceReturn ret = new NFeServiceReturn();
        // Without RETURN_XML, the signed root element is appended after a newline as an
        // "xmlassinado=" line; with it, only the raw signed bytes are set.
        if (!param.containsKey("RETURN_XML")) {
            org.jdom.Document cancDoc = XMLUtils.buildDocumentFromString(new String(xmlSig, "UTF-8"));
            ret.getMgeFormatList().append('\n');
            ret.getMgeFormatList().append("xmlassinado=").append(XMLUtils.elementToString(cancDoc.getRootElement()));
        } else {
            ret.setXmlSigned(xmlSig);
        }
		
		return ret;
	}
}
