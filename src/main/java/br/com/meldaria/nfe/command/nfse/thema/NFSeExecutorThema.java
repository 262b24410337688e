/*
 * Configures the shared executor for a service where each operation sends a single xml parameter
 * and no header parameter, and the String result is read from the return element. Subclasses
 * override only the operation name and the SOAP action, which default to empty here.
 */
package br.com.meldaria.nfe.command.nfse.thema;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public class NFSeExecutorThema extends NFSeExecutor {

	public NFSeExecutorThema() throws Exception {
		super();
	}

	@Override
	protected String getNamespace() {
		return "http://server.nfse.thema.inf.br";
	}

	@Override
	protected String getOperationName() {
		return "";
	}

	@Override
	protected String getInputDadosMsg() {
		return "xml";
	}

	@Override
	protected String getInputCabMsg() {
		return null;
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}
	
	@Override
	protected String getSoapActionURI() {
		return "";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "return";
	}
	
	@Override
	protected String getXmlCabecalho() {
		return "";
	}
	
	@Override
	protected MessageElement buildBodyElement() {
		// The operation element takes its name from the subclass's getOperationName and is written
		// with the ser prefix in the service namespace.
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
        actionElement.setPrefix("ser");
        return actionElement;
	}
}
