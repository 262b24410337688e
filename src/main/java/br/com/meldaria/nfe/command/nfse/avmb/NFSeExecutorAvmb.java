/*
 * Sends NFS-e requests as a single wrapped SOAP body element through Axis and returns the text of
 * the reply's return/outputXML element. Subclasses supply only the operation name and the SOAP
 * action. This class fixes the namespace, the header and data parameter names, and the version
 * 2.02 header XML. executeWs stores the URL and builds an element named after the operation. That
 * element holds a parameters element with the header and data children. It then invokes the call
 * and passes the first returned body element to getResponseElement, which parses it and extracts
 * the result string.
 */
package br.com.meldaria.nfe.command.nfse.avmb;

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

public abstract class NFSeExecutorAvmb extends NFSeExecutor {

    public NFSeExecutorAvmb() throws Exception {
    }

    @Override
    public String getXmlCabecalho() {
        // The header XML is a constant declaring data version 2.02, so every operation in this
        // family reports the same version.
        return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.02\"><versaoDados>2.02</versaoDados></cabecalho>";
    }

    @Override
    public String getInputDadosMsg() {
        // executeWs builds the wrapped request only while this name is non-null, and it adds the
        // header child only while getInputCabMsg is non-null.
        return "nfseDadosMsg";
    }

    @Override
    public String getInputCabMsg() {
        return "nfseCabecMsg";
    }

    @Override
    public String getXmlElementRetName() {
        // getResponseElement uses this value only in its error text. Its search path spells out
        // return itself, so changing this value changes the message but not the lookup.
        return "return";
    }
    
    public String getNamespaceParamIn() {
    	return "";
    }
    
    @Override
    public String getNamespace() {
    	// The operation element and the parameters element made by buildBodyElement are both
    	// created in this namespace.
    	return "http://nfse.abrasf.org.br";
    }
    
    public String getOperationNameRequest() {
    	return "";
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
        MessageElement actionParametersElement = null;
        
        // getInputDadosMsg returns a fixed name here, so this branch always runs unless a subclass
        // overrides it. If it is skipped, input[0] stays null.
        if (getInputDadosMsg() != null) {

            // Only the outer operation element gets the nfse prefix. The resulting shape is
            // nfse:Operation > parameters > nfseCabecMsg, followed by the data element.
            actionElement = buildBodyElement(getOperationName(), true);
            actionParametersElement = buildBodyElement("parameters", false);

            String paramCabName = getInputCabMsg();
            if (paramCabName != null) {
                // The header element takes its namespace from getNameSpaceParamIn, and the
                // xmlCabEnvio string is set as its value.
                MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(), paramCabName);
                xmlCab.setValue(xmlCabEnvio);
                actionParametersElement.addChild(xmlCab);
            }

            // The header child is added before the data child, so the children of parameters
            // appear in that order.
            MessageElement xmlDados = buildDadosElement(xmlEnvio);
            actionParametersElement.addChild(xmlDados);
            actionElement.addChild(actionParametersElement);
        }

        MessageElement[] input = new MessageElement[1];
        input[0] = actionElement;

        Object retWs = null;
        try {
            retWs = call.invoke(input);
        } catch (AxisFault e) {

            e.printStackTrace();

            RuntimeException re = null;
            // Only a fault caused by a SAXException, meaning the reply could not be parsed as XML,
            // becomes a RuntimeException with a readable message. Any other fault is rethrown
            // unchanged.
            if (e.getCause() instanceof SAXException) {
                System.out.println(e.getFaultReason());
                re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
            }

            if (re == null) {
                throw e;
            }

            // The original AxisFault is kept as the cause, so its reason and stack trace stay
            // reachable.
            re.initCause(e);

            throw re;
        }

        // A RemoteException that is returned rather than thrown is rethrown here. Otherwise only
        // the first body element of the reply Vector is used, and any others are ignored.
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
     * When isSetPrefix is true the element gets the nfse prefix, as the operation element does.
     * When it is false the element stays unprefixed, as parameters does.
     */
    private MessageElement buildBodyElement(String localPart, boolean isSetPrefix) {
  
        MessageElement actionElement = new SOAPBodyElement(getNamespace(), localPart);
        if (isSetPrefix) {
        	actionElement.setPrefix("nfse");
        }
        return actionElement;
    }

    @Override
    protected String getResponseElement(SOAPBodyElement elem) throws Exception {

        String strRet = null;

        // The Axis element is serialized and reparsed with JDOM so that XPath can search it. For
        // example, an outputXML element with the text "  abc  " yields "abc". An empty outputXML
        // yields an empty string, and only a missing element raises the exception below.
        String elemAsStr = elem.getAsString();
        Element retElem = XMLUtils.buildDocumentFromString(elemAsStr).getRootElement();
        if (retElem != null) {

            Element outputXMLElem = (Element) XMLUtils.SimpleXPath
                    .selectSingleNode(retElem, ".//return/outputXML");
            if (outputXMLElem != null) {

                strRet = outputXMLElem.getTextTrim();
            }
        }

        if (strRet == null) {

            throw new Exception("Retorno inválido do webservice. Não encontrado o elemento: " + getXmlElementRetName() + "/outputXML.");
        }


        return strRet;
    }

    @Override
    protected Class getResultClass() {

        // The result type is declared as String, matching what executeWs returns.
        return String.class;
    }
}
