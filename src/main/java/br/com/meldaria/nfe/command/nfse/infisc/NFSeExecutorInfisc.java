package br.com.meldaria.nfe.command.nfse.infisc;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

/**
 * Base for the Infisc executors, with no header element, an empty SOAP action, data in "xml" and
 * the reply read from "return".
 */
public abstract class NFSeExecutorInfisc extends NFSeExecutor {

    public NFSeExecutorInfisc() throws Exception {
        super();
     }

     /**
     *  Declaração XML, não é necessário nas operações da InfiscWeb
     */
    @Override
    public String getXmlCabecalho() {
    	return null;
	}

    /**
     * Nome do tag para o elemento cabecalho
     */
    @Override
    public String getInputCabMsg() {
    	return null;
	}

    public String getXmlElementRetName(){
    	return "return";
    }

    @Override
    protected String getNameSpaceParamIn(){
    	return "";
    }

    @Override
	public String getInputDadosMsg() {
		return "xml";
	}

	@Override
	public String getSoapActionURI() {
		return "";
	}

	@Override
	public String getNamespace() {
		return "http://ws.pc.gif.com.br/";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}

	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		MessageElement xmlDados = new SOAPBodyElement(this.getNameSpaceParamIn(), this.getInputDadosMsg());
		xmlDados.setPrefix("");
		// The data goes in as the element's text value, not as the CDATA the IIBrasil executors
		// use.
		xmlDados.setValue(xmlEnvio);
		return xmlDados;
	}

	@Override
    /**
     * Constrói o corpo (body) do XML SOAPElement utilizado como parâmetro
     * na chamada do método da factory.
     * Insere também um prefixo que será impresso no XML
     */
    protected MessageElement buildBodyElement() {
        // Printed as ws:<operation>, e.g. ws:ping.
        MessageElement actionElement = new SOAPBodyElement(this.getNamespace(), this.getOperationName());

        //insere o prefixo ws antes da tag
        actionElement.setPrefix("ws");

        return actionElement;
    }
}
