/*
 * Common setup for executors that call an Abrasf2-namespaced service, so subclasses supply only
 * the operation name and SOAP action. The body is an abr-prefixed element named after the
 * operation, and the outgoing XML is set as the text of a separate abr-prefixed Entrada element.
 * The reply is read from Resposta as a String. The header XML and the header parameter name are
 * null.
 */
package br.com.meldaria.nfe.command.nfse.sistema4r;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorSistema4R extends NFSeExecutor {

	public NFSeExecutorSistema4R() throws Exception {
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
		return "Resposta";
	}

	public String getNamespaceParamIn() {
		return "";
	}

	@Override
	public String getInputDadosMsg() {
		return "Entrada";
	}

	@Override
	public String getNamespace() {
		return "Abrasf2";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}

	@Override
	protected MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("abr");
		return actionElement;
	}

	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		MessageElement xmlDados = new SOAPBodyElement(getNamespace(), getInputDadosMsg());
		xmlDados.setPrefix("abr");
		xmlDados.setValue(xmlEnvio);
		return xmlDados;
	}

}
