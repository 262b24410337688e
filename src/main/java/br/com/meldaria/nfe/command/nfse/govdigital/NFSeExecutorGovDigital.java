/*
 * Builds and sends ABRASF-style NFS-e SOAP requests, so each subclass only names its operation and
 * SOAP action. executeWs puts the header XML and the payload, each as CDATA, inside an
 * nfse-prefixed element named after the operation. It sends this through an Axis Call and passes
 * the first returned body element to getResponseElement. The fixed header declares data version
 * 2.01.
 */
package br.com.meldaria.nfe.command.nfse.govdigital;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorGovDigital extends NFSeExecutor {

	public NFSeExecutorGovDigital() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.01\"><versaoDados>2.01</versaoDados></cabecalho>";
	}

	@Override
	public String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	@Override
	protected String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	public String getNamespaceParamIn() {
		return null;
	}

	@Override
	public abstract String getSoapActionURI();
	
	@Override
	public String getNamespace() {
		return "http://nfse.abrasf.org.br";
	}
	
	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}
	
	@Override
	protected MessageElement buildBodyElement() {
		// The operation element sits in the service namespace with the nfse prefix, so the body
		// reads nfse:<operation>.
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("nfse");
		return actionElement;
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}
	
	
	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		// The namespace comes from getNamespaceParamIn, which returns null in this class.
		MessageElement xmlDados = new SOAPBodyElement(getNamespaceParamIn(), getInputDadosMsg());

		// Only this exact declaration text is removed. A declaration with single quotes or another
		// encoding stays in the payload.
		xmlEnvio = StringUtils.replaceString(xmlEnvio, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

		// As CDATA, the payload travels as text, so the SOAP layer does not escape its markup.
		CDATAImpl cdtDados = new CDATAImpl(xmlEnvio);

		MessageElement msgDados = new MessageElement(cdtDados);

		try {

			xmlDados.addChild(msgDados);

		} catch (SOAPException e1) {
			// A failure to add the child is only printed, and the element is still returned,
			// possibly empty.
			e1.printStackTrace();
		}

		return xmlDados;
	}
	
	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {

		this.url = url;

		Call call = createCall();

		MessageElement actionElement = null;

		// getInputDadosMsg is a constant here, so this branch runs unless a subclass overrides it
		// to return null.
		if (getInputDadosMsg() != null) {

			actionElement = buildBodyElement();

			String paramCabName = getInputCabMsg();

			// The header child is added before the data child, so it comes first in the body. Its
			// prefix is cleared.
			if (paramCabName != null) {
				MessageElement xmlCab = new SOAPBodyElement(getNamespaceParamIn(), paramCabName);
				CDATAImpl cdtDados = new CDATAImpl(xmlCabEnvio);
				MessageElement msgDados = new MessageElement(cdtDados);
				xmlCab.addChild(msgDados);
				xmlCab.setPrefix("");
				actionElement.addChild(xmlCab);
			}

			// This hook runs after the header child and before the data child, so anything it
			// appends lands between them.
			afterCreateBodyElement(actionElement);

			MessageElement xmlDados = buildDadosElement(xmlEnvio);
			xmlDados.setPrefix("");

			actionElement.addChild(xmlDados);
		} else {
			// The whole payload becomes the body element, encoded as UTF-8.
			InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8"));
			actionElement = new SOAPBodyElement(in);
			actionElement.setPrefix("");


			// Signature elements inside the parsed payload lose their prefix, matching the
			// prefix-free body element.
			NodeList nodeList = actionElement.getElementsByTagName("Signature");
			for (int i = 0; i < nodeList.getLength(); i++) {
				MessageElement signatureRps = (MessageElement) nodeList.item(i);
				signatureRps.setPrefix("");
			}
		}
		MessageElement[] input = new MessageElement[] { actionElement };

		Object retWs = null;

		try {
			retWs = call.invoke(input);
		} catch (AxisFault e) {
			e.printStackTrace();
			RuntimeException re = null;
			
			// Only a SAX parse failure beneath the fault becomes a RuntimeException with a
			// readable message. Any other AxisFault is rethrown unchanged after its stack trace is
			// printed.
			if (e.getCause() instanceof SAXException) {
				System.out.println(e.getFaultReason());
				re = new RuntimeException("Erro na resposta do webservice. N\u00e3o foi retornado um xml v\u00e1lido.");
			}

			if (re == null) {
				throw e;
			}

			// The original fault stays attached as the cause.
			re.initCause(e);
			throw re;
		}

		// A RemoteException returned rather than thrown is rethrown. Otherwise the result is read
		// as a Vector and only its first element is used, so an empty Vector throws on get(0).
		if (retWs instanceof RemoteException) {
			throw (RemoteException) retWs;
		} else {
			SOAPBodyElement elem = null;
			Vector elems = (Vector) retWs;
			elem = (SOAPBodyElement) elems.get(0);

			return getResponseElement(elem);
		}
	}
}
