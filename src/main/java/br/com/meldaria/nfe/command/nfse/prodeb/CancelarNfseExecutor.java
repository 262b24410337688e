/*
 * Binds the prodeb executor to the ABRASF cancel operation and, unlike the other prodeb
 * operations, re-parses the reply text into XML.
 */
package br.com.meldaria.nfe.command.nfse.prodeb;

import com.meldaria.util.XMLUtils;

import org.apache.axis.message.SOAPBodyElement;
import org.jdom.Document;

public class CancelarNfseExecutor extends NFSeExecutorProdeb {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/CancelarNfse";
	}
	
    

    @Override
    protected String getResponseElement(SOAPBodyElement elem) throws Exception {
        // Takes the value of the body element's first child node, parses it as a document and
        // serializes it back, so callers get the embedded reply as XML text.
        String retorno = elem.getChildNodes().item(0).getNodeValue();
        Document doc = XMLUtils.buildDocumentFromString(retorno);
        return XMLUtils.documentToString(doc);
    }
}
