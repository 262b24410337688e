/*
 * Sends Smarapd NFS-e requests and returns the reply text. executeWs builds one web-prefixed
 * operation element whose children come in this order: cpfUsuario and hashSenha from the session's
 * call.params map, any extras from addChildrenToActionElement, then the outgoing XML as CDATA
 * inside the getTagEncapsulaXML tag. The reply's first body element goes to getResponseElement,
 * which returns the text of the child named by getXmlElementRetName. A current session holding
 * usuario and senha is required.
 */
package br.com.meldaria.nfe.command.nfse.smarapd;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.StringUtils;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorSmarapd extends NFSeExecutor {
    /**
     * Entity-escaped form of the XML declaration as it can appear inside the returned text;
     * getResponseElement strips it when it is embedded but not leading.
     */
    private static final String XML_CABEC = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;ISO-8859-1&quot;?&gt;";

    public NFSeExecutorSmarapd() throws Exception {
        super();
    }

    @Override
    public String getXmlCabecalho() {
        return null;
    }

    @Override
    public String getInputCabMsg() {
        return null;
    }

    public String getNamespaceParamIn() {
        return "";
    }

    @Override
    public String getInputDadosMsg() {
        // An empty name rather than null, so executeWs takes the branch that builds the full
        // operation element with credentials and data.
        return "";
    }

    @Override
    public String getSoapActionURI() {
        return "";
    }

    @Override
    public String getNamespace() {
        return "http://webservices.sil.com/";
    }

    @Override
    public String getNameSpaceParamIn() {
        return "";
    }

    @Override
    public String getXmlElementRetName() {
        return "return";
    }

    @Override
    protected Class getResultClass() {
        return String.class;
    }

    /**
     * Metodo reescrito para que o xml de envio seja encapsulado em outra tag.<br/>
     * Ver propriedade getTagEncapsulaXML
     */
    @Override
    public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
        this.url = url;
        Call call = createCall();

        // Prepara SOAPBodyElements (parametros de entrada) para o metodo a ser chamado
        MessageElement actionElement = null;
        if (getInputDadosMsg() != null) { // null ==> so eh necessario o element do metodo
            actionElement = buildBodyElement();

            String paramCabName = getInputCabMsg();
            // getInputCabMsg returns null here, so no header element is added unless a subclass
            // overrides it.
            if (paramCabName != null) { // null ==> nao usa cabecalho
                MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(), paramCabName);
                xmlCab.setValue(xmlCabEnvio);
                actionElement.addChild(xmlCab);
            }

            // Credentials come from the current SanNFeSession's call.params property, not from the
            // method arguments; a missing map is reported as an unstarted session and stops the
            // call before it is sent.
            Map<String, String> callParams = (Map<String, String>) SanNFeSession.getCurrentSession().getProperty("call.params");
            if (callParams == null) {
                throw new Exception("Erro interno: Sessão do sannfe não iniciada.");
            }
            String usuario = callParams.get("usuario");
            if (StringUtils.isEmpty(usuario)) {
                throw new Exception("Erro interno: parametro 'usuario' não encontrado para chamar o webservice.");
            }
            String senha = callParams.get("senha");
            if (StringUtils.isEmpty(senha)) {
                throw new Exception("Erro interno: parametro 'senha' não encontrado para chamar o webservice.");
            }

            // adicionando tags
            // cpfUsuario
            // hashSenha
            MessageElement xmlUsuario = new MessageElement("cpfUsuario", "", "");
            // usuario is sent as cpfUsuario and senha as hashSenha, both with empty namespace and
            // prefix and with the values exactly as stored; no hashing happens here.
            xmlUsuario.setValue(usuario);
            MessageElement xmlSenha = new MessageElement("hashSenha", "", "");
            xmlSenha.setValue(senha);
            
            actionElement.addChild(xmlUsuario);
            actionElement.addChild(xmlSenha);
            
            // The hook runs after the credential tags, so subclass fields such as codigoMunicipio
            // follow hashSenha and come before the data wrapper.
            addChildrenToActionElement(actionElement, callParams);

            // Cria SOAPBodyElement (dados)
            MessageElement xmlDados = buildDadosElement(xmlEnvio);
            xmlDados.setPrefix("");
            actionElement.addChild(xmlDados);
        }

        MessageElement[] input = new MessageElement[1];
        input[0] = actionElement;

        // Envia chamada
        Object retWs = null;
        try {
            retWs = call.invoke(input);
        } catch (AxisFault e) {
            e.printStackTrace();
            RuntimeException re = null;
            // A SAXException cause means the reply could not be parsed as XML; it is rethrown as a
            // RuntimeException with the fault as its cause, while any other AxisFault propagates
            // unchanged.
            if (e.getCause() instanceof SAXException) {
                System.out.println(e.getFaultReason());
                re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
            }
            if (re == null) {
                throw e;
            } else {
                re.initCause(e);
                throw re;
            }
        }
        // A reply that is not an exception is treated as a Vector of body elements, and only the
        // first one is examined.
        if (retWs instanceof RemoteException) {
            throw (RemoteException) retWs;
        } else {
            SOAPBodyElement elem = null;
            Vector elems = (Vector) retWs;
            elem = (SOAPBodyElement) elems.get(0);
            return getResponseElement(elem);
        }
    }

    protected String getTagEncapsulaXML() {
        return "nfd";
    }

    /**
     * Empty hook; subclasses append operation-specific children and throw to abort the call when a
     * required parameter is missing.
     */
    protected void addChildrenToActionElement(MessageElement actionElement, Map<String, String> callParams) throws Exception {}

    @Override
    protected MessageElement buildBodyElement() {
        MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
        actionElement.setPrefix("web");
        return actionElement;
    }

    @Override
    protected MessageElement buildDadosElement(String xmlEnvio) {
        MessageElement xmlDados = new SOAPBodyElement(getNamespaceParamIn(), getTagEncapsulaXML());
        // Wrapping the payload in CDATA sends the XML document as character data inside the
        // wrapper tag, so its markup is not parsed as part of the SOAP body.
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
    protected String getResponseElement(SOAPBodyElement elem) throws Exception {
        // Walks the reply's children in order and returns the text of the first MessageElement
        // whose name equals getXmlElementRetName; other node types are skipped.
        Iterator<?> ite = elem.getChildElements();
        while (ite.hasNext()) {
            Object obj = ite.next();
            if (obj instanceof MessageElement) {
                MessageElement mElem = (MessageElement) obj;
                if (mElem.getName().equals(getXmlElementRetName())) {

                    String strRet = mElem.getAsString();

                    if (strRet == null) {
                        throw new Exception("O xml retornado do ws é inválido. Sem conteúdo.");
                    }

                    // Example: XML_CABEC + "<x/>" is returned unchanged because the declaration
                    // leads, while "<r>" + XML_CABEC + "<x/>" loses every copy of it, since
                    // replace removes all occurrences.
                    if (strRet.contains(XML_CABEC) && !strRet.startsWith(XML_CABEC)) {
                        strRet = strRet.replace(XML_CABEC, "");
                    }

                    return strRet;

                }
            }
        }
        throw new Exception("Retorno inválido do webservice. Não encontrado o elemento: " + getXmlElementRetName());
    }

}
