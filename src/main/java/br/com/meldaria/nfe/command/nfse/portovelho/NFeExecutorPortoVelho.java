/*
 * Builds and sends ABRASF 2.00 SOAP requests over Axis for the Porto Velho executors, each of
 * which supplies only an operation name and SOAP action. executeWs nests the header and data XML
 * as CDATA children under a nfse-prefixed operation element. It then invokes the call from
 * createCall and passes the first returned body element to getResponseElement.
 */
package br.com.meldaria.nfe.command.nfse.portovelho;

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

public abstract class NFeExecutorPortoVelho extends NFSeExecutor {

	public NFeExecutorPortoVelho() throws Exception{
		super();
	}
	
	@Override
	public String getXmlCabecalho(){
		// Fixed header stating version 2.00 in both the versao attribute and versaoDados; the
		// prodeb executors send 2.01.
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.00\"><versaoDados>2.00</versaoDados></cabecalho>";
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
	 * executeWs and buildDadosElement read this null-returning method, not getNameSpaceParamIn
	 * below, which returns an empty string.
	 */
	public String getNamespaceParamIn(){
		return null;
	}

	@Override
	public abstract String getSoapActionURI();
	
	@Override
	public String getNamespace() {
		return "http://nfse.abrasf.org.br";
	}

    protected String getNameSpaceParamIn(){
        return "";
    }
    
    protected MessageElement buildBodyElement() {
		// For example, the cancel subclass yields nfse:CancelarNfseRequest in the ABRASF
		// namespace.
		MessageElement actionElement = new SOAPBodyElement(this.getNamespace(), this.getOperationName());
		actionElement.setPrefix("nfse");
		return actionElement;
	}
    
      protected Class getResultClass() {
        return String.class;
      }
    
	  public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
	        this.url = url;
	        Call call = this.createCall();
	        MessageElement actionElement = null;

	        // getInputDadosMsg here always returns nfseDadosMsg, so the else branch runs only if a
	        // subclass overrides it to return null.
	        if (this.getInputDadosMsg() != null) {
	            actionElement = this.buildBodyElement();
	            String paramCabName = this.getInputCabMsg();
	            if (paramCabName != null) {
	                MessageElement xmlCab = new SOAPBodyElement(this.getNamespaceParamIn(), paramCabName);
	                
	                // CDATA sends the header markup as literal text inside nfseCabecMsg instead of
	                // as child elements.
	                CDATAImpl cdtDados = new CDATAImpl(xmlCabEnvio);
	                MessageElement msgDados = new MessageElement(cdtDados);
	                xmlCab.addChild(msgDados);
	                xmlCab.setPrefix("");
	                
	                actionElement.addChild(xmlCab);
	            }

	            // The hook runs after the header is attached and before the data element, so
	            // anything it appends lands between nfseCabecMsg and nfseDadosMsg.
	            afterCreateBodyElement(actionElement);

              MessageElement xmlDados = this.buildDadosElement(xmlEnvio);
	            xmlDados.setPrefix("");
	            actionElement.addChild(xmlDados);
	        }else{
                // o proprio xml de envio vira o corpo SOAP; as assinaturas ficam sem prefixo
                InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8"));
                actionElement = new SOAPBodyElement(in);
                actionElement.setPrefix("");

                // Every Signature element anywhere under the parsed body gets an empty prefix; the
                // cast expects Axis MessageElements.
                NodeList nodeList = actionElement.getElementsByTagName("Signature");

                for(int i=0; i < nodeList.getLength(); i++){
                    MessageElement signatureRps = (MessageElement) nodeList.item(i);
                    signatureRps.setPrefix("");
                }
        }
	        

	        MessageElement[] input = new MessageElement[1];
	        input[0] = actionElement;
	        Object retWs = null;
	        try{
	        	retWs = call.invoke(input);
	        }catch(AxisFault e) {
	        	e.printStackTrace();
	        	
	        	RuntimeException re = null;
	        	// A SAXException cause means the reply was not parseable XML, so it becomes a
	        	// RuntimeException keeping the fault as cause; other faults are rethrown as is.
	        	if (e.getCause() instanceof SAXException) {
	        		
	        		System.out.println(e.getFaultReason());
	        		re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
	        	}
	        	
	        	if (re != null) {
	        		re.initCause(e);
	        		throw re;
	        	}
	        	throw e;
	        }
	        
	        // Only the first element of the returned Vector reaches getResponseElement; any
	        // further body elements are ignored.
	        if (retWs instanceof RemoteException) {
	            throw (RemoteException) retWs;
	        } else {
	            SOAPBodyElement elem = null;
	            Vector elems = (Vector) retWs;
	            elem = (SOAPBodyElement) elems.get(0);

	            return this.getResponseElement(elem);
	        }
	    }
	  
	  	@Override
	    protected MessageElement buildDadosElement(String xmlEnvio) {
	        MessageElement xmlDados = new SOAPBodyElement(getNamespaceParamIn(), this.getInputDadosMsg());
	        // Only this exact double-quoted UTF-8 declaration is removed; one in single quotes or
	        // another encoding stays inside the CDATA.
	        xmlEnvio = StringUtils.replaceString(xmlEnvio, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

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
	public String getXmlElementRetName() {
		return "outputXML";
	}
}
