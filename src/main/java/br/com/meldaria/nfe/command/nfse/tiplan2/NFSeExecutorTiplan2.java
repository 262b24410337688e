/*
 * Builds and sends the SOAP request for the operation executors in this package, which supply only
 * the action and element names. executeWs wraps the caller's header and data XML as CDATA children
 * of a request element in the nfse.abrasf.org.br namespace. It then invokes the Axis call and
 * passes the first body element of the reply to getResponseElement.
 */
package br.com.meldaria.nfe.command.nfse.tiplan2;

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

/**
 * Baseado na versão 2.03 do ABRASF.
 */
public abstract class NFSeExecutorTiplan2 extends NFSeExecutor {

	public NFSeExecutorTiplan2() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.03\">" +
		        "<versaoDados>2.03</versaoDados>" +
		       "</cabecalho>";
	}

	@Override
	public String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	@Override
	public  String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	public String getNameSpaceParamIn() {
		return null;
	}

	@Override
	public String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	@Override
	public String getNamespace() {
		return "http://nfse.abrasf.org.br/";
	}
	
	/**
	 * Default empty name, which every subclass here overrides; buildBodyElement uses it as the
	 * request element's local name, e.g. GerarNfseRequest.
	 */
	public String getOperationNameRequest(){
		return "";
	}
	
	@Override
	protected Class getResultClass(){
		return String.class;
	}
	
	
	/**
	 * Cabeçalho e dados seguem como CDATA dentro do elemento da operação.
	 */
	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio)
			throws Exception {
		this.url = url;
		Call call = createCall();
		
		MessageElement actionElement = null;
		
		// getInputDadosMsg returns nfseDadosMsg in this class, so the else branch runs only for a
		// subclass that overrides it to return null.
		if (getInputDadosMsg() != null) {
			actionElement = buildBodyElement();
			
			String paramCabName = getInputCabMsg();
			// The header is added before the data, so the request holds nfseCabecMsg first and
			// nfseDadosMsg second, each with a cleared prefix.
			if (paramCabName != null) {
				MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(), paramCabName);
				CDATAImpl cdtCabecalho = new CDATAImpl(xmlCabEnvio);
				MessageElement msgCabecalho = new MessageElement(cdtCabecalho); 
				xmlCab.addChild(msgCabecalho);
				xmlCab.setPrefix("");
				actionElement.addChild(xmlCab);
			}
			
			MessageElement xmlDados = buildDadosElement(xmlEnvio);
			xmlDados.setPrefix("");
			actionElement.addChild(xmlDados);
		} else {
			// Sem parâmetro de dados, o próprio XML de envio é o corpo da mensagem
			InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8"));
			actionElement = new SOAPBodyElement(in);
			actionElement.setPrefix("");
			// Each element named Signature in the parsed body has its prefix cleared as well, like
			// the body element itself.
			NodeList nodeList = actionElement.getElementsByTagName("Signature");
			for (int i = 0; i < nodeList.getLength(); i++) {
				MessageElement signatureRps = (MessageElement) nodeList.item(i);
				signatureRps.setPrefix("");
			}
		}
		
		MessageElement[] input = new MessageElement[1];
		input[0] = actionElement;
		
		Object ret = null;
		
		try {
			ret = call.invoke(input);
		} catch (AxisFault e) {
			e.printStackTrace();
			RuntimeException re = null;
			if(e.getCause() instanceof SAXException){
				System.out.println(e.getFaultReason());
				re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
			}
			
			if(re == null)
				throw e;			
			
			re.initCause(e);
			
			throw re;
		}
		
		if (ret instanceof RemoteException) {
			throw (RemoteException) ret;
		}
		SOAPBodyElement elem = null;
		// Only the first element of the reply Vector is read; an empty Vector makes get(0) throw
		// ArrayIndexOutOfBoundsException.
		Vector elems = (Vector) ret;
		elem = (SOAPBodyElement) elems.get(0);	
		return getResponseElement(elem);
	}
	
	@Override
	public MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(),getOperationNameRequest());
		actionElement.setPrefix("nfse");
		return actionElement;
	}

	@Override
	public MessageElement buildDadosElement(String xmlEnvio){
		MessageElement xmlDados = new SOAPBodyElement(getNameSpaceParamIn(),getInputDadosMsg());

		// Only this exact double-quoted UTF-8 declaration is passed for replacement with an empty
		// string before the XML is wrapped in CDATA.
		xmlEnvio = StringUtils.replaceString(xmlEnvio, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
		
		CDATAImpl cdtDados = new CDATAImpl(xmlEnvio);
		MessageElement msgDados = new MessageElement(cdtDados); 
		
		// A SOAPException here is printed and swallowed, so the element comes back without its
		// CDATA child.
		try {
			xmlDados.addChild(msgDados);
		} catch (SOAPException e) {
			e.printStackTrace();
		}
		return xmlDados;
	}
}
