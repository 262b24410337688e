/*
 * Sends ABRASF-style NFS-e requests for Quirinopolis through Apache Axis, and subclasses name only
 * the request element and SOAPAction. executeWs gets a call from createCall and builds an
 * nfse-prefixed operation element. That element holds an nfseCabecMsg child with the header XML
 * and an nfseDadosMsg child built by buildDadosElement. executeWs invokes the call and returns the
 * first reply element through getResponseElement.
 */
package br.com.meldaria.nfe.command.nfse.quirinopolis;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorQuirinopolis extends NFSeExecutor {

    public NFSeExecutorQuirinopolis() throws Exception {

    }

    @Override
    public  String getXmlCabecalho(){
        // Fixed header declaring layout version 2.01 in the ABRASF namespace.
        return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.01\"><versaoDados>2.01</versaoDados></cabecalho>";
    }

    @Override
    public String getInputCabMsg() {
        return "nfseCabecMsg";
    }

    @Override
    public String getInputDadosMsg() {
        return "nfseDadosMsg";
    }

    /**
     * A null namespace leaves the nfseCabecMsg element unqualified.
     */
    @Override
    public String getNameSpaceParamIn() {
        return null;
    }

    @Override
    public String getNamespace() {
        return "http://services.nfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "outputXML";
    }

    @Override
    protected Class getResultClass() {
        return  String.class;
    }

    @Override
    public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
        this.url = url;
        Call call = createCall();

        MessageElement actionElement = null;
        if (getInputDadosMsg() != null) {
            actionElement = buildBodyElement(getOperationName());

            String paramCabName = getInputCabMsg();
            if (paramCabName != null) {
                MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(), paramCabName);

                // The empty prefix keeps the header element free of the nfse prefix that its
                // parent uses.
                xmlCab.setPrefix("");

                xmlCab.setValue(xmlCabEnvio);

                actionElement.addChild(xmlCab);

            }

            MessageElement xmlDados = buildDadosElement(xmlEnvio);

            xmlDados.setPrefix("");

            actionElement.addChild(xmlDados);
        }

        MessageElement[] input = new MessageElement[1];
        input[0] = actionElement;

        Object retWs = null;

        try {
            retWs = call.invoke(input);
        } catch (AxisFault e) {
            e.printStackTrace();

            RuntimeException re = null;

            // Only unparseable-XML faults are rewrapped with the fault kept as the cause. All
            // other faults are rethrown as they are.
            if (e.getCause() instanceof SAXException) {
                System.out.println(e.getFaultReason());
                re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
            }

            if (re == null)
                throw e;

            re.initCause(e);
            throw re;
        }

        if (retWs instanceof RemoteException) {
            throw (RemoteException) retWs;
        }

        SOAPBodyElement elem = null;

        Vector elems = (Vector) retWs;
        elem = (SOAPBodyElement) elems.get(0);

        return getResponseElement(elem);
    }

    /**
     * The operation name is passed in, so each subclass's request element name becomes the local
     * name under the services namespace.
     */
    protected MessageElement buildBodyElement(String localPart) {
        MessageElement actionElement = new SOAPBodyElement(getNamespace(), localPart);

        actionElement.setPrefix("nfse");

        return actionElement;
    }
}
