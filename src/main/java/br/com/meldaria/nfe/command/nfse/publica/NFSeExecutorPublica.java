/*
 * Holds the SOAP settings shared by every executor in this package, which differ only in the
 * operation name they supply. buildBodyElement creates the operation element, prefixed ser, in the
 * fixed service namespace. buildDadosElement puts the outgoing XML as text inside an element named
 * XML with an empty namespace. Header XML and header message name are null, the reply element is
 * named return, and the result class is String.
 */
package br.com.meldaria.nfe.command.nfse.publica;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorPublica extends NFSeExecutor{

	public NFSeExecutorPublica() throws Exception {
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

	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}

	@Override
	public String getInputDadosMsg() {
		return "XML";
	}

	@Override
	public String getSoapActionURI() {
		return "";
	}

	@Override
	public String getNamespace() {
		return "http://service.nfse.integracao.ws.publica/";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}
	
	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		MessageElement xmlDados = new SOAPBodyElement( getNameSpaceParamIn(), getInputDadosMsg() );
		// An empty prefix leaves the XML element unqualified, which matches the empty namespace
		// returned by getNameSpaceParamIn.
		xmlDados.setPrefix("");
		xmlDados.setValue( xmlEnvio );
		return xmlDados;
	}
	
	@Override
	protected MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		// The ser prefix is bound to the namespace from getNamespace.
		actionElement.setPrefix("ser");
		return actionElement;
	}

}
