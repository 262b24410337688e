/*
 * Sends the NFS-e substitution request through NFSeExecutorDeiss, but splits the operation name in
 * two. getOperationName returns the bare name, while the body element uses the Request-suffixed
 * name.
 */
package br.com.meldaria.nfe.command.nfse.deiss;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public class SubstituirNfseExecutor extends NFSeExecutorDeiss {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "SubstituirNfse";
	}

	/**
	 * In this class only buildBodyElement reads it, so the SOAP body element carries the suffixed
	 * name while getOperationName stays bare.
	 */
	public String getOperationNameRequest() {
		return "SubstituirNfseRequest";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.indaiatuba.sp.gov.br/SubstituirNfse";
	}

	@Override
	protected MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationNameRequest());
		actionElement.setPrefix( "nfse" );
		return actionElement;
	}
}
