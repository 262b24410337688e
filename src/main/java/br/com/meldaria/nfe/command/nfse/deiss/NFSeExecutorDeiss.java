/*
 * Base for the executors of one NFS-e web service that wraps every request in a body element named
 * by the subclass's operation. executeWs builds that element with buildBodyElement and appends the
 * header XML as CDATA under getInputCabMsg. It then lets afterCreateBodyElement adjust the element
 * and appends the payload from buildDadosElement. The call is invoked with that single element, an
 * AxisFault caused by a parse error becomes a RuntimeException, and the first returned body
 * element goes to getResponseElement. Subclasses mainly choose the operation name, the SOAP action
 * and sometimes the body prefix.
 */
package br.com.meldaria.nfe.command.nfse.deiss;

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

public abstract class NFSeExecutorDeiss extends NFSeExecutor {

	public NFSeExecutorDeiss() throws Exception {
		super();
	}

	/**
	 * Fixed header that carries version 2.03 twice, in the versao attribute and in the versaoDados
	 * child.
	 */
	@Override
	public String getXmlCabecalho() {
		return "<cabecalho xmlns=\"http://nfse.indaiatuba.sp.gov.br\" versao=\"2.03\">"
				+ "<versaoDados>2.03</versaoDados></cabecalho>";
	}

	@Override
	public String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	@Override
	protected String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	/**
	 * Not an override; executeWs and buildDadosElement use it as the namespace of the header and
	 * data wrappers, so both are created with a null namespace URI. This is distinct from
	 * getNameSpaceParamIn below, which returns an empty string.
	 */
	public String getNamespaceParamIn() {
		return null;
	}

	@Override
	public abstract String getSoapActionURI();

	@Override
	public String getNamespace() {
		return "http://nfse.indaiatuba.sp.gov.br";
	}

	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}

	@Override
	protected MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("nfse");
		return actionElement;
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}

	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
		this.url = url;
		// Preparando o envio
		Call call = createCall();
		MessageElement actionElement = null;

		// getInputDadosMsg is never null here. The else branch runs only if a subclass returns
		// null; in that case xmlEnvio itself, encoded as UTF-8, becomes
		// the body element.
		if (!(getInputDadosMsg() == null)) {
			actionElement = buildBodyElement();
			String paramCabName = getInputCabMsg();

			// Adicionando o cabecalho caso seja necessario
			if (paramCabName != null) {
				MessageElement xmlCab = new SOAPBodyElement(getNamespaceParamIn(), paramCabName);
				CDATAImpl cdtDados = new CDATAImpl(xmlCabEnvio);
				MessageElement msgDados = new MessageElement(cdtDados);
				xmlCab.addChild(msgDados);
				// The empty prefix leaves the header wrapper unqualified inside the prefixed
				// action element.
				xmlCab.setPrefix("");
				actionElement.addChild(xmlCab);
			}
			// seta os dados necessario no XML da action.
			afterCreateBodyElement(actionElement);

			// Adicionando o XML de envio.
			MessageElement xmlDados = buildDadosElement(xmlEnvio);
			// Cleared after buildDadosElement, like the header wrapper, so the payload wrapper is
			// unqualified too.
			xmlDados.setPrefix("");
			actionElement.addChild(xmlDados);
		} else {
			// precisa fazer o xmlEnvio virar um MessageElement com o prefix sendo vazio
			InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8"));
			actionElement = new SOAPBodyElement(in);
			actionElement.setPrefix("");

			// removendo o prefixo das assinaturas da RPS
			NodeList nodeList = actionElement.getElementsByTagName("Signature");
			for (int i = 0; i < nodeList.getLength(); i++) {
				MessageElement signatureRps = (MessageElement) nodeList.item(i);
				signatureRps.setPrefix("");
			}

		}

		// The action element is the whole body content, passed as a one-element array.
		MessageElement[] input = new MessageElement[1];
		input[0] = actionElement;

		// Fazendo o envio.
		Object retWs = null;
		try {
			retWs = call.invoke(input);
		} catch (AxisFault e) {
			e.printStackTrace();
			RuntimeException re = null;
			// Only a failure to parse the response is rewrapped, with the AxisFault kept as its
			// cause; any other fault is rethrown unchanged.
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

		// A RemoteException result is thrown as is; otherwise the result is cast to Vector and its
		// first entry read, so an empty vector would raise an index exception.
		if (retWs instanceof RemoteException) {
			throw (RemoteException) retWs;
		} else {
			SOAPBodyElement elem = null;
			Vector elems = (Vector) retWs;
			elem = (SOAPBodyElement) elems.get(0);

			return getResponseElement(elem);
		}
	}

	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		MessageElement xmlDados = new SOAPBodyElement( getNamespaceParamIn() , getInputDadosMsg() ) ;
		// Only this exact declaration, with double quotes and UTF-8, is replaced by an empty
		// string. For example, '<?xml version="1.0" encoding="UTF-8"?><X/>' becomes '<X/>'; a
		// declaration written any other way stays inside the CDATA.
		xmlEnvio = StringUtils.replaceString(xmlEnvio,"<?xml version=\"1.0\" encoding=\"UTF-8\"?>","" );
		CDATAImpl cdtDados = new CDATAImpl(xmlEnvio);
		MessageElement msgDados = new MessageElement(cdtDados);
		try {
			xmlDados.addChild(msgDados);
		} catch (SOAPException e) {
			e.printStackTrace();
		}
		return xmlDados;
	}

	@Override
	public String getXmlElementRetName()
	{
		return "outputXML";
	}

}
