/*
 * Sends Centi requests, which carry the user and password inside the SOAP body rather than in a
 * header. executeWs builds the operation element, adds the request XML and then the credentials
 * taken from the session's call.params map, invokes the call, and hands the first returned body
 * element to getResponseElement. Subclasses supply only the operation name, SOAP action and result
 * element name.
 */
package br.com.meldaria.nfe.command.nfse.centi;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorCenti extends NFSeExecutor {
    
    public NFSeExecutorCenti() throws Exception {
        super();
    }
    
    @Override
    public String getXmlCabecalho() {
        return null;
    }

    @Override
    public String getInputDadosMsg() {
        return "aXml";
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
        return "http://tempuri.org/";
    }

    @Override
    protected Class getResultClass() {
        return String.class;
    }
    
    @Override
    public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
        // The URL is stored on the instance before createCall, which runs on this executor's
        // state.
        this.url = url;
        Call call = createCall();

        MessageElement actionElement = null;
        // Because getInputDadosMsg returns aXml here, this branch runs unless a subclass overrides
        // it to return null; the children end up in the order aXml, aUsuario, aSenha.
        if (this.getInputDadosMsg() != null) {
            actionElement = buildBodyElement();
            
            String paramCabName = getInputCabMsg();
            // getInputCabMsg returns null in this class, so no header element is added unless a
            // subclass overrides it.
            if (paramCabName != null) {
                actionElement.addChild(buildCabElement(paramCabName, xmlCabEnvio));
            }
            
            afterCreateBodyElement(actionElement);
            
            MessageElement xmlDados = buildDadosElement(xmlEnvio);
            actionElement.addChild(xmlDados);

			// The credentials are checked only after the body has been built, so a missing session
			// or empty credential fails before invoke is ever reached.
			Map<String, String> callParams = (Map<String, String>)SanNFeSession.getCurrentSession().getProperty("call.params");
			
			if (callParams == null) {
				throw new Exception("Erro interno: Sessão do sannfe não iniciada.");
			}
			
			String usuario = callParams.get("usuario");

			// A value that StringUtils.isEmpty treats as empty stops the call with an internal
			// error naming the missing parameter; senha is checked the same way below.
			if (StringUtils.isEmpty(usuario)) {
				throw new Exception("Erro interno: parametro 'usuario' não encontrado para chamar o webservice.");
			}

			String senha = callParams.get("senha");
			
			if (StringUtils.isEmpty(senha)) {
				throw new Exception("Erro interno: parametro 'senha' não encontrado para chamar o webservice.");
			}
			
			MessageElement xmlUsuario = new MessageElement("aUsuario", "", "http://tempuri.org/");
			xmlUsuario.setValue(usuario);
			
			MessageElement xmlPassword = new MessageElement("aSenha", "", "http://tempuri.org/");
			xmlPassword.setValue(senha);
			
			actionElement.addChild(xmlUsuario);
			actionElement.addChild(xmlPassword);
        } else {
            // The request is encoded as UTF-8.
            InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8"));
            // In this branch the request XML becomes the body element itself, parsed from its
            // UTF-8 bytes, rather than being wrapped in a data element.
            actionElement = new SOAPBodyElement(in);
            actionElement.setPrefix("");
            // Clears the prefix on each Signature element, so the signatures are written without a
            // prefix, the same as the body element.
            NodeList nodeList = actionElement.getElementsByTagName("Signature");
            for (int i = 0; i < nodeList.getLength(); i++) {
                MessageElement signatureRps = (MessageElement) nodeList.item(i);
                signatureRps.setPrefix("");
            }
        }

        buildHeaderElement(call);

        MessageElement[] input = new MessageElement[1];
        input[0] = (MessageElement) actionElement;
        Object retWs = null;
        try {
            retWs = (Object) call.invoke(input);
        } catch (AxisFault e) {
            e.printStackTrace();
            RuntimeException re = null;
            // Only a fault caused by an XML parse error is wrapped, with a message saying the
            // reply was not valid XML and the fault as its cause; any other fault is rethrown as
            // it is.
            if (e.getCause() instanceof SAXException) {
                System.out.println(e.getFaultReason());
                re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
            }
            if (re == null) {
                throw e;
            }
            re.initCause(e);
            throw re;
        }
        if (retWs instanceof RemoteException) {
            throw (RemoteException) retWs;
        }

        SOAPBodyElement elem = null;
        // A successful reply is expected to be a Vector whose first item is the response body
        // element.
        Vector elems = (Vector) retWs;
        elem = (SOAPBodyElement) elems.get(0);

        return getResponseElement(elem);

    }
}
