/*
 * Adapts the shared NFSe executor to a SOAP 1.1 RPC service that takes one XML string as its only
 * argument and answers with another XML string. Subclasses supply just the operation name and the
 * response element name. This class fixes the rest: an empty namespace, no SOAP action, no header
 * element, mensagemXml as the data parameter and String as the result type. executeWsx builds an
 * Axis call, sends the XML, parses the returned text into a body element and passes it to
 * getResponseElement to pull out the result.
 */
package br.com.meldaria.nfe.command.nfse.saoluis;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.io.StringReader;
import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.XMLUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorSaoLuis extends NFSeExecutor {

	public NFSeExecutorSaoLuis() throws Exception {
	}

	@Override
	protected String getNamespace() {
		return "";
	}
	
	@Override
	protected String getSoapActionURI() {
		return null;
	}
	
	@Override
	protected String getInputCabMsg() {
		return null;
	}
	
	@Override
	protected String getInputDadosMsg() {
		return "mensagemXml";
	}
	
	@Override
	protected String getXmlCabecalho() {
		return null;
	}
	
	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}
	
	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}
	
	public String executeWsx(URL url, String xmlEnvio) throws Exception {
		
		Call call = (Call)new Service().createCall();
	    call.setTargetEndpointAddress(url);
		call.setOperationName(getOperationName());
		call.setUseSOAPAction(true);
		call.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
		// Type attributes and multi-ref encoding are turned off, so the argument is sent as a
		// plain inline string element.
		call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
		call.setProperty("sendMultiRefs", Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		Object[] param = new Object [1];
		param[0] = xmlEnvio;
		Object retWs = null;
		
		try {
			retWs = call.invoke(param);
		}
		catch(AxisFault e) {
			e.printStackTrace();
			RuntimeException re = null;
			// Only a fault caused by a SAXException, which means the reply could not be parsed as
			// XML, is wrapped in a RuntimeException that keeps the fault as its cause. Every other
			// fault is rethrown unchanged.
			if(e.getCause() instanceof SAXException) {
				System.out.println(e.getFaultReason());
				re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
			}
			
			if(re == null) {
				throw e;
			}
			
			re.initCause(e);
			throw re;
		}
        // A RemoteException returned as a value is rethrown here. Any other result that is not a
        // String, including null, is rejected before parsing.
        if(retWs instanceof RemoteException) {
        	throw (RemoteException) retWs;
        }
			
		if(!(retWs instanceof String)) {
			throw new Exception("Retorno inválido do servidor. Esperando String, foi retornado um: "+(retWs == null ? "null" : retWs.getClass().getName()));
		}
		
		// The returned text is parsed as a standalone XML document, so that its root element can
		// be wrapped and read as a SOAP body element.
		SOAPBodyElement elem = new SOAPBodyElement(
				XMLUtils.newDocument(new InputSource(new StringReader((String) retWs))).getDocumentElement());
		System.out.println(elem);
		return getResponseElement(elem);
	}
	
	@Override
	protected void afterCreateBodyElement(MessageElement bodyElement) {
		// Each body element gets the lot prefix and this service's namespace URI.
		bodyElement.setPrefix("lot");
		bodyElement.setNamespaceURI("http://sistemas.semfaz.saoluis.ma.gov.br/WsNFe2/LoteRps.jws");
	}

}
