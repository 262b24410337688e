package br.com.meldaria.nfe.command.nfse.valparaisogoias;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.net.URL;

import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFeExecutorValparaisoGoias extends NFSeExecutor {

	public NFeExecutorValparaisoGoias() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		// Header declaring version 2.01 of the abrasf nfse schema; executeWs sends whatever
		// xmlCabEnvio it receives as the nfseCabecMsg text, so callers decide whether this string
		// is used.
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
		// Every operation here reads its result from outputXML, unlike the udi executors, which
		// use one result name per operation.
		return "outputXML";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}


	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
        // The endpoint is stored in the inherited url field before createCall runs.
        this.url = url;
        Call call = createCall();

        MessageElement actionElement = null;

        // getInputDadosMsg is never null in this class, so this branch always runs; if it were
        // null, the call would send a single null element.
        if (getInputDadosMsg() != null) {
            actionElement = buildBodyElement(getOperationName());

            String paramCabName = getInputCabMsg();
            // The header goes in as the text value of nfseCabecMsg, in the namespace from
            // getNameSpaceParamIn (null here), with an empty prefix.
            if (paramCabName != null) {
                MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(), paramCabName);
                xmlCab.setPrefix("");
                xmlCab.setValue(xmlCabEnvio);
                actionElement.addChild(xmlCab);
            }

            // The data element comes from the inherited buildDadosElement. It is added after the
            // header, so the header always comes first inside the operation element.
            MessageElement xmlDados = buildDadosElement(xmlEnvio);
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
            // Follows the same rule as NFSeExecutorUdi: only a SAX parse failure becomes a
            // RuntimeException with a readable message, and other faults are rethrown.
            if (e.getCause() instanceof org.xml.sax.SAXException) {
                System.out.println(e.getFaultReason());
                re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
            }

            if (re == null) {
                throw e;
            }

            re.initCause(e);
            throw re;
        }

        if (retWs instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException) retWs;
        }

        // the response body comes back as a list of body elements; the first holds the result
        SOAPBodyElement elem = null;
        java.util.Vector elems = (java.util.Vector) retWs;

        // An empty Vector makes get(0) throw ArrayIndexOutOfBoundsException, and a result that is
        // not a Vector fails the cast above.
        elem = (SOAPBodyElement) elems.get(0);

        return getResponseElement(elem);
    }

    protected MessageElement buildBodyElement(String localPart) {
        MessageElement actionElement = new SOAPBodyElement(getNamespace(), localPart);
        actionElement.setPrefix("ser");
        return actionElement;
    }

}
