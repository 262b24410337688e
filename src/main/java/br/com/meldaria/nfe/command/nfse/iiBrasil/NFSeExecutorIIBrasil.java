/*
 * Sends SOAP requests through Apache Axis under the namespace getNamespace returns, and each
 * subclass supplies only the operation name and SOAPAction. By default, executeWs puts a
 * nfse-prefixed operation element in the body. It adds the caller's header XML and data XML to
 * that element as CDATA children named nfseCabecMsg and nfseDadosMsg, in that order. It then
 * invokes the call with that single element and passes the first returned body element to
 * getResponseElement. buildBodyElement creates the outer element and buildDadosElement creates the
 * data element, and afterCreateBodyElement runs after the header is added and before the data.
 */
package br.com.meldaria.nfe.command.nfse.iiBrasil;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorIIBrasil extends NFSeExecutor {

	public NFSeExecutorIIBrasil() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		// executeWs does not read this value; the header it sends is the xmlCabEnvio argument.
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.04\"><versaoDados>2.04</versaoDados></cabecalho>";
	}

	@Override
	public String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	@Override
	protected String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	public String getNamespaceParamIn() {
		// This null, not the empty string from getNameSpaceParamIn below, is the namespace that
		// executeWs and buildDadosElement give the nfseCabecMsg and nfseDadosMsg elements.
		return null;
	}

	@Override
	public abstract String getSoapActionURI();

	@Override
	public String getNamespace() {
		return "https://limeira.iibr.com.br/api/soap/notafiscal.php";
	}

	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}

	@Override
    /**
     * Constrói o corpo (body) do XML SOAPElement utilizado como parâmetro
     * na chamada do método da factory.
     * Insere também um prefixo que será impresso no XML
     */
    protected MessageElement buildBodyElement() {
        // The local name is the subclass's operation name, for example GerarNfseRequest.
        MessageElement actionElement = new SOAPBodyElement(this.getNamespace(), this.getOperationName());

        //insere o prefixo nfse antes da tag
        actionElement.setPrefix("nfse");

        return actionElement;
    }

    @Override
	protected Class getResultClass() {
		return String.class;
	}

	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio)
			throws Exception {
		// Assigned before createCall, which takes no arguments.
		this.url = url;
        Call call = (Call) createCall();

        Object retWs = null;
        MessageElement actionElement = null;

        //caso nnecessite enviar um parametro
        if(getInputDadosMsg()!=null){
	        // This branch is taken in every case here, since getInputDadosMsg returns
	        // nfseDadosMsg; the else branch needs a subclass that returns null.
	        actionElement = this.buildBodyElement();

	        //caso haja um cabeçalho
	        String paramCabName = getInputCabMsg();
	        if(paramCabName != null){
	        	// Because it is CDATA, the header markup is sent as text, not as child elements.
	        	MessageElement xmlCab = new SOAPBodyElement(this.getNamespaceParamIn(), paramCabName);
	        	CDATAImpl cdtDados = new CDATAImpl(xmlCabEnvio);
	        	MessageElement msgDados = new MessageElement(cdtDados);
	    		xmlCab.addChild(msgDados);
	    		xmlCab.setPrefix("");
	    		actionElement.addChild(xmlCab);
	        }

	        // The hook sees the header child but not yet the data child.
	        afterCreateBodyElement(actionElement);

	        MessageElement xmlDados = buildDadosElement(xmlEnvio);
	        xmlDados.setPrefix("");

	        //adiciona o parâmetro com o XML
	        actionElement.addChild(xmlDados);
        }
        else {
      	  	// Here xmlEnvio is parsed as UTF-8 into the body element itself, and prefixes are
      	  	// cleared on it and on every Signature element.
      	  	InputStream in = new ByteArrayInputStream(xmlEnvio.getBytes("UTF-8"));
      	  	actionElement = new SOAPBodyElement(in);
      	  	actionElement.setPrefix("");
      	  	NodeList nodeList = actionElement.getElementsByTagName("Signature");
      	  	for(int i=0;i<nodeList.getLength(); i++){
      	  		MessageElement signatureRps = (MessageElement) nodeList.item(i);
      	  		signatureRps.setPrefix("");
      	  	}

        }

        MessageElement[] input = new MessageElement[1];
        input[0] = actionElement;

        //chama o método na factory
        try {
        	retWs = call.invoke(input);
        }
        catch (AxisFault e) {
        	e.printStackTrace();
        	RuntimeException re = null;
			// Only a fault caused by a SAX parse error becomes a RuntimeException, with the fault
			// chained as its cause; any other fault is rethrown unchanged.
			if(e.getCause() instanceof SAXException){
				System.out.println(e.getFaultReason());
				re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
			}
        	if(re==null) throw e;
        	re.initCause(e);
        	throw re;
		}

        if (retWs instanceof RemoteException) {
            throw ((RemoteException) retWs);
        }
        else {
            SOAPBodyElement elem = null; // elemento com retorno do webservice
            //obtem o vetor com os resultados
            Vector elems = (Vector)retWs;
            // An empty result Vector makes get(0) throw ArrayIndexOutOfBoundsException.
            elem = (SOAPBodyElement) elems.get(0);

            //retorna o XML do resultado;
            return getResponseElement(elem);

            //fim retWs não é exceção
        }
	}

	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
		  MessageElement xmlDados = new SOAPBodyElement(this.getNamespaceParamIn(), this.getInputDadosMsg());
		  //remove declaração do xml;
		  xmlEnvio = StringUtils.replaceString(xmlEnvio, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
		  // Only that exact declaration text is removed, so a declaration written with single
		  // quotes stays inside the CDATA.
		  CDATAImpl cdtDados = new CDATAImpl(xmlEnvio);
		  MessageElement msgDados = new MessageElement(cdtDados);
		  try {
			  xmlDados.addChild(msgDados);
		  }catch (SOAPException e) {
			// A failed addChild is only printed; the element is still returned.
			e.printStackTrace();
		  }
		  return xmlDados;
	}

	@Override
	public String getXmlElementRetName(){
		return "outputXML";
	}

}
