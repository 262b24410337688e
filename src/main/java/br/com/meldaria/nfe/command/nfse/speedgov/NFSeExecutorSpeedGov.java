/*
 * Supplies the SOAP settings shared by the SpeedGov executors: the ABRASF namespace, a fixed
 * header, the part names "header" and "parameters", an empty SOAP action, and a String result read
 * from the "return" element. Each subclass only names its operation through getOperationName,
 * which buildBodyElement uses as the body element's local name.
 */
package br.com.meldaria.nfe.command.nfse.speedgov;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorSpeedGov extends NFSeExecutor {

	public NFSeExecutorSpeedGov() throws Exception {
		super();
	}
	
	@Override
	protected String getNamespace() {
		return "http://www.abrasf.org.br/ABRASF/arquivos/nfse.xsd";
	}
	
	@Override
	protected String getXmlCabecalho() {
		// The same header, declaring data version 1, is sent for every SpeedGov operation.
		return "<p:cabecalho versao=\"1\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:p=\"http://ws.speedgov.com.br/cabecalho_v1.xsd\" xmlns:p1=\"http://ws.speedgov.com.br/tipos_v1.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://ws.speedgov.com.br/cabecalho_v1.xsd cabecalho_v1.xsd \"><versaoDados>1</versaoDados></p:cabecalho>";
	}

	@Override
	protected String getInputCabMsg() {
		return "header";
	}

	@Override
	protected String getInputDadosMsg() {
		return "parameters";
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
	protected String getNameSpaceParamIn() {
		return "";
	}
	
	@Override
	protected MessageElement buildCabElement(String paramCabName, String xmlCabEnvio) throws Exception{
		MessageElement xmlCab = super.buildCabElement(paramCabName, xmlCabEnvio);
		// Only the prefix is altered; the header element's name and content come from the base
		// buildCabElement.
		xmlCab.setPrefix("");
		return xmlCab;
	}
	
	@Override
	protected MessageElement buildBodyElement() {
		// The body element is named after the operation in the ABRASF namespace with prefix nfse,
		// so CancelarNfseExecutor yields nfse:CancelarNfse.
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("nfse");
		return actionElement;
	}	

}
