/*
 * Gathers what every operation of this provider shares. That is a header declaring data version
 * 2.00 sent as nfseCabecMsg, the payload as nfseDadosMsg, replies read from outputXML as a String,
 * and the service namespace. Each subclass supplies three names, and the body element takes
 * getOperationNameRequest rather than getOperationName.
 */
package br.com.meldaria.nfe.command.nfse.igam;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorIGAM extends NFSeExecutor {

	public NFSeExecutorIGAM() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.00\"><versaoDados>2.00</versaoDados></cabecalho>";
	}

	@Override
	public String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	@Override
	public String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	public String getNameSpaceParamIn() {
		return "";
	}

	@Override
	public String getNamespace() {
		return "http://nfse.abrasf.org.br";
	}
	
	/**
	 * The default is an empty string, so a subclass that does not override this gets a body
	 * element with an empty name.
	 */
	public String getOperationNameRequest(){
		return "";
	}

	@Override
	public MessageElement buildBodyElement() {
		// The element sits in the service namespace with the nfse prefix.
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationNameRequest());
		actionElement.setPrefix("nfse");
		return actionElement;
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}
	

}
