/*
 * Sets what every operation of this provider shares: no header XML, the payload passed as the text
 * value of a pArquivoXML parameter, and String results. Both the operation element and the
 * parameter carry the tem prefix, and the operation element lives in the service namespace.
 */
package br.com.meldaria.nfe.command.nfse.governa;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorGoverna extends NFSeExecutor {

	public NFSeExecutorGoverna() throws Exception {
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
	protected Class getResultClass() {
		return String.class;
	}
	
	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		MessageElement xmlDados = new SOAPBodyElement(getNameSpaceParamIn(), getInputDadosMsg());
		xmlDados.setPrefix("tem");
		// setValue stores the XML as the element's text content, rather than as a CDATA child.
		xmlDados.setValue(xmlEnvio);
		return xmlDados;
	}
	
	@Override
	protected MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("tem");
		return actionElement;
	}
}
