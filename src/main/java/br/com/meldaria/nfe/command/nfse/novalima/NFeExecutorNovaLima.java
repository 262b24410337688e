/*
 * Configures NFS-e calls for the Nova Lima service with a fixed namespace, an "xml" data element,
 * a "return" result element, String results, and no header XML. Subclasses add only the operation
 * name and, for some, a SOAP action. The body is a ws-prefixed operation element, the payload is
 * carried as the text of an unqualified xml element, and every call is created with chunked
 * transfer turned off.
 */
package br.com.meldaria.nfe.command.nfse.novalima;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.util.Hashtable;

import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.transport.http.HTTPConstants;

public abstract class NFeExecutorNovaLima extends NFSeExecutor {

	public NFeExecutorNovaLima () throws Exception {
		super();
	}

	// REGRAS ESPECÍFICAS DA NOVA LIMA
	@Override
	public String getXmlCabecalho() { return null; };
	@Override
	public String getInputCabMsg() { return null; }
	@Override
	public String getXmlElementRetName() {return "return";}
	public String getNamespaceParamIn() { return null; }

	@Override
	public String getInputDadosMsg() {
		return "xml";
	}
	
	@Override
	public String getNamespace() {
		return "http://ws.supernova.com.br/";
	}
	
	///////////////////////////
	
	@Override
	protected String getSoapActionURI() {
		// Stays null unless a subclass overrides it. The ConsultarNfseFaixa, ServicoPrestado,
		// ServicoTomado, GerarNfse and SubstituirNfse executors do.
		return null;
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}

	@Override
	protected MessageElement buildBodyElement() {

		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("ws");
		return actionElement;
	}

	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		MessageElement xmlDados = new SOAPBodyElement("",getInputDadosMsg());
		xmlDados.setPrefix("");
		// The payload is stored as the element's text value, not parsed into child elements.
		xmlDados.setValue(xmlEnvio);
		return xmlDados;
	}
	
	@Override
	protected Call createCall() throws Exception {
		// para enviar corretamente cada chamada com o tamanho do xml, ao invés de enviar um encavalado (chunked)
		Call call =  super.createCall();
		Hashtable headers = new Hashtable();
		headers.put("chunked", "false");
		// Any header table already set on the call under this key is replaced, not merged.
		call.setProperty(HTTPConstants.REQUEST_HEADERS, headers);
		return call;
	}
}
