/*
 * Base for Apache Axis SOAP clients of NFS-e provider services. Subclasses supply the namespace,
 * operation name, element names, SOAP action and return element name through abstract getters.
 * executeWs stores the URL, builds a Call with createCall and createOperation, assembles the body,
 * invokes it and returns the text of the named return element via getResponseElement. The url
 * field must be set before createCall reads it, which is why executeWs assigns it first. A
 * SanNFeSession must be current: its "call.params" map switches HTTP headers in createCall and
 * debug printing in printServiceLog.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.SanNFe;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.util.CommandUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.soap.SOAPConstants;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class NFSeExecutor {
	public static final String NFSE_AMBIENTE_HOMOLOGACAO = "2";

	/**
	 * Each instance gets its own Service, built from the engine configuration held by the SanNFe
	 * singleton.
	 */
	protected Service service = new Service(SanNFe.getInstance().getEngineConfiguration());

	protected URL url;
	
	/**
	 * Stored by setParams; no method of this class reads it, so it is there for subclasses.
	 */
	protected Map<String, String> params;

	protected abstract String getNamespace();
	protected abstract String getOperationName();
	protected abstract String getInputDadosMsg();
	protected abstract String getInputCabMsg();
	protected abstract Class<?> getResultClass();
	protected abstract String getSoapActionURI();
	protected abstract String getXmlElementRetName();
	protected abstract String getXmlCabecalho();
	
	

	/**
	 * Namespace for the data and header elements; it defaults to the operation namespace, and
	 * overriding it lets those parameters sit in another namespace.
	 */
	protected String getNameSpaceParamIn() {
		return getNamespace();
	}

	public NFSeExecutor() throws Exception {}

	/**
	 * The header may be null; it is only used when getInputCabMsg names a header element.
	 */
	public String executeWs(URL url, String xmlEnvio) throws Exception {
		String xmlCab = getXmlCabecalho();
		return executeWs(url, xmlEnvio, xmlCab);
	}

	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
		this.url = url;
		Call call = createCall();
		MessageElement actionElement = null;
		
		// With a data element name, the body is the operation element with an optional header
		// child, then the data child carrying the request. afterCreateBodyElement runs between the
		// two, so anything it adds lands after the header and before the data. Without one, the
		// request XML itself is parsed as the body element.
		if (getInputDadosMsg() != null) {
			actionElement = buildBodyElement();
			
			String paramCabName = getInputCabMsg();
			if (paramCabName != null) {
				actionElement.addChild(buildCabElement(paramCabName, xmlCabEnvio));
			}

			afterCreateBodyElement(actionElement);
			MessageElement xmlDados = buildDadosElement(xmlEnvio);
			actionElement.addChild(xmlDados);
		} else {
			// The parsed body's root prefix is cleared, and so is the prefix of every element
			// found by the tag name Signature.
			InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8"));
			actionElement = new SOAPBodyElement(in);
			actionElement.setPrefix("");

			NodeList nodeList = actionElement.getElementsByTagName("Signature");
			for (int i = 0; i < nodeList.getLength(); i++) {
				MessageElement signatureRps = (MessageElement) nodeList.item(i);
				signatureRps.setPrefix("");
			}
		}

		// Hook for subclasses to add SOAP headers to the call; by default it does nothing.
		buildHeaderElement(call);

		MessageElement[] input = new MessageElement[] { actionElement };
		Object retWs = null;

		// An AxisFault caused by a SAXException (a reply that is not parseable XML) is rethrown as
		// a RuntimeException with the fault as its cause; other faults propagate unchanged. The
		// finally block prints the debug log on success and on failure alike.
		try {
			retWs = call.invoke(input);
		} catch (AxisFault e) {
			e.printStackTrace();

			RuntimeException re = null;

			if (e.getCause() instanceof SAXException) {
				System.out.println(e.getFaultReason());
				re = new RuntimeException("Erro na resposta do webservice. N\u00e3o foi retornado um xml v\u00e1lido.");
			}

			if (re == null) {
				throw e;
			}
			re.initCause(e);
			throw re;
		} finally {
			printServiceLog(call);
		}
		// A RemoteException handed back as the result, not thrown, is rethrown here.
		if (retWs instanceof RemoteException) {
			throw (RemoteException) retWs;
		}

		SOAPBodyElement elem = null;
		// The result is cast to a Vector of response body elements and only the first is read; an
		// empty Vector would make get(0) throw.
		Vector elems = (Vector) retWs;

		elem = (SOAPBodyElement) elems.get(0);

		return getResponseElement(elem);
	}

	/**
	 * Prints the request and response envelopes to stdout only when the session's call.params has
	 * debug.xml.log equal to exactly "true". Each print failure is reported and swallowed, so the
	 * output never replaces the call's own result or exception.
	 */
	protected void printServiceLog(Call call) {
		Map<String, String> params = (Map) SanNFeSession.getCurrentSession().getProperty("call.params");
		
		if (params != null && params.containsKey("debug.xml.log") && "true".equals(params.get("debug.xml.log"))) {
		System.out.println("[DEBUG_XML_SANNFE_REQUEST]");
		String xml = null;
		try {
			xml = call.getMessageContext().getRequestMessage().getSOAPPartAsString();
			System.out.println(CommandUtil.reverseHtmlScape(xml));
		} catch (Exception ignored) {
			System.out.println("Falha ao imprimir a Requisi\u00e7\u00e3o do XML");
		}
		System.out.println("[DEBUG_XML_SANNFE_RESPONSE]");
		try {
			xml = call.getMessageContext().getResponseMessage().getSOAPPartAsString();
			System.out.println(CommandUtil.reverseHtmlScape(xml));
		} catch (Exception ignored) {
			System.out.println("Falha ao imprimir o Retorno do XML");
		}
		
		}
	}

	/**
	 * Scans only the direct children of the response element and returns the first one whose name
	 * equals getXmlElementRetName. It returns that child's text value, or its serialized form when
	 * the value is null; with no match it throws.
	 */
	protected String getResponseElement(SOAPBodyElement elem) throws Exception {
		Iterator<?> ite = elem.getChildElements();

		while (ite.hasNext()) {
			Object obj = ite.next();
			if (obj instanceof MessageElement) {
				MessageElement mElem = (MessageElement) obj;
				if (mElem.getName().equals(getXmlElementRetName())) {
					String strRet = mElem.getValue();
					if (strRet == null)
						strRet = mElem.getAsString();

					if (strRet == null) {
						throw new Exception("O xml retornado do ws \u00e9 inv\u00e1lido. Sem conte\u00fado.");
					}

					return strRet;
				}
			}
		}
		throw new Exception("Retorno inv\u00e1lido do webservice. N\u00e3o encontrado o elemento: " + getXmlElementRetName());
	}

	/**
	 * Sets up SOAP 1.1 with a SOAPAction header (its URI only when the subclass gives one), with
	 * xsi types and multi-refs turned off, and an operation name in the empty namespace.
	 */
	protected Call createCall() throws Exception {
		Call call = (Call) this.service.createCall();
		call.setTargetEndpointAddress(this.url);
		call.setOperation(createOperation());
		call.setUseSOAPAction(true);

		if (getSoapActionURI() != null) {
			call.setSOAPActionURI(getSoapActionURI());
		}

		call.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
		call.setProperty("sendXsiTypes", Boolean.FALSE);
		call.setProperty("sendMultiRefs", Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);

		call.setOperationName(new QName("", getOperationName()));

		SanNFeSession sanNFeSession = SanNFeSession.getCurrentSession();

		// The session check comes after the Call is partly configured, so without a session
		// nothing is sent.
		if (sanNFeSession == null)
			throw new Exception("Sess\u00e3o do sannfe n\u00e3o iniciada.");

		String http_Chunked_Desligado = null;
		
		if (SanNFeSession.getCurrentSession().getProperty("call.params") != null) {
			Map callParams = (Map) SanNFeSession.getCurrentSession().getProperty("call.params");
			// Any value under http_chunked_desligado counts as "S"; without call.params the flag
			// stays null and acts as off.
			http_Chunked_Desligado = callParams.containsKey("http_chunked_desligado") ? "S" : "N";
		}
		
		// A configured proxy or the flag adds the request headers chunked=false and Connection
		// keep-alive.
		if (ServerConfig.getInstance().getUsaProxy() || ("S".equals(http_Chunked_Desligado))) {
			Hashtable headers = new Hashtable();
			headers.put("chunked", "false");
			headers.put("Connection", "keep-alive");
			call.setProperty("HTTP-Request-Headers", headers);
		}

		return call;
	}

	protected OperationDesc createOperation() {
		OperationDesc oper = new OperationDesc();

		oper.setName(getOperationName());
		oper.setReturnClass(getResultClass());
		oper.setStyle(Style.DOCUMENT);
		oper.setUse(Use.ENCODED);

		return oper;
	}

	/**
	 * The request XML becomes the data element's value, not parsed child elements.
	 */
	protected MessageElement buildDadosElement(String xmlEnvio) throws Exception {
		MessageElement xmlDados = new SOAPBodyElement(getNameSpaceParamIn(), getInputDadosMsg());
		xmlDados.setValue(xmlEnvio);

		// The default empty prefix is applied; an override returning null keeps the prefix Axis
		// chose.
		if (prefixNameBuildDadosElement() != null) {
			xmlDados.setPrefix(prefixNameBuildDadosElement());
		}
		return xmlDados;
	}

	protected void afterCreateBodyElement(MessageElement bodyElement) throws SOAPException {}

	protected MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix(prefixNameBuildBodyElement());

		return actionElement;
	}

	protected boolean recebeMapParams() {
		return false;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	protected String prefixNameBuildBodyElement() {
		return "";
	}

	protected String prefixNameBuildDadosElement() {
		return "";
	}

	protected void buildHeaderElement(Call call) throws Exception {}
	
	/**
	 * The header XML goes in either as a CDATA child, when buildCabWithCData returns true, or as
	 * the element's value.
	 */
	protected MessageElement buildCabElement(String paramCabName, String xmlCabEnvio) throws Exception {
		MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(), paramCabName);
		if (buildCabWithCData()) {
			CDATAImpl xmlCabImp = new CDATAImpl(xmlCabEnvio);

			MessageElement msgDados = new MessageElement(xmlCabImp);
			xmlCab.addChild(msgDados);
		} else {
			xmlCab.setValue(xmlCabEnvio);
		}

		return xmlCab;
	}
	
	protected boolean buildCabWithCData() {
		return false;
	}
}
