/*
 * Base for web service operations that take the request XML as one SOAP-encoded string argument
 * and answer with the response XML as a string. Subclasses supply only the operation and result
 * element names. For each request, executeWsx builds an Axis call, parses the returned text into a
 * body element and passes it to the inherited getResponseElement. The other overrides report no
 * header message, a parameter named arg0, an empty namespace and a String result.
 */
package br.com.meldaria.nfe.command.nfse.udi;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.io.StringReader;
import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.XMLUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorUdi extends NFSeExecutor {

	public NFSeExecutorUdi() throws Exception {
		super();
	}

	public String executeWsx(URL url, String xmlEnvio) throws Exception {
		// A new Service and Call are built on every invocation, so no call state carries over
		// between requests.
		Service service = new Service();
		Call call = (Call) service.createCall();
		call.setTargetEndpointAddress(url);
		call.setOperationName(getOperationName());
		call.setUseSOAPAction(true);
		call.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
		// Without these settings Axis would tag the argument with an xsi:type and could move
		// repeated values into multiRef elements; with them off, the string is sent inline.
		call.setProperty("sendXsiTypes", Boolean.FALSE);
		call.setProperty("sendMultiRefs", Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);

		Object[] param = { xmlEnvio };

		Object retWs = null;
		try {
			retWs = call.invoke(param);
		} catch (AxisFault e) {
			e.printStackTrace();
			RuntimeException re = null;

			// Only a SAX parse failure is rewrapped with a readable message, keeping the AxisFault
			// as its cause; every other fault is rethrown unchanged.
			if (e.getCause() instanceof SAXException) {
				System.out.println(e.getFaultReason());
				re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
			}

			if (re == null) {
				throw e;
			}

			re.initCause(e);
			throw re;
		}

		if (retWs instanceof RemoteException) {
			throw (RemoteException) retWs;
		}

		// A null or non-String answer is rejected, and the message names the type that came back,
		// or null.
		if (!(retWs instanceof String)) {
			throw new Exception("Retorno inválido do servidor. Esperando String, foi retornado um: "
					+ (retWs == null ? "null" : retWs.getClass().getName()));
		}

		// the service answers with the response XML as plain text
		SOAPBodyElement elem = new SOAPBodyElement(
				XMLUtils.newDocument(new InputSource(new StringReader((String) retWs))).getDocumentElement());
		System.out.println(elem);

		return getResponseElement(elem);
	}

	@Override
	protected String getInputCabMsg() {
		return null;
	}

	@Override
	protected String getInputDadosMsg() {
		return "arg0";
	}

	@Override
	protected String getNamespace() {
		return "";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}

	@Override
	protected String getSoapActionURI() {
		return null;
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}

	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}

}
