/*
 * Shared base for the ISSWeb SOAP executors, which supply only the operation, data element and
 * return element names. It fixes the service namespace, a String result type and no header XML.
 * The body element is named after the operation in that namespace with prefix ws, and the request
 * XML is set as the value of a data element with empty namespace and prefix, named by
 * getInputDadosMsg.
 */
package br.com.meldaria.nfe.command.nfse.issweb;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.util.Hashtable;

import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorISSWeb extends NFSeExecutor {

    public NFSeExecutorISSWeb() throws Exception {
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
        return null;
    }

    /**
     * Returns null unless a subclass names the data element; buildDadosElement uses this value as
     * the element name.
     */
    @Override
    public String getInputDadosMsg() {
        return null;
    }

    @Override
    public String getNamespace() {
        return "http://ws.integration.iss.bsit.com.br/";
    }

    @Override
    protected Class getResultClass() {
        return String.class;
    }

    /**
     * Starts from the base call and adds a chunked=false entry under the HTTP-Request-Headers
     * property.
     */
    @Override
    protected Call createCall() throws Exception {
        Call call = super.createCall();
        Hashtable headers = new Hashtable();
        headers.put("chunked", "false");
        call.setProperty("HTTP-Request-Headers", headers);
        return call;
    }

    @Override
    protected MessageElement buildBodyElement() {
        MessageElement bodyElem = new SOAPBodyElement(getNamespace(), getOperationName());
        bodyElem.setPrefix("ws");
        return bodyElem;
    }

    @Override
    protected MessageElement buildDadosElement(String xmlEnvio) {
        MessageElement xmlDados = new SOAPBodyElement("", getInputDadosMsg());
        xmlDados.setPrefix("");
        xmlDados.setValue(xmlEnvio);
        return xmlDados;
    }
}
