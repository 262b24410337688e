/*
 * Sends a CT-e distribution request as a SOAP call through Apache Axis. The request XML is parsed
 * into a DOM, placed in a cteDadosMsg element, and wrapped in a body element named by
 * getInputDadosMsg in the subclass's namespace. The first body element of the reply goes to
 * getResponseElement. The header getters return null because no SOAP header is sent. Subclasses
 * supply the namespace, operation name, SOAP action and result element name.
 */
package br.com.meldaria.mde.executor;

import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;

import java.io.StringReader;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public abstract class CTeExecutorDFe extends NFeExecutor {

	public CTeExecutorDFe() throws Exception {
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
	
	public String getNamespaceParamIn() {
		return null;
	}
	
	@Override
	public String getInputDadosMsg() {
		return "cteDistDFeInteresse";
	}
	
	
	@Override
	public String executeWs(URL url, String xmlEnvio, String versaoDados,
			String codigoUf) throws Exception {
		
		this.url = url;
		Call call = createCall();
		MessageElement bodyElement;
		bodyElement = new SOAPBodyElement(getNamespace(),
				getInputDadosMsg());
		// An empty prefix writes the body element without a namespace prefix, in its namespace as
		// the default.
		bodyElement.setPrefix("");
		// entidades externas desativadas na leitura do XML de envio
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = factory
				.newDocumentBuilder().parse(new InputSource(new StringReader(xmlEnvio)));
		// The final structure is body element, then cteDadosMsg, then the request's root element.
		MessageElement xml = new MessageElement(doc.getDocumentElement());
		MessageElement cteDadosMsg = new MessageElement(getNamespace(), "cteDadosMsg");
		cteDadosMsg.addChild(xml);
		bodyElement.addChild(cteDadosMsg);
		MessageElement[] input = new MessageElement[1];
		input[0] = bodyElement;
		Object retWs = null;
		// The service log is printed in finally, so the exchange is logged even when invoke
		// throws.
		try {
			retWs = call.invoke(input);
		} finally {
			printServiceLog(call);
		}
		// A RemoteException returned as the result object is rethrown instead of being treated as
		// a reply.
		if (retWs instanceof RemoteException) {
			throw (RemoteException) retWs;
		}
		SOAPBodyElement elem = null;
		// Only the first element of the returned Vector is read; an empty Vector makes get(0)
		// throw ArrayIndexOutOfBoundsException.
		Vector elems = (Vector) retWs;
		elem = (SOAPBodyElement) elems.get(0);
		return getResponseElement(elem);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected Class getResultClass() {
		return String.class;
	}
}
