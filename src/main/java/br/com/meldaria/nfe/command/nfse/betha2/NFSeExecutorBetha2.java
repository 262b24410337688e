/*
 * Base for the Betha 2.02 executors; it replaces how the request is built and sent. With the
 * default data name nfseDadosMsg, executeWs wraps the header and the request XML as CDATA inside
 * an e-prefixed operation element. When a subclass returns null for the data name, the request XML
 * is parsed and sent as the body itself. The first returned element goes to getResponseElement.
 */
package br.com.meldaria.nfe.command.nfse.betha2;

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

public abstract class NFSeExecutorBetha2 extends NFSeExecutor {

    @Override
    protected Class getResultClass() {
        return String.class;
    }

    public NFSeExecutorBetha2() throws Exception {
        super();
    }

    @Override
    public String getXmlCabecalho() {
        // Fixed header, sent as CDATA inside nfseCabecMsg on wrapped calls. It states version 2.02
        // both as an attribute and as versaoDados.
        return "<cabecalho xmlns=\"http://www.betha.com.br/e-nota-contribuinte-ws\" versao=\"2.02\"><versaoDados>2.02</versaoDados></cabecalho>";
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
        return "http://www.betha.com.br/e-nota-contribuinte-ws";
    }

    @Override
    protected String getNameSpaceParamIn() {
        return "";
    }

    /**
     * Builds the operation element in the Betha namespace with prefix e, for example
     * e:CancelarNfse; executeWs uses it only on the wrapped path.
     */
    @Override
    protected MessageElement buildBodyElement() {        
        MessageElement actionElement = new SOAPBodyElement(getNamespace(),getOperationName());
        actionElement.setPrefix("e");        
        return actionElement;
    }

    @Override
    public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {

        this.url = url;
        
        Call call = createCall();

        MessageElement actionElement = null;
        // A non-null data name picks the wrapped form. For CancelarNfseExecutor this gives
        // e:CancelarNfse containing nfseCabecMsg with the header CDATA, then any children added by
        // afterCreateBodyElement, then nfseDadosMsg with the request CDATA.
        if (getInputDadosMsg() != null) {

            actionElement = buildBodyElement();     
            
            String paramCabName = getInputCabMsg();
            if (paramCabName != null) {
                MessageElement xmlCab = new SOAPBodyElement(getNamespaceParamIn(), paramCabName);
                CDATAImpl cdtDados = new CDATAImpl(xmlCabEnvio);
                MessageElement msgDados = new MessageElement(cdtDados);
                xmlCab.addChild(msgDados);
                xmlCab.setPrefix("");
                actionElement.addChild(xmlCab);
            }           
            
            afterCreateBodyElement(actionElement);
            MessageElement xmlDados = buildDadosElement(xmlEnvio);
            xmlDados.setPrefix("");
            actionElement.addChild(xmlDados);
        }
        else {
            // the xml is sent as the body element itself
            InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8"));
            actionElement = new SOAPBodyElement(in);
            actionElement.setPrefix("");

            // Every Signature element inside the parsed request also has its prefix cleared.
            NodeList nodeList = actionElement.getElementsByTagName("Signature");
            for (int i = 0; i < nodeList.getLength(); i++) {
                MessageElement signatureRps = (MessageElement)nodeList.item(i);
                signatureRps.setPrefix("");
            }
        }

        MessageElement[] input = new MessageElement[1];

        input[0] = actionElement;
        Object retWs = null;
        try {
            retWs = call.invoke(input);
        }
        catch (AxisFault e) {
            e.printStackTrace();
            RuntimeException re = null;
            // Only a fault caused by a SAXException, meaning the reply could not be parsed,
            // becomes a RuntimeException with a readable message and the fault as its cause; any
            // other AxisFault is rethrown unchanged.
            if (e.getCause() instanceof SAXException) {
                System.out.println(e.getFaultReason());
                re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
            }

            if(re == null){
                throw e;
            }else{
               re.initCause(e);
               throw re;
           
            }
        }

        if (retWs instanceof RemoteException) {
            throw (RemoteException)retWs;
        }
        SOAPBodyElement elem = null;

        // The result is treated as a Vector of body elements, and only the first one is passed to
        // getResponseElement.
        Vector elems = (Vector)retWs;
        elem = (SOAPBodyElement)elems.get(0);

        return getResponseElement(elem);

    }

    /* (non-Javadoc)
     * @see br.com.meldaria.nfe.command.nfse.NFSeExecutor#buildDadosElement(java.lang.String)
     */
    @Override
    protected MessageElement buildDadosElement(String xmlEnvio) {
        MessageElement xmlDados = new SOAPBodyElement(getNamespaceParamIn(), getInputDadosMsg());
        // Only this exact declaration text is removed; one with single quotes or lowercase utf-8
        // stays inside the CDATA.
        xmlEnvio = StringUtils.replaceString(xmlEnvio, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
        CDATAImpl cdtDados = new CDATAImpl(xmlEnvio);
        MessageElement msgDados = new MessageElement(cdtDados);
        try {
            xmlDados.addChild(msgDados);
        }
        catch (SOAPException e) {
            // On a SOAPException the trace is printed and the element is returned without its
            // CDATA child.
            e.printStackTrace();
        }
        return xmlDados;
    }

    /* (non-Javadoc)
     * @see br.com.meldaria.nfe.command.nfse.NFSeExecutor#getXmlElementRetName()
     */
    @Override
    public String getXmlElementRetName() {
        // Default reply name for wrapped calls; the raw-body subclasses override it with their own
        // Resposta names.
        return "return";
    }

}
