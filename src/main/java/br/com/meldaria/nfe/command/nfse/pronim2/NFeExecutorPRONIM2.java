/*
 * Base for the PRONIM2 executors, replacing the inherited call setup with one that adds a
 * tem:cabecalho SOAP header holding versaoDados 2.02 and puts the payload under a tem-prefixed
 * body element named after the operation. Subclasses give only the operation name, SOAPAction and
 * result element name. createCall combines these with the inherited service and url fields, the
 * current SanNFeSession and ServerConfig. The header hooks return null because createCall builds
 * the header itself, and results are read as String.
 */
package br.com.meldaria.nfe.command.nfse.pronim2;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.util.Hashtable;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.soap.SOAPConstants;

public abstract class NFeExecutorPRONIM2 extends NFSeExecutor {

	public NFeExecutorPRONIM2() throws Exception {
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
		return "xmlEnvio";
	}

	@Override
	public String getNamespace() {
		return "http://tempuri.org/";
	}

	@Override
	protected Call createCall() throws Exception {
		Call call = (Call) service.createCall();
		// The header is cabecalho in the operation namespace, with one child versaoDados set to
		// 2.02, and it uses the prefix tem, the same prefix buildBodyElement gives the body
		// element.
		SOAPHeaderElement cabecalhoElement = new SOAPHeaderElement(getNamespace(), "cabecalho");

		cabecalhoElement.setPrefix("tem");
		MessageElement versaoElement = new MessageElement(getNamespace(), "versaoDados");
		versaoElement.addTextNode("2.02");

		cabecalhoElement.addChild(versaoElement);
		
		call.addHeader(cabecalhoElement);

		call.setTargetEndpointAddress(url);
		call.setOperation(createOperation());
		call.setUseSOAPAction(true);

		// The SOAPAction is set only when a subclass returns one, and every subclass shown here
		// does.
		if (getSoapActionURI() != null) {
			call.setSOAPActionURI(getSoapActionURI());
		}

		// Uses SOAP 1.1 encoding without xsi:type attributes or multi-ref elements, and gives the
		// operation a QName with an empty namespace.
		call.setEncodingStyle(Constants.URI_SOAP11_ENC);
		call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
		call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", getOperationName()));

		SanNFeSession sanNFeSession = SanNFeSession.getCurrentSession();
		// This check runs before the lookups below, which call getCurrentSession() again and would
		// throw on null, and when it fails the call configured above is dropped.
		if (sanNFeSession == null) {
			throw new Exception("Sessão do sannfe não iniciada.");
		}

		// Permite conectar ao webservice sem Transfer-Encode: Chunked
		String http_Chunked_Desligado = null;
		if (SanNFeSession.getCurrentSession().getProperty("call.params") != null) {
			@SuppressWarnings("unchecked")
			Map<?, ?> callParams = (Map<String, String>) SanNFeSession.getCurrentSession().getProperty("call.params");
			// Only the presence of the key counts, so any value, even N, sets the flag to S, and
			// when there is no call.params map the flag stays null.
			http_Chunked_Desligado = callParams.containsKey("http_chunked_desligado") ? "S" : "N";
		}

		// A proxy or the flag adds request headers that turn off chunked transfer and ask for
		// keep-alive.
		if (ServerConfig.getInstance().getUsaProxy() || "S".equals(http_Chunked_Desligado)) {
			@SuppressWarnings("unchecked")
			Hashtable<String, String> hashTable = new Hashtable<String, String>();
			hashTable.put("chunked", "false");
			hashTable.put("Connection", "keep-alive");

			call.setProperty("HTTP-Request-Headers", hashTable);
		}

		return call;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("tem");
		return actionElement;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Class getResultClass() {
		return String.class;
	}
}
