/*
 * Runs the Manaus SOAP calls through Axis. executeWs builds an operation element in the e-nfs
 * namespace, adds the header and data XML strings as child element values, invokes the call and
 * passes the first returned body element to getResponseElement. Subclasses supply only the
 * operation name and the SOAP action. The namespace, the message names Nfsecabecmsg and
 * Nfsedadosmsg, the fixed header XML and the String result class are set here.
 */
package br.com.meldaria.nfe.command.nfse.manaus;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorManaus extends NFSeExecutor {

	public NFSeExecutorManaus() throws Exception {
		super();
	}

	@Override
	public String getInputDadosMsg() {
		return "Nfsedadosmsg";
	}

	@Override
	public String getNamespace() {
		return "http://www.e-nfs.com.br";
	}

	public String getNamespaceParamIn() {
		return "";
	}

	@Override
	public String getOperationName() {
		return "Execute";
	}

	@Override
	public String getXmlElementRetName() {
		return "Outputxml";
	}

	@Override
	public String getInputCabMsg() {
		return "Nfsecabecmsg";
	}

	@Override
	public String getXmlCabecalho() {
		return "<cabecalho xmlns=\"http://www.e-nfs.com.br\" versao=\"201001\"><versaoDados>V2010</versaoDados></cabecalho>";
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
		// If getInputDadosMsg returned null, no body would be built and the call would receive an
		// array holding one null element.
		if (getInputDadosMsg() != null) {
			actionElement = buildBodyElement(getOperationName());
			String paramCabName = getInputCabMsg();
			if (paramCabName != null) {
				MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(), paramCabName);
				xmlCab.setPrefix("e");
				xmlCab.setValue(xmlCabEnvio);
				actionElement.addChild(xmlCab);
			}

			MessageElement xmlDados = buildDadosElement(xmlEnvio);
			actionElement.addChild(xmlDados);
		}

		MessageElement[] input = new MessageElement[] { actionElement };

		Object retWs = null;
		try {
			retWs = call.invoke(input);
		} catch (AxisFault e) {
			e.printStackTrace();
			RuntimeException re = null;
			// A fault caused by a SAXException means the reply could not be parsed as XML. It is
			// logged and rethrown as a RuntimeException with the fault as its cause; any other
			// AxisFault is rethrown unchanged.
			if (e.getCause() instanceof SAXException) {
				System.out.println(e.getFaultReason());
				re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
			}
			if (re == null)
				throw e;
			re.initCause(e);
			throw re;
		}

		// global error in marshalling arguments or unmarshalling return
		if (retWs instanceof RemoteException) {
			throw (RemoteException) retWs;
		}

		// The reply is expected to be a Vector whose first entry is a SOAPBodyElement. An empty or
		// differently shaped reply throws here instead of reaching getResponseElement.
		return getResponseElement((SOAPBodyElement) ((Vector) retWs).get(0));
	}

	/**
	 * Wraps the request in an element named after the operation, e.g. CancelarNfse.Execute, under
	 * the "e" prefix.
	 */
	protected MessageElement buildBodyElement(String localPart) {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), localPart);
		actionElement.setPrefix("e");
		return actionElement;
	}

	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		// The data XML travels as the value of the Nfsedadosmsg element, a sibling placed after
		// the header element.
		MessageElement xmlDados = new SOAPBodyElement(getNameSpaceParamIn(), getInputDadosMsg());
		xmlDados.setPrefix("e");
		xmlDados.setValue(xmlEnvio);
		return xmlDados;
	}
}
