/*
 * Supplies the cancel-request operation name to the shared executeWs flow of NFSeExecutorDeiss,
 * and builds the body element with the ns2 prefix instead of the nfse prefix the parent uses.
 */
package br.com.meldaria.nfe.command.nfse.deiss;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public class CancelarNfseExecutor extends NFSeExecutorDeiss {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	protected MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("ns2");
		return actionElement;
	}
}
