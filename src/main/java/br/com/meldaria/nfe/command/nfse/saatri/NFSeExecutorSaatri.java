/*
 * Shared base for the Saatri NFS-e calls, filling in NFSeExecutor hooks. It supplies a fixed
 * version 2.01 header XML as the nfseCabecMsg part and a request element named by getOperationName
 * under the nfse prefix. The payload goes as CDATA inside an unqualified nfseDadosMsg element.
 * When the session holds call params, buildHeaderElement attaches a WS-Security UsernameToken with
 * the user and password. afterCreateBodyElement clears the prefix and namespace of the body's
 * first child, and subclasses only name the operation and its SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.saatri;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.util.Map;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFactory;

import org.apache.axis.client.Call;
import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPHeaderElement;

public abstract class NFSeExecutorSaatri extends NFSeExecutor
{
    public NFSeExecutorSaatri() throws Exception
    {
        super();
    }

    @Override
    public String getXmlCabecalho()
    {
        // Both the versao attribute and versaoDados carry 2.01, and any version change has to
        // update both together.
        return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.01\"><versaoDados>2.01</versaoDados></cabecalho>";
    }

    @Override
    public String getInputCabMsg()
    {
        return "nfseCabecMsg";
    }

    @Override
    protected String getInputDadosMsg()
    {
        return "nfseDadosMsg";
    }

    @Override
    protected String getNamespace()
    {
        return "http://nfse.abrasf.org.br";
    }

    @Override
    public String getXmlElementRetName()
    {
        return "outputXML";
    }

    @Override
    protected MessageElement buildBodyElement()
    {
        // Unlike Recife, the body element takes getOperationName directly, so Saatri subclasses
        // return the Request-suffixed name, for example GerarNfseRequest.
        MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
        actionElement.setPrefix("nfse");
        return actionElement;
    }

    @Override
    protected MessageElement buildDadosElement(String xmlEnvio) throws Exception
    {
        MessageElement xmlDados = new SOAPBodyElement(getNameSpaceParamIn(), getInputDadosMsg());
        // The XML goes inside a CDATA section as a child element rather than as a text value, so
        // its markup is carried verbatim.
        CDATAImpl xmlEnvioImp = new CDATAImpl(xmlEnvio);
        MessageElement msgDados = new MessageElement(xmlEnvioImp);
        xmlDados.addChild(msgDados);
        // The namespace URI and prefix are cleared so that nfseDadosMsg is sent unqualified.
        xmlDados.setNamespaceURI("");
        xmlDados.setPrefix("");
        return xmlDados;
    }

    // Adds a WS-Security UsernameToken header with the credentials from the session's call params
    @Override
    protected void buildHeaderElement(Call call) throws Exception
    {
        Map<?, ?> callParams = null;
        // Without a call.params property no security header is added at all, and the call goes out
        // with only the body.
        if (SanNFeSession.getCurrentSession().getProperty("call.params") != null)
        {
            callParams = (Map) SanNFeSession.getCurrentSession().getProperty("call.params");
        }

        if (callParams != null)
        {
            // The map keys senha and usuario must hold Strings, or the casts throw
            // ClassCastException.
            String pass = (String) callParams.get("senha");
            String user = (String) callParams.get("usuario");

            SOAPFactory factory = SOAPFactory.newInstance();
            String prefixWsse = "wsse";
            String uriWsse = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
            String uriWsu = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
            SOAPElement security = factory.createElement("Security", prefixWsse, uriWsse);

            // Declaring the wsu namespace on Security lets the wsu:Id attribute on UsernameToken
            // resolve.
            security.addAttribute(factory.createName("xmlns:wsu"), uriWsu);
            SOAPElement usernameToken = security.addChildElement("UsernameToken", prefixWsse, uriWsse);
            usernameToken.setAttribute("wsu:Id", "UsernameToken-2");
            SOAPElement username = usernameToken.addChildElement("Username", prefixWsse, uriWsse);
            username.setValue(user);

            SOAPElement passwordMsgElem = usernameToken.addChildElement("Password", prefixWsse, uriWsse);
            // The PasswordText type means the password is sent as given, not as a digest.
            passwordMsgElem.setAttribute("Type", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");
            passwordMsgElem.setValue(pass);

            SOAPHeaderElement soapHeader = new SOAPHeaderElement(security);
            // This removes the namespace-declaration attribute from the wrapped header element
            // before it is added to the call.
            soapHeader.removeAttribute("http://www.w3.org/2000/xmlns/");
            call.addHeader(soapHeader);
            // Turning off the mustUnderstand check keeps Axis from rejecting a response whose
            // Security header it does not process.
            call.setProperty("call.CheckMustUnderstand", Boolean.FALSE);
        }
    }

    @Override
    protected Class getResultClass()
    {
        return String.class;
    }

    @Override
    protected void afterCreateBodyElement(MessageElement bodyElement)
    {
        // Assumes the body already has at least one child that is a MessageElement; otherwise the
        // cast or the setPrefix call throws.
        MessageElement nfseCabecMsg = (MessageElement) bodyElement.getFirstChild();
        nfseCabecMsg.setPrefix("");
        nfseCabecMsg.setNamespaceURI("");
        System.out.println("");
    }

    @Override
    protected boolean buildCabWithCData()
    {
        // This returns true for every Saatri operation, which matches buildDadosElement, where the
        // payload is also wrapped in CDATA.
        return true;
    }

}
