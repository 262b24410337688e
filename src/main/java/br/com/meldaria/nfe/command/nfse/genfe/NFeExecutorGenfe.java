/*
 * Holds the settings shared by the Genfe NFSe operations and reads their replies. Requests use
 * namespace urn:NFSE, put the payload in an inputXML element and send no header.
 * getResponseElement finds the return child, parses its text as XML and hands back the normalized
 * text of an item element. Subclasses supply only the operation name and the SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.genfe;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.XMLUtils;

import java.util.Iterator;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.jdom.Document;
import org.jdom.Element;

public abstract class NFeExecutorGenfe extends NFSeExecutor {

	public NFeExecutorGenfe() throws Exception {
		super();
	}
	
	@Override
	public String getXmlCabecalho() {
		return null;
	}
	
	@Override
	public String getInputCabMsg() {
		return null;
	}
	
	@Override
	public String getXmlElementRetName() {
		return "return";
	}
	
	public String getNamespaceParamIn() {
		return null;
	}
	
	@Override
	public String getInputDadosMsg() {
		return "inputXML";
	}
	
	@Override
	public String getNamespace() {
		return "urn:NFSE";
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}

	/**
	 * Walks the body's children in order and acts on the first MessageElement named return; other
	 * children are skipped.
	 */
	@Override
	protected String getResponseElement(SOAPBodyElement elem) throws Exception{
		Iterator ite = elem.getChildElements();
		while(ite.hasNext()) {
			Object obj = ite.next();
			if(obj instanceof MessageElement) {
				MessageElement mElem = (MessageElement)obj;
				if(mElem.getName().equals(getXmlElementRetName())){
					Element responseElem = buildResponseElement(mElem.getAsString());
					String strRet = null;
					// The .//item path searches below the parsed root at any depth, so the item
					// element need not be a direct child.
					Element itemResultElem = XMLUtils.SimpleXPath.selectSingleNode(responseElem, ".//item");
					if(itemResultElem != null) {
						strRet = itemResultElem.getTextNormalize();
					}
					
					// A missing item element leaves strRet null and ends in the same invalid-XML
					// exception as a parse failure.
					if(strRet==null) {
						throw new Exception("O xml retornado do ws é inválido.");
					}
					
					return strRet;
				}
			}		
		}
		
		// Reached only when no child is named return, including an empty body.
		throw new Exception("Retorno inválido do webservice. Não encontrado o elemento: "+getXmlElementRetName());
	}
	
	private Element buildResponseElement(String response) throws Exception{
		Document doc = null;
		try{
			doc = XMLUtils.buildDocumentFromString(response);
		}catch(Exception e) {
			Exception ne = new Exception("O xml retornado do ws é inválido.");
			throw ne;
		}
		return doc.detachRootElement();
	}

}
