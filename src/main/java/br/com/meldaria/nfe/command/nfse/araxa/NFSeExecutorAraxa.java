/*
 * Holds what every Araxa operation shares: no header XML or header parameter name, a tem-prefixed
 * body element named by the subclass's operation under tempuri.org, and a pArquivoXML child
 * carrying the outgoing XML. Results are read as a String. Subclasses name the operation, SOAP
 * action and result element.
 */
package br.com.meldaria.nfe.command.nfse.araxa;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorAraxa extends NFSeExecutor{

	public NFSeExecutorAraxa() throws Exception {
		super();
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}

	@Override
	protected String getInputCabMsg() {
		return null;
	}

	@Override
	protected String getInputDadosMsg() {
		return "pArquivoXML";
	}

	@Override
	protected String getNamespace() {
		return "http://tempuri.org/";
	}

	@Override
	protected MessageElement buildBodyElement() {
    	MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
    	// The action element and the data element built below both get the tem prefix.
    	actionElement.setPrefix("tem");
    	return actionElement;
	}

	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		MessageElement xmlDados = new SOAPBodyElement(getNameSpaceParamIn(), getInputDadosMsg());
		xmlDados.setPrefix("tem");
		// The outgoing XML is set as the element's text value rather than added as parsed child
		// elements.
		xmlDados.setValue(xmlEnvio);
		return xmlDados;
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}

}
