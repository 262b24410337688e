/*
 * Sends Fiorilli ISS requests through Axis SOAP. executeWs wraps the caller's XML in a ws-prefixed
 * operation element and appends the username and password taken from the current SanNFeSession's
 * call.params map. It then invokes the call and passes the first returned body element to
 * getResponseElement. Subclasses supply only the operation name, the SOAP action and the response
 * element name.
 */
package br.com.meldaria.nfe.command.nfse.fiorilli;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorFiorilli extends NFSeExecutor {

	public NFSeExecutorFiorilli() throws Exception {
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
	public String getNamespace() {
		return "http://ws.issweb.fiorilli.com.br/";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}

	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
		this.url = url;
		Call call = createCall();
		// The operation element sits in the Fiorilli namespace under the ws prefix, for example
		// ws:gerarNfse for GerarNfseExecutor.
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("ws");
		InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8"));
		// The request is encoded as UTF-8 and parsed into a real element, so it must be
		// well-formed XML. Its prefix is then emptied before it becomes the operation's first
		// child.
		MessageElement xmlDados = new SOAPBodyElement(in);
		xmlDados.setPrefix("");
		actionElement.addChild(xmlDados);

		// Each Signature element found anywhere inside the request also has its prefix emptied.
		NodeList nodeList = actionElement.getElementsByTagName("Signature");
		for (int i = 0; i < nodeList.getLength(); i++) {
			MessageElement signatureRps = (MessageElement) nodeList.item(i);
			signatureRps.setPrefix("");
		}

		// Credentials come from the session and not from the arguments. When the map is absent,
		// the method throws the session error at the end.
		Map<String, String> callParams = (Map<String, String>) (SanNFeSession.getCurrentSession()
				.getProperty("call.params"));

		if (callParams != null) {
			String usuario = callParams.get("usuario");
			if (StringUtils.isEmpty(usuario)) {
				throw new Exception("Erro interno: parametro 'usuario' não encontrado para chamar o webservice.");
			}

			String senha = callParams.get("senha");
			if (StringUtils.isEmpty(senha)) {
				throw new Exception("Erro interno: parametro 'senha' não encontrado para chamar o webservice.");
			}

			MessageElement xmlUsuario = new MessageElement("username", "", "");
			xmlUsuario.setValue(usuario);

			MessageElement xmlPassword = new MessageElement("password", "", "");
			xmlPassword.setValue(senha);

			// These elements are appended after the data element, so the body holds the data, the
			// username and the password, in that order.
			actionElement.addChild(xmlUsuario);
			actionElement.addChild(xmlPassword);

			final MessageElement[] input = new MessageElement[] { actionElement };

			Object retWs = null;

			try {
				retWs = call.invoke(input);
			} catch (AxisFault e) {
				e.printStackTrace();

				// tratamento para quando é retornado um xml inválido pelo WS, ele
				// retorna um AxisFault do tipo SAXException encapsulado no cause.
				// Aqui é convertido para uma RuntimeException.
				RuntimeException re = null;
				// Only a fault caused by a SAXException is rewrapped as a RuntimeException, which
				// keeps the fault as its cause. Any other AxisFault is rethrown unchanged.
				if (e.getCause() instanceof SAXException) {
					System.out.println(e.getFaultReason());
					re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
				}

				if (re == null) {
					throw e;
				} else {
					re.initCause(e);
					throw re;
				}

			}
			if (retWs instanceof RemoteException) {
				throw (RemoteException) retWs;
			} else {
				SOAPBodyElement elem = null;
				// A normal reply is a Vector of body elements, and only its first element is used.
				Vector elems = (Vector) retWs;
				elem = (SOAPBodyElement) elems.get(0);
				return getResponseElement(elem);
			}
		} else {
			throw new Exception("Erro interno: Sessão do sannfe não iniciada.");
		}
	}
}
