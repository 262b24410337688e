/*
 * Sends NFS-e requests to the PublicSoft SOAP service through Apache Axis, and subclasses supply
 * only the operation name and SOAPAction. executeWs reads token, codigoCidade and isProducao from
 * the current SanNFeSession's call.params map and passes them to createCall, which turns them into
 * SOAP headers. It then builds a urn-prefixed operation element holding one xml child whose text
 * is the request XML wrapped as CDATA. The first element of the reply goes to getResponseElement
 * for the result. A SanNFeSession holding call.params must be active before executeWs runs, or it
 * throws.
 */
package br.com.meldaria.nfe.command.nfse.publicsoft;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.StringUtils;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;

import org.apache.axis.client.Call;
import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.soap.SOAPConstants;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorPublicSoft extends NFSeExecutor {

    public NFSeExecutorPublicSoft() throws Exception {

    }

    @Override
    public String getXmlCabecalho() {
        return null;
    }

    /**
     * Returning null makes executeWs skip the header child, so the operation element carries only
     * the xml parameter.
     */
    @Override
    public String getInputCabMsg() {
        return null;
    }

    @Override
    public String getXmlElementRetName() {
        return "return";
    }

    /**
     * An empty namespace leaves the xml parameter element built in buildDadosElement unqualified.
     */
    public String getNamespaceParamIn() {
        return "";
    }

    @Override
    public String getInputDadosMsg() {
        return "xml";
    }

    /**
     * Every PublicSoft operation shares this one namespace for its body element. Only the
     * operation name and SOAPAction differ between subclasses.
     */
    @Override
    public String getNamespace() {
        return "urn:index.GerarNfseEnvio";
    }

    @Override
    protected Class getResultClass() {
        return String.class;
    }

    @Override
    public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
        // Stored in the field because createCall reads it as the endpoint address.
        this.url = url;

        Call call = null;
        MessageElement actionElement = null;

        if (getInputDadosMsg() != null) {
            actionElement = buildBodyElement();

            Map<String, String> callParams = (Map) SanNFeSession.getCurrentSession().getProperty("call.params");
            if (callParams == null)
                throw new Exception("Erro interno: Sessão do sannfe não iniciada.");

            // A missing token becomes an empty string, and createCall then leaves out the token
            // header.
            String token = StringUtils.getNullAsEmpty(callParams.get("token"));
            String codigoCidade = callParams.get("codigoCidade");
            if (StringUtils.isEmpty(codigoCidade))
                throw new Exception("Erro interno: parametro 'codigoCidade' não encontrado para chamar o webservice. Preencha o campo Senha NFS-e nas preferências da Empresa.");

            // Only the exact string "true" selects production. An absent value or any other text,
            // such as "TRUE", sends producao=false.
            boolean isProducao = ("true".equals(callParams.get("isProducao")));

            call = createCall(token, codigoCidade, isProducao);

            String paramCabName = getInputCabMsg();
            if (paramCabName != null) {
                MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(), paramCabName);

                xmlCab.setValue(xmlCabEnvio);

                actionElement.addChild(xmlCab);
            }

            MessageElement xmlDados = buildDadosElement(xmlEnvio);

            // The empty prefix writes the xml element without a namespace prefix inside the
            // urn-prefixed operation element.
            xmlDados.setPrefix("");

            actionElement.addChild(xmlDados);
        }

        MessageElement[] input = new MessageElement[1];
        input[0] = actionElement;

        Object retWs = null;

        try {
            retWs = call.invoke(input);
        } catch (org.apache.axis.AxisFault e) {
            e.printStackTrace();

            RuntimeException re = null;

            // Only faults caused by a SAXException, meaning the reply could not be parsed as XML,
            // are rewrapped in a RuntimeException that keeps the fault as its cause. All other
            // faults are rethrown unchanged.
            if (e.getCause() instanceof SAXException){
                System.out.println(e.getFaultReason());
                re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
            }

            if (re == null)
                throw e;

            re.initCause(e);
            throw re;
        }
        finally {
            // Runs on both success and failure, so every attempted call is logged.
            printServiceLog(call);
        }

        if (retWs instanceof RemoteException) {
            throw (RemoteException) retWs;
        }

        SOAPBodyElement elem = null;

        // The reply is taken to be a Vector whose first entry is the response body element.
        Vector elems = (Vector) retWs;
        elem = (SOAPBodyElement) elems.get(0);

        return getResponseElement(elem);
    }

    /**
     * Adds the producao, optional token and codigoCidade headers in that order, all with an empty
     * namespace, then configures the endpoint, operation and SOAPAction for the subclass.
     */
    private Call createCall(String token, String codigoCidade, boolean isProducao) throws Exception {
        Call call = (Call) service.createCall();

        SOAPHeaderElement prodElement = new SOAPHeaderElement("", "producao");
        prodElement.addTextNode(isProducao ? "true" : "false");
        call.addHeader(prodElement);

        if (StringUtils.isNotEmpty(token)) {
            SOAPHeaderElement tokenElement = new SOAPHeaderElement("", "token");
            tokenElement.addTextNode(token);
            call.addHeader(tokenElement);
        }

        SOAPHeaderElement cidadeElement = new SOAPHeaderElement("", "codigoCidade");
        cidadeElement.addTextNode(codigoCidade);
        call.addHeader(cidadeElement);

        call.setTargetEndpointAddress(url);

        call.setOperation(createOperation());

        call.setUseSOAPAction(true);

        if (getSoapActionURI() != null) {
            call.setSOAPActionURI(getSoapActionURI());
        }

        // SOAP encoding style is declared, but xsi type attributes and multi-ref serialization are
        // turned off.
        call.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");

        call.setProperty("sendXsiTypes", Boolean.FALSE);
        call.setProperty("sendMultiRefs", Boolean.FALSE);

        call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName("", getOperationName()));

        SanNFeSession sanNFeSession = SanNFeSession.getCurrentSession();
        if (sanNFeSession == null )
            throw new Exception("Sessão do sannfe não iniciada.");

        String http_Chunked_Desligado = null;
        if(SanNFeSession.getCurrentSession().getProperty("call.params") != null){
            Map<?,?> callParams = (Map)SanNFeSession.getCurrentSession().getProperty("call.params");
            // The flag turns on whenever the key is present, whatever its value.
            http_Chunked_Desligado = callParams.containsKey("http_chunked_desligado") ? "S" : "N";
        }


        // Behind a proxy, or when the flag is on, chunked transfer is disabled and keep-alive is
        // requested.
        if (ServerConfig.getInstance().getUsaProxy() || "S".equals(http_Chunked_Desligado)) {
            Hashtable headers = new Hashtable();
            headers.put("chunked", "false");
            headers.put("Connection", "keep-alive");
            call.setProperty("HTTP-Request-Headers", headers);
        }

        return call;
    }

    @Override
    protected MessageElement buildBodyElement() {
        MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());

        actionElement.setPrefix("urn");

        return actionElement;
    }

    @Override
    protected MessageElement buildDadosElement(String xmlEnvio) {
        MessageElement xmlDados = new SOAPBodyElement(getNamespaceParamIn(), getInputDadosMsg());
        // CDATA lets the request XML travel as text inside the xml element without escaping its
        // markup.
        CDATAImpl cdtDados = new CDATAImpl(xmlEnvio);
        MessageElement msgDados = new MessageElement(cdtDados);

        try {
            xmlDados.addChild(msgDados);
        } catch (SOAPException e) {
            e.printStackTrace();
        }

        return xmlDados;
    }
}
