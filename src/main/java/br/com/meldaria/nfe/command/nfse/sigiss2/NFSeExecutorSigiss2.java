/*
 * Like the first sigiss base, executeWs sends a caller-built request XML as the only SOAP body
 * element and returns the reply's first body element as a string. Here the XML is parsed from its
 * UTF-8 bytes, and buildBodyElement uses the v1 prefix. Subclasses set the operation, the
 * v1:sigiss_ws#-style SOAP action and the response name, and each of them returns a null
 * namespace.
 */
package br.com.meldaria.nfe.command.nfse.sigiss2;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorSigiss2 extends NFSeExecutor {

	public NFSeExecutorSigiss2() throws Exception {
		super();
	}

	/**
	 * The header and part names are null because the body comes straight from the given XML.
	 */
	@Override
	public String getXmlCabecalho() {
		return null;
	}

	@Override
	public String getInputCabMsg() {
		return null;
	}

	@Override
	public String getXmlElementRetName() {
		return null;
	}

	public String getNamespaceParamIn() {
		return null;
	}

	@Override
	public String getInputDadosMsg() {
		return null;
	}
	
	@Override
	protected MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("v1");
		return actionElement;
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}
	
	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
		this.url = url;
		Call call = createCall();
		MessageElement actionElement = null;
		// getBytes("UTF-8") encodes the request as UTF-8.
		InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8"));
		actionElement = new SOAPBodyElement(in);
		MessageElement[] input = new MessageElement[1];
		input[0] = actionElement;
		Object retWs = null;
		try {
			retWs = call.invoke(input);
		} catch (AxisFault e) {
			e.printStackTrace();
			RuntimeException re = null;
			// SAX parse failures in the reply become a RuntimeException that chains the fault;
			// other AxisFaults are rethrown as they are.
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
		} else {
			SOAPBodyElement elem = null;
			Vector elems = (Vector) retWs;
			// An empty reply vector would make get(0) throw.
			elem = (SOAPBodyElement) elems.get(0);
			return getResponseElement(elem);
		}
	}

	@Override
	protected String getResponseElement(SOAPBodyElement elem) throws Exception {
		String elemString = elem.getAsString();
		// An empty serialized reply raises an Exception instead of being returned.
		if (StringUtils.isEmpty(elemString)) {
			throw new Exception("O xml retornado do ws Ã© invÃ¡lido. Sem conteÃºdo.");
		}
		return elemString;
	}
	
}
