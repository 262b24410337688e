/*
 * Sends one DPEC XML document to a SOAP 1.2 web service with Axis and returns one element of the
 * reply as text. A subclass supplies every service-specific name through the abstract getters:
 * namespace, operation, SOAP action, result type and the response tag to extract. The Service is
 * built once in the constructor and kept for the instance. Each executeWs call builds a fresh
 * Call, adds a sceCabecMsg header carrying versaoDados 1.01, and wraps the parsed request root in
 * a sceDadosMsg body element. It then invokes the service and searches the first returned body
 * element for the subclass's return tag.
 */
package br.com.meldaria.nfe.command.dpec;

import br.com.meldaria.nfe.SanNFe;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPElement;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class DPECExecutor {

	/**
	 * Created once from the engine configuration held by SanNFe and shared by every call made
	 * through this executor.
	 */
	private Service service;
	private URL url;

	public DPECExecutor(URL url) throws Exception {
		this.url = url;
		this.service = new Service(SanNFe.getInstance().getEngineConfiguration());
	}

	public String executeWs(String xmlEnvio) throws Exception {

		Call call = createCall();

		// The header element lives in the subclass namespace, so each service gets its own header
		// namespace.
		QName qName = new QName(getNamespace(), "sceCabecMsg");
		MessageElement sceCabcMsg = new MessageElement(qName);
		// The empty prefix makes the element serialize in the default namespace instead of with a
		// generated prefix.
		sceCabcMsg.setPrefix("");

		SOAPElement versaoDados = new MessageElement(getNamespace(), "versaoDados");
		versaoDados.addTextNode("1.01");
		sceCabcMsg.addChild((MessageElement) versaoDados);

		call.addHeader(new SOAPHeaderElement(sceCabcMsg));

		MessageElement scRecepacaoDPEC = new SOAPBodyElement(getNamespace(), getOperationName());
		scRecepacaoDPEC.setPrefix("");

		MessageElement xmlDpec = new SOAPBodyElement(getNamespace(), "sceDadosMsg");
		xmlDpec.setPrefix("");

		// entidades externas desabilitadas no parse do xml de envio
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// The request is encoded as UTF-8 before parsing. Malformed XML fails here with a parser
		// exception, before any network traffic.
		Document docInput = builder.parse(new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8")));

		Element elemRoot = docInput.getDocumentElement();
		// A deep clone copies the whole request tree into the body element, leaving docInput
		// untouched.
		xmlDpec.addChild(new MessageElement((Element) elemRoot.cloneNode(true)));

		MessageElement[] input = new MessageElement[1];
		input[0] = xmlDpec;

		Object retWs = null;
		try {
			retWs = call.invoke(input);
		} catch (AxisFault e) {
			RuntimeException re = null;
			// A SAXException cause means the reply could not be parsed as XML. That case becomes a
			// RuntimeException with the fault kept as its cause, and any other AxisFault is
			// rethrown unchanged.
			if (e.getCause() instanceof SAXException) {
				// caiu aqui porque o retorno não era um xml valido
				System.out.println(e.getFaultReason());
				re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
			}
			if (re == null) {
				// não era um caso de SAXException, então re continua null
				throw e;
			} else {
				re.initCause(e);
				throw re;
			}
		}

		// Axis can hand back a RemoteException as the result object instead of throwing it, so it
		// is thrown here.
		if (retWs instanceof RemoteException) {
			throw (RemoteException) retWs;
		}

		SOAPBodyElement elem = null;
		// The result is expected to be a Vector of body elements, and only the first one is used.
		Vector elems = (Vector) retWs;
		elem = (SOAPBodyElement) elems.get(0);

		Element retElem = elem.getAsDOM();
		System.out.println(XMLUtils.ElementToString(retElem));

		// getElementsByTagName searches only the descendants of retElem, in document order, so the
		// first retDPEC or retConsDPEC found wins.
		NodeList nodeList = retElem.getElementsByTagName(getXmlElementRetName());

		if (nodeList.getLength() > 0) {
			Element retDpecElem = (Element) nodeList.item(0);
			return XMLUtils.ElementToString(retDpecElem);
		} else {
			// A reply without the expected tag is reported as an invalid web service return.
			throw new Exception("Retorno inválido do webservice");
		}
	}

	/**
	 * Namespace used for the header, the body elements and the return type QNames.
	 */
	protected abstract String getNamespace();

	protected abstract String getOperationName();

	protected abstract Class getResultClass();

	protected abstract String getSCEResultName();

	/**
	 * Sent as the SOAPAction, which setUseSOAPAction(true) turns on.
	 */
	protected abstract String getSoapActionURI();

	/**
	 * Local tag name of the response element that executeWs extracts and returns.
	 */
	protected abstract String getXmlElementRetName();

	private Call createCall() throws Exception {

		Call call = (Call) service.createCall();

		// Definindo os parametros necessários para realização do processamento
		// para envio ao SEFAZ
		call.setTargetEndpointAddress(url); // Endereço do Serviço do SEFAZ
		call.setSOAPVersion(SOAPConstants.SOAP12_CONSTANTS); // Versão do SOAP
		call.setOperation(createOperation());
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(getSoapActionURI());
		// With no encoding style, no xsi:type attributes and no multi-refs, the body goes out as
		// plain document/literal XML.
		call.setEncodingStyle(null);
		call.setProperty("sendXsiTypes", Boolean.FALSE);
		call.setProperty("sendMultiRefs", Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP12_CONSTANTS); // Versão do SOAP
																// 1.2
		call.setOperationName(new QName("", getOperationName()));

		return call;
	}

	private OperationDesc createOperation() {
		OperationDesc oper = new OperationDesc();
		oper.setName(getOperationName());
		// The ">" before the result name refers to the anonymous type of the result element.
		oper.setReturnType(new QName(getNamespace(), ">" + getSCEResultName()));
		oper.setReturnClass(getResultClass());
		oper.setReturnQName(new QName(getNamespace(), getSCEResultName()));
		oper.setStyle(Style.DOCUMENT);
		oper.setUse(Use.LITERAL);
		return oper;
	}

}
