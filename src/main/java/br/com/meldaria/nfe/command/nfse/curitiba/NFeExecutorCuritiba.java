/*
 * Shared base for the executors in this package: it fixes the namespace and a String result type,
 * returns null for the header pieces, and turns the outgoing XML text into a parsed SOAP body
 * element. Subclasses supply only the operation name, input element, action and reply element.
 */
package br.com.meldaria.nfe.command.nfse.curitiba;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.w3c.dom.NodeList;

public abstract class NFeExecutorCuritiba extends NFSeExecutor {

    public NFeExecutorCuritiba() throws Exception {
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
        return null;
    }

    @Override
    public String getNamespace() {
        return "http://www.e-governeapps2.com.br/";
    }

    @Override
    protected Class getResultClass() {
        return String.class;
    }

    /**
     * Parses the XML text into a body element, then clears the prefix on the root and on each
     * element whose tag name is Signature; if there are no such elements, the loop does nothing.
     */
    @Override
    protected MessageElement buildDadosElement(String xmlEnvio) {
        // getBytes encodes the XML as UTF-8 before it is parsed.
        InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes(Charset.forName("UTF-8")));
        MessageElement xmlDados = new SOAPBodyElement(in);
        xmlDados.setPrefix("");
        NodeList nodeList = xmlDados.getElementsByTagName("Signature");
        for (int i = 0; i < nodeList.getLength(); i++) {
            ((MessageElement) nodeList.item(i)).setPrefix("");
        }
        return xmlDados;
    }
}
