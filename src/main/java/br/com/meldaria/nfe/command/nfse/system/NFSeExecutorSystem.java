/*
 * Supplies the SOAP settings shared by the System executors: the systempro namespace, the parts
 * nfseCabecMsg and nfseDadosMsg, an ABRASF 2.01 header, an empty SOAP action, and a String result
 * read from "outputXML". Subclasses only name the operation, which buildBodyElement turns into the
 * body element.
 */
package br.com.meldaria.nfe.command.nfse.system;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorSystem extends NFSeExecutor {

	public NFSeExecutorSystem() throws Exception {
		super();
	}

	@Override
	protected String getNamespace() {
		return "http://NFSe.wsservices.systempro.com.br/";
	}

	@Override
	protected String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	@Override
	protected String getInputCabMsg() {
		return "nfseCabecMsg";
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
		return "outputXML";
	}

	@Override
	protected String getXmlCabecalho() {
		// Unlike the SpeedGov header, this one starts with an XML declaration and declares data
		// version 2.01.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cabecalho versao=\"2.01\" xmlns=\"http://www.abrasf.org.br/nfse.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.abrasf.org.br/nfse.xsd nfsev201.xsd \"><versaoDados>2.01</versaoDados></cabecalho>";
	}

	@Override
	protected MessageElement buildBodyElement() {
		// For GerarNFSeExecutor this produces nfse:GerarNfse in the systempro namespace.
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("nfse");
		return actionElement;
	}
	
	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		// The request XML is set as the text value of an unprefixed nfseDadosMsg element in the
		// empty namespace, rather than as child elements.
		MessageElement xmlDados = new SOAPBodyElement("", getInputDadosMsg());
		xmlDados.setPrefix("");
		xmlDados.setValue(xmlEnvio);
		return xmlDados;
	}

}
