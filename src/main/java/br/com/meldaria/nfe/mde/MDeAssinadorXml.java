/*
 * Signs a manifestation event lot with the given company's AssinadorNFe and returns it as a parsed
 * document and as a text line. The input gets the NF-e namespace on its event tags, is read as
 * UTF-8 bytes, and is signed into an in-memory buffer. The buffered bytes are then parsed as
 * UTF-8.
 */
package br.com.meldaria.nfe.mde;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.ElementSign;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeCommand;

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

public class MDeAssinadorXml implements NFeCommand {
	
	private static Logger log = Logger.getLogger(MDeAssinadorXml.class.getName());
	
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		
		// The match is plain text, so every tag whose name begins with "evento" gets the attribute
		// inserted right after its name.
		xml = xml.replaceAll("<evento", "<evento xmlns=\"http://www.portalfiscal.inf.br/nfe\"");
		
		InputStream input = new ByteArrayInputStream( xml.getBytes("UTF-8") );
		OutputStream output = new ByteArrayOutputStream();
		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
		
		// The callback picks what gets signed: each infEvento element, keyed by "#" plus its Id,
		// so Id "ID123" gives "#ID123". LinkedHashMap keeps document order, and a repeated Id
		// keeps only the last element.
		assinadorNFe.assinar(input, output, new ElementSign() {
			public Map<String, Element> getElements(Document docInput) {
				Map<String, Element> ret = new LinkedHashMap<String, Element>();
                NodeList nodeList = docInput.getElementsByTagName("infEvento");
		
                for(int i=0; i<nodeList.getLength(); i++) {
                    Element lote = (Element) nodeList.item(i);
                    String nfeId = "#" + lote.getAttribute("Id");
    
		    		ret.put(nfeId, lote);
				}
                return ret;
			}
		});
		
		byte [] xmlSig = ((ByteArrayOutputStream)output).toByteArray();

		log.debug(new String(xmlSig));
				
		NFeServiceReturn ret = new NFeServiceReturn();

		org.jdom.Document doc = XMLUtils.buildDocumentFromString(new String(xmlSig, "UTF-8"));
		ret.setXmlSigned(doc);
		// The socket caller gets the signed lot as an "xmlassinado=" line, as the other event signers give theirs.
		ret.getMgeFormatList().append('\n').append("xmlassinado=").append(XMLUtils.elementToString(doc.getRootElement()));
		
		return ret;
	
	}
	
}
