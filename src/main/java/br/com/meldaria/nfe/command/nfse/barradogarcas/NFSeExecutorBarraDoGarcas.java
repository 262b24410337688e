/*
 * Sends NFS-e requests through Axis SOAP for the WSNfseBarraDoGarcas operations and returns the
 * text of the reply's Saida/SaidaXML element. Subclasses supply only the dotted operation name and
 * the SOAP action. executeWs builds nfse:Operation > nfse:Entrada > abr:nfseCabecMsg plus
 * abr:nfseDadosMsg. The two outer elements use getNamespace() and the two inner ones use
 * getNameSpaceParamIn(). It then invokes the call and hands the first returned body element to
 * getResponseElement.
 */
package br.com.meldaria.nfe.command.nfse.barradogarcas;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.XMLUtils;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.jdom.Element;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorBarraDoGarcas extends NFSeExecutor {

	public NFSeExecutorBarraDoGarcas() throws Exception {
	}

	@Override
	public String getXmlCabecalho() {
		// The header XML is a constant declaring data version 2.02, and it is shared by every
		// operation subclass.
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.02\"><versaoDados>2.02</versaoDados></cabecalho>";
	}

	@Override
	public String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	@Override
	public String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	@Override
	public String getNameSpaceParamIn() {
		return "http://www.abrasf.org.br";
	}

	@Override
	public String getNamespace() {
		return "http://nfse.abrasf.org.br";
	}

	@Override
	public String getXmlElementRetName() {
		// getResponseElement uses this value only in its error text. Its search path names Saida
		// itself, so changing this value alters the message but not the lookup.
		return "Saida";
	}

	/**
	 * Executor WS requisitando dois elementos separados: Cabecalho e Dados.
	 * 
	 */
	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {

		this.url = url;
		Call call = createCall();
		MessageElement actionElement = null;
		MessageElement actionEntradaElement = null;

		// getInputDadosMsg and getInputCabMsg are both fixed here, so this branch and the header
		// step always run unless a subclass overrides them with null.
		if (getInputDadosMsg() != null) {

			// Unlike NFSeExecutorAvmb, both the operation element and Entrada carry the nfse
			// prefix, because buildBodyElement always sets it.
			actionElement = buildBodyElement(getOperationName());
			actionEntradaElement = buildBodyElement("Entrada");

			String paramCabName = getInputCabMsg();
			if (paramCabName != null) {
				// The header and data elements share getNameSpaceParamIn() and the abr prefix, so
				// they are qualified differently from their nfse wrappers.
				MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(), paramCabName);
				xmlCab.setPrefix("abr");
				xmlCab.setValue(xmlCabEnvio);
				actionEntradaElement.addChild(xmlCab);
			}

			// The header child is added before the data child, which fixes their order inside
			// Entrada.
			MessageElement xmlDados = buildDadosElement(xmlEnvio);
			actionEntradaElement.addChild(xmlDados);
			actionElement.addChild(actionEntradaElement);
		}

		MessageElement[] input = new MessageElement[1];
		input[0] = actionElement;

		Object retWs = null;
		try {
			retWs = call.invoke(input);
		} catch (AxisFault e) {

			e.printStackTrace();

			RuntimeException re = null;
			// Only a fault caused by a SAXException, meaning the reply was not valid XML, becomes
			// a RuntimeException that keeps the fault as its cause. Other faults are rethrown as
			// they are.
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

		// A returned RemoteException is rethrown. Otherwise only the first body element of the
		// reply Vector is read.
		if (retWs instanceof RemoteException) {
			throw (RemoteException) retWs;

		} else {

			SOAPBodyElement elem = null;
			Vector elems = (Vector) retWs;
			elem = (SOAPBodyElement) elems.get(0);
			return getResponseElement(elem);
		}
	}

	/**
	 * This method is protected so subclasses can change the wrapper elements. Every element it
	 * creates gets the nfse prefix.
	 */
	protected MessageElement buildBodyElement(String localPart) {

		MessageElement actionElement = new SOAPBodyElement(getNamespace(), localPart);
		actionElement.setPrefix("nfse");

		return actionElement;
	}

	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		// The request XML string becomes the value of the abr-prefixed data element named by
		// getInputDadosMsg.
		MessageElement xmlDados = new SOAPBodyElement(getNameSpaceParamIn(), getInputDadosMsg());
		xmlDados.setPrefix("abr");
		xmlDados.setValue(xmlEnvio);

		return xmlDados;
	}

	@Override
	protected String getResponseElement(SOAPBodyElement elem) throws Exception {

		String strRet = null;

		// The element is serialized and reparsed with JDOM for the XPath lookup. For example, a
		// SaidaXML element with the text "  abc  " yields "abc". An empty SaidaXML returns an
		// empty string, and only a missing element throws.
		String elemAsStr = elem.getAsString();
		Element retElem = XMLUtils.buildDocumentFromString(elemAsStr).getRootElement();
		if (retElem != null) {

			Element saidaXmlElem = (Element) XMLUtils.SimpleXPath.selectSingleNode(retElem, ".//Saida/SaidaXML");
			if (saidaXmlElem != null) {

				strRet = saidaXmlElem.getTextTrim();
			}
		}

		if (strRet == null) {

			throw new Exception(
					"Retorno inválido do webservice. Não encontrado o elemento: " + getXmlElementRetName() + "/SaidaXML.");
		}

		return strRet;
	}

	@Override
	protected Class getResultClass() {

		// The result type is declared as String, matching what executeWs returns.
		return String.class;
	}
}
