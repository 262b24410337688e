/*
 * Base for this package's executors: it fixes the namespace, the input element xml, the reply
 * element return and a String result type. It sends the outgoing XML as CDATA inside an unprefixed
 * element and gives the outer body element the prod prefix. Subclasses override the operation name
 * and the SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.dbSeller;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import javax.xml.soap.SOAPException;

import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

/**
 * {@link NFSeExecutor} base para DBSeller.
 */
public abstract class NFSeExecutorDBSeller extends NFSeExecutor {

    public NFSeExecutorDBSeller() throws Exception {
        super();
    }

    @Override
    protected String getNamespace() {
        return "https://nfe.sapiranga.rs.gov.br/webservice/index/producao";
    }

    @Override
    protected String getInputDadosMsg() {
        return "xml";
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
    protected String getSoapActionURI() {
        return "";
    }

    @Override
    protected String getXmlElementRetName() {
        return "return";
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
    protected MessageElement buildDadosElement(String xmlEnvio) {
        // The element's namespace and local name come from getNameSpaceParamIn and
        // getInputDadosMsg, so a subclass that overrides either one changes this element.
        MessageElement xmlDados = new SOAPBodyElement(this.getNameSpaceParamIn(), this.getInputDadosMsg());
        xmlDados.setPrefix("");

        // Wrapping the XML in CDATA carries it as character data instead of as child elements.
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
    protected void afterCreateBodyElement(MessageElement bodyElement) {
        bodyElement.setPrefix("prod");
    }

}
