/*
 * Holds the settings shared by the nfsd service executors. The body element is named after the
 * operation in the nfsd namespace, the request data travels in an "xml" part with no header part
 * or header XML, and the answer is read from a "return" element. Subclasses only supply the
 * operation name.
 */
package br.com.meldaria.nfe.command.nfse.nfsd;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorNfsd extends NFSeExecutor{
	
	
	public NFSeExecutorNfsd() throws Exception {
		super();
	}

	@Override
	protected MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(
			getNamespace(), getOperationName());
		// The element is written with a "ws" prefix bound to the namespace above.
		actionElement.setPrefix("ws");
		
		return actionElement;
	}

	@Override
	protected String getInputCabMsg() {
		return null;
	}

	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}

	@Override
	protected String getInputDadosMsg() {
		return "xml";
	}

	@Override
	protected String getNamespace() {
		return "http://ws.integracao.nfsd.desenvolve/";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "return";
	}

	@Override
	protected Class<?> getResultClass() {
		return null;
	}

	@Override
	protected String getSoapActionURI() {
		return null;
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}

}
