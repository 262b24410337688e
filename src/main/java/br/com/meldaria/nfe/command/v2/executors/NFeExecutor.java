package br.com.meldaria.nfe.command.v2.executors;

import br.com.meldaria.nfe.SanNFe;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.util.CommandUtil;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;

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
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base das chamadas SOAP (document/literal, SOAP 1.2) aos servicos da SEFAZ: NF-e, CT-e, MDF-e,
 * MD-e e DF-e. As subclasses informam nomes, namespace e elemento de retorno.
 */
@SuppressWarnings("rawtypes")
public abstract class NFeExecutor {

	/** Liga, por thread, a impressao das mensagens das chamadas feitas na sessao de dump. */
	private static final ThreadLocal<Boolean> dumpSession = new ThreadLocal<Boolean>();

	private Service service;

	protected URL url;

	public abstract String getNamespace();
	public abstract String getOperationName();
	public abstract String getSoapActionURI();
	public abstract String getXmlElementRetName();
	public abstract String getXmlCabecalho();
	public abstract String getInputCabMsg();
	public abstract String getInputDadosMsg();
	protected abstract Class getResultClass();

	public NFeExecutor() throws Exception {
		service = new Service(SanNFe.getInstance().getEngineConfiguration());
	}

	public static void startDumpSession() {
		dumpSession.set(Boolean.TRUE);
	}

	public static void closeDumpSession() {
		dumpSession.remove();
	}

	public String getNamespaceParamIn() {
		return getNamespace();
	}

	/** Quando informada, substitui a versaoDados recebida em executeWs. */
	protected String getVersaoExecucao() {
		return null;
	}

	/** Nome aceito no lugar de getXmlElementRetName() no retorno. */
	protected String getXmlElementRetNameAlternative() {
		return null;
	}

	/** Quando true, o elemento de dados vai dentro de um elemento com o nome da operacao. */
	public boolean buildOperationTag() {
		return false;
	}

	protected Boolean generateHead() {
		return Boolean.TRUE;
	}

	/** Quando true, o xml de envio vai como texto no elemento de dados e nao como xml literal. */
	protected Boolean sendMessageElementAsString() {
		return Boolean.FALSE;
	}

	/**
	 * Coloca o xml de envio no elemento de dados, ou no elemento de acao quando nao ha elemento de
	 * dados.
	 */
	protected void addXMLInElement(String xmlEnvio, MessageElement actionElement, MessageElement dadosElement) throws SAXException, IOException, ParserConfigurationException, SOAPException {
		MessageElement destino = dadosElement != null ? dadosElement : actionElement;
		if (sendMessageElementAsString().booleanValue()) {
			destino.addTextNode(xmlEnvio);
			return;
		}
		// entidades externas desativadas na leitura do XML de envio
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xmlEnvio)));
		destino.addChild(new MessageElement(doc.getDocumentElement()));
	}

	/**
	 * Envia xmlEnvio e devolve o documento de retorno. O campo url muda a cada chamada, por isso
	 * uma instancia nao deve atender duas chamadas ao mesmo tempo.
	 */
	public String executeWs(URL url, String xmlEnvio, String versaoDados, String codigoUf) throws Exception {
		this.url = url;
		Call call = createCall();

		if (getVersaoExecucao() != null) {
			versaoDados = getVersaoExecucao();
		}

		if (getInputCabMsg() != null && generateHead().booleanValue()) {
			MessageElement cab = new MessageElement(getNamespace(), getInputCabMsg());
			cab.setPrefix("");
			MessageElement cUF = new MessageElement(getNamespace(), "cUF");
			cUF.addTextNode(codigoUf);
			cab.addChild(cUF);
			MessageElement versao = new MessageElement(getNamespace(), "versaoDados");
			versao.addTextNode(versaoDados);
			cab.addChild(versao);
			call.addHeader(new SOAPHeaderElement(cab));
		}

		String namespaceParam = getNamespaceParamIn() != null ? getNamespaceParamIn() : getNamespace();
		SOAPBodyElement actionElement;
		MessageElement dadosElement;
		if (buildOperationTag()) {
			actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
			dadosElement = new MessageElement(namespaceParam, getInputDadosMsg());
			actionElement.addChild(dadosElement);
		} else {
			actionElement = new SOAPBodyElement(namespaceParam, getInputDadosMsg());
			dadosElement = actionElement;
		}
		actionElement.setPrefix("");
		addXMLInElement(xmlEnvio, actionElement, dadosElement);

		Object retWs = null;
		try {
			retWs = call.invoke(new MessageElement[] { actionElement });
		} catch (AxisFault e) {
			// A SAXException cause means the reply was not valid XML.
			if (e.getCause() instanceof SAXException) {
				RuntimeException re = new RuntimeException("Erro na resposta do webservice. N\u00e3o foi retornado um xml v\u00e1lido.");
				re.initCause(e);
				throw re;
			}
			throw e;
		} finally {
			printServiceLog(call);
		}
		if (retWs instanceof RemoteException) {
			throw (RemoteException) retWs;
		}
		// Only the first body element is read.
		return getResponseElement((SOAPBodyElement) ((Vector) retWs).get(0));
	}

	/**
	 * Requires a current SanNFeSession. Chunking is turned off when a proxy is used, or when
	 * call.params contains http_chunked_desligado, whatever its value.
	 */
	protected Call createCall() throws Exception {
		Call call = (Call) service.createCall();
		call.setTargetEndpointAddress(this.url);
		call.setSOAPVersion(SOAPConstants.SOAP12_CONSTANTS);

		OperationDesc oper = new OperationDesc();
		oper.setName(getOperationName());
		oper.setReturnClass(getResultClass());
		oper.setStyle(Style.DOCUMENT);
		oper.setUse(Use.LITERAL);
		call.setOperation(oper);

		call.setUseSOAPAction(true);
		if (getSoapActionURI() != null) {
			call.setSOAPActionURI(getSoapActionURI());
		}
		call.setEncodingStyle(null);
		call.setProperty("sendXsiTypes", Boolean.FALSE);
		call.setProperty("sendMultiRefs", Boolean.FALSE);
		call.setOperationName(new QName("", getOperationName()));

		SanNFeSession sanNFeSession = SanNFeSession.getCurrentSession();
		if (sanNFeSession == null)
			throw new Exception("Sess\u00e3o do sannfe n\u00e3o iniciada.");

		Map callParams = (Map) sanNFeSession.getProperty("call.params");
		if (ServerConfig.getInstance().getUsaProxy() || (callParams != null && callParams.containsKey("http_chunked_desligado"))) {
			Hashtable<String, String> headers = new Hashtable<String, String>();
			headers.put("chunked", "false");
			headers.put("Connection", "keep-alive");
			call.setProperty("HTTP-Request-Headers", headers);
		}
		return call;
	}

	/**
	 * Prints the request and response when call.params has debug.xml.log=true or a dump session is
	 * open on this thread. Print failures are swallowed.
	 */
	protected void printServiceLog(Call call) {
		SanNFeSession session = SanNFeSession.getCurrentSession();
		Map params = session != null ? (Map) session.getProperty("call.params") : null;
		if (!(params != null && "true".equals(params.get("debug.xml.log"))) && dumpSession.get() == null) {
			return;
		}
		System.out.println("[DEBUG_XML_SANNFE_REQUEST]");
		try {
			System.out.println(CommandUtil.reverseHtmlScape(call.getMessageContext().getRequestMessage().getSOAPPartAsString()));
		} catch (Exception ignored) {
			System.out.println("Falha ao imprimir a Requisi\u00e7\u00e3o do XML");
		}
		System.out.println("[DEBUG_XML_SANNFE_RESPONSE]");
		try {
			System.out.println(CommandUtil.reverseHtmlScape(call.getMessageContext().getResponseMessage().getSOAPPartAsString()));
		} catch (Exception ignored) {
			System.out.println("Falha ao imprimir o Retorno do XML");
		}
	}

	/**
	 * The result element is the first body element when it carries the return name (SEFAZ shape),
	 * otherwise its child with that name (xxxResponse/xxxResult shape). Returns the result's first
	 * child element serialized or, without one, its text.
	 */
	protected String getResponseElement(SOAPBodyElement elem) throws Exception {
		MessageElement ret = isRetName(elem) ? elem : null;
		for (Iterator<?> ite = elem.getChildElements(); ret == null && ite.hasNext();) {
			Object obj = ite.next();
			if (obj instanceof MessageElement && isRetName((MessageElement) obj)) {
				ret = (MessageElement) obj;
			}
		}
		if (ret == null) {
			throw new Exception("Retorno inv\u00e1lido do webservice. N\u00e3o encontrado o elemento: " + getXmlElementRetName());
		}
		for (Iterator<?> ite = ret.getChildElements(); ite.hasNext();) {
			Object obj = ite.next();
			if (obj instanceof MessageElement) {
				return ((MessageElement) obj).getAsString();
			}
		}
		String strRet = ret.getValue();
		if (strRet == null) {
			throw new Exception("O xml retornado do ws \u00e9 inv\u00e1lido. Sem conte\u00fado.");
		}
		return strRet;
	}

	private boolean isRetName(MessageElement elem) {
		String nome = elem.getName();
		return nome.equals(getXmlElementRetName()) || nome.equals(getXmlElementRetNameAlternative());
	}
}
