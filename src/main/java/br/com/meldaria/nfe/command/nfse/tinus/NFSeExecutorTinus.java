/*
 * Sends an NFS-e request as a SOAP call whose body holds the caller's XML as literal elements, not
 * escaped text. executeWs renames the request root to Arg and wraps it in an element named by
 * getOperationName. It then strips namespace declarations by string replacement, rebuilds the
 * result as an Axis body element and invokes the call from createCall. Subclasses add the
 * operation name, SOAP action and result element name; the namespace follows the session
 * environment through TinusHelper.
 */
package br.com.meldaria.nfe.command.nfse.tinus;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.StringUtils;
import com.meldaria.util.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorTinus extends NFSeExecutor {

	public NFSeExecutorTinus() throws Exception {
		super();
	}

	@Override
	protected String getNamespace() {
		return TinusHelper.getBaseUrl();
	}
	
	/**
	 * Must match the name executeWs gives the request root, since the request travels as that
	 * element.
	 */
	@Override
	protected String getInputDadosMsg() {
		return "Arg";
	}

	@Override
	protected String getInputCabMsg() {
		return null;
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}
	
	@Override
	protected String getXmlElementRetName() {
		return null;
	}
	
	@Override
	protected String getXmlCabecalho() {
		return null;
	}
	
	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
		
		this.url = url;

        Call  call = this.createCall();

        MessageElement actionElement = null;

        // the sent root element becomes the "Arg" child of the operation element
        Element xml = XMLUtils.buildDocumentFromString(xmlEnvio).getRootElement();
        xml.setName("Arg");
        xml.setNamespace(Namespace.NO_NAMESPACE);
        // Detached before wrapping because JDOM rejects adding an element that still has a parent,
        // here its source document.
        xml.detach();
        
        Element xmlBody = new Element(getOperationName(), this.getNameSpaceParamIn());
        xmlBody.addContent(xml);
        
        xmlEnvio = XMLUtils.documentToString(new Document(xmlBody));
 		// Each replacement matches only its exact text, including spaces and attribute order, so a
 		// serializer change leaves that declaration in place; for example <Arg xmlns=""> becomes
 		// <Arg>, inheriting whatever default namespace an enclosing element still declares.
 		xmlEnvio = StringUtils.replaceString(xmlEnvio, " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://tempuri.org nfse.xsd \"", "");
		xmlEnvio = StringUtils.replaceString(xmlEnvio, " xmlns=\"http://tempuri.org\"", "");
		xmlEnvio = StringUtils.replaceString(xmlEnvio, " xmlns=\"\"", "");
        
        InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8"));
        actionElement = new SOAPBodyElement(in);
        actionElement.setPrefix("");
        
        // Signature elements anywhere below the body get the same empty prefix as the body
        // element.
        NodeList nodeList = actionElement.getElementsByTagName("Signature");
        for (int i = 0; i < nodeList.getLength(); i++) {
        	MessageElement signatureRps = (MessageElement) nodeList.item(i);
        	signatureRps.setPrefix("");
        }

        MessageElement[] input = new MessageElement[1];
        input[0] = actionElement;

        // invoke the service
        Object retWs = null;
        try {
	        retWs = call.invoke(input);
        } catch (AxisFault e) {
        	e.printStackTrace();
        	RuntimeException re = null;
        	// Only a fault caused by a SAX parse error, meaning the reply could not be parsed as
        	// XML, is wrapped in a RuntimeException with the fault as its cause; any other fault
        	// is rethrown unchanged.
        	if (e.getCause() instanceof SAXException) {
        		System.out.println(e.getFaultReason());
        		re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
        	}
        	if (re == null)
        		throw e;
        	else {
               	re.initCause(e);
				throw re;
        	}
        }
		
        if (retWs instanceof RemoteException) {
            // the call failed
            throw ((RemoteException) retWs);
        }
        
        SOAPBodyElement elem = null;

        // The reply is read as a Vector whose first entry is the response body element; an empty
        // reply would throw here.
        Vector elems = (Vector) retWs;
        elem = (SOAPBodyElement) elems.get(0);

        return getResponseElement(elem);
	}
	
	@Override
	protected MessageElement buildBodyElement() {
        // Operation element in the namespace from getNamespace, with an empty prefix so it
        // serializes unprefixed.
        MessageElement actionElement = new SOAPBodyElement(this.getNamespace(), this.getOperationName());
        actionElement.setPrefix("");
		return actionElement;
	}
}
