/*
 * Sends an NFSe request as one SOAP call whose operation element holds two parameters: cabecalho,
 * carrying the header text, and remessa, carrying the payload as CDATA. Subclasses choose only the
 * operation name, SOAP action and result element. The namespace, the parameter names and the
 * String result type are fixed here. executeWs builds the body through buildBodyElement and the
 * two mount helpers, invokes the call, and hands the first returned body element to
 * getResponseElement.
 */
package br.com.meldaria.nfe.command.nfse.tecnosistemas;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorTecnoSistemas extends NFSeExecutor {

	public NFSeExecutorTecnoSistemas() throws Exception {
		super();
	}

	@Override
	protected String getInputDadosMsg() {
		return "remessa";
	}

	@Override
	protected String getInputCabMsg() {
		return "cabecalho";
	}

	@Override
	protected String getNamespace() {
		return "http://tempuri.org/";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}
	
	@Override
	protected String getNameSpaceParamIn() {
		return "http://tempuri.org/";
	}

	@Override
	public String getXmlCabecalho() {
		StringBuilder cabecalho = new StringBuilder();
		// The header XML sits inside a CDATA section, so it travels as text within the header
		// parameter and is not parsed as nested markup.
		cabecalho.append("<![CDATA[<cabecalho xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchemaz\" xmlns=\"http://www.abrasf.org.br/nfse.xsd\">");
		cabecalho.append("<versaoDados>20.01</versaoDados>");
		cabecalho.append("</cabecalho>]]>");
		return cabecalho.toString();
	}
	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		StringBuilder sb = new StringBuilder();
		sb.append("<![CDATA[");
		sb.append(xmlEnvio);
		sb.append("]]>");
		// A CDATA node keeps the payload's XML markup as character data inside the remessa
		// element.
		CDATAImpl cdt = new CDATAImpl(xmlEnvio);
		MessageElement xmlDados3 = new MessageElement(cdt);
		MessageElement xmlDados = new SOAPBodyElement(
				getNameSpaceParamIn(), 
				getInputDadosMsg());
		try {
			xmlDados.addChild(xmlDados3);
			// An empty prefix writes remessa without a namespace prefix.
			xmlDados.setPrefix("");
		} catch (SOAPException e) {
			e.printStackTrace();
		}

		return xmlDados;
	}
	 
	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
		this.url = url;

		Call call = createCall();

		MessageElement actionElement = null;

		if (getInputCabMsg() != null) {
			actionElement = buildBodyElement();
			// The header is added before the data, so cabecalho precedes remessa inside the
			// operation element.
			montaCabecalhoSoap(xmlCabEnvio, actionElement);
			montaDadosSoapSemTagInputDados(xmlEnvio, actionElement);
		}

		MessageElement[] input = new MessageElement[1];
		input[0] = actionElement;

		Object retWs = null;
		try {
			retWs = call.invoke(input);
		} catch (AxisFault e) {
			e.printStackTrace();
			RuntimeException re = null;
			// A SAXException cause means the response could not be parsed as XML. Only that case
			// becomes a RuntimeException with a readable message; any other fault is rethrown
			// unchanged.
			if (e.getCause() instanceof SAXException) {
				System.out.println(e.getFaultReason());
				re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
			}
			if (re == null)
				throw e;
			// The original fault stays attached as the cause.
			re.initCause(e);
			throw re;
		}

		if (retWs instanceof RemoteException) {
			throw (RemoteException) retWs;
		} else {
			SOAPBodyElement elem = null;
			Vector elems = (Vector) retWs;
			// Only the first returned body element is read, and getResponseElement extracts the
			// result string from it.
			elem = (SOAPBodyElement) elems.get(0);
			return getResponseElement(elem);
		}
		
	}
	
	private MessageElement montaDadosSoapSemTagInputDados(String xmlEnvio, MessageElement actionElement) throws SOAPException  {
		MessageElement xmlDados = buildDadosElement(xmlEnvio);

		actionElement.addChild(xmlDados);

		return actionElement;
	}
	
	private MessageElement montaCabecalhoSoap(String xmlCabEnvio, MessageElement actionElement) throws SOAPException {
		String paramCabName = getInputCabMsg();

		if (paramCabName != null) {
			MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(),paramCabName);
			// setValue stores the header string as the text content of the cabecalho element.
			xmlCab.setValue(xmlCabEnvio);
			actionElement.addChild(xmlCab);
		}
		return actionElement;
	}
}
