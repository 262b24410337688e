/*
 * Sends an NFS-e request as a SOAP call whose body element, named by getOperationNameRequest with
 * the nfse prefix, carries the request XML as the text of an inputXML child; the reply is read
 * from outputXML as a String.
 */
package br.com.meldaria.nfe.command.nfse.tiplan;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorTiplan extends NFSeExecutor {

	public NFSeExecutorTiplan() throws Exception {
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
		return "inputXML";
	}
	
	@Override
	protected String getNamespace() {
		return "http://www.nfe.com.br/";
	}
	
	/**
	 * Empty by default; the subclasses here return the operation name followed by Request, for
	 * example CancelarNfseRequest.
	 */
	public String getOperationNameRequest() {
		return "";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "outputXML";
	}
	
	@Override
	public MessageElement buildBodyElement() {
        MessageElement actionElement = new SOAPBodyElement(this.getNamespace(), this.getOperationNameRequest());
        actionElement.setPrefix("nfse");
		return actionElement;
	}
	
	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
        // The request goes in as a text value, not as parsed elements, so its markup is escaped
        // when serialized.
        MessageElement xmlDados = new SOAPBodyElement(this.getNameSpaceParamIn(), this.getInputDadosMsg());
        xmlDados.setValue(xmlEnvio);
        xmlDados.setPrefix("nfse");
        return xmlDados;
	}
	
	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}
}
