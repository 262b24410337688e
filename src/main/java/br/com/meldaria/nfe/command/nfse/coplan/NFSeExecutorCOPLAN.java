/*
 * Forms the base of the COPLAN NFS-e executors: it sends a request to a SOAP service through
 * Apache Axis and returns the text of a named element in the reply. executeWs nests the body as
 * operation element, then a wrapper tag chosen by the subclass, then the header and data
 * parameters, each holding its XML as CDATA with the trib prefix. After the call, printServiceLog
 * runs in a finally block, an unparseable reply becomes a RuntimeException, and the first body
 * element goes to getResponseElement, which extracts the result text.
 */
package br.com.meldaria.nfe.command.nfse.coplan;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.XMLUtils;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.jdom.Element;
import org.xml.sax.SAXException;

/**
 * <pre>
 * br.com.meldaria.nfe.command.nfse.coplan.NFSeExecutorCOPLAN
 * </pre>
 * 
 * 
 */
public abstract class NFSeExecutorCOPLAN extends NFSeExecutor {

	public NFSeExecutorCOPLAN() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		// Fixed header XML stating version 2.01 twice, once as the versao attribute and once as
		// versaoDados.
		return "<cabecalho versao=\"2.01\" xmlns=\"http://www.abrasf.org.br/nfse.xsd\">"
				+ "<versaoDados>2.01</versaoDados>" + "</cabecalho>";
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
		return "Tributario";
	}

	@Override
	public String getNamespace() {
		return "Tributario";
	}

	/**
	 * Prepended to getOperationName in executeWs, so CancelarNfseExecutor yields an element named
	 * nfse_web_service.CANCELARNFSE.
	 */
	public String getPrefixOperationName(){
		return "nfse_web_service.";
	} 
	
	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}
	
	/**
	 * Names the wrapper element placed between the operation element and the header and data
	 * parameters, for example Cancelarnfserequest.
	 */
	protected abstract String getNameTagPai();
	
	@Override
    public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
        this.url = url;
        Call call = this.createCall();

        // E o Elemento com nome do webService
        MessageElement actionElement = null;
        
        // Elemento que armazena o cabecalho e o xml com os dados da consulta
        MessageElement actionEntradaPai = null;
        
        // Os elementos so sao montados quando ha parametro de dados
        if (this.getInputDadosMsg() != null) {

            // Resulting nesting: the operation element contains the getNameTagPai wrapper, which
            // contains the nfseCabecMsg and nfseDadosMsg parameters.
            actionElement = buildBodyElement(getPrefixOperationName() + this.getOperationName());

            // Monta o elemento prévio com os dados do xml da consulta             
            actionEntradaPai = buildBodyElement(getNameTagPai());

            // Monta o elemento do cabeçalho
            String paramCabName = this.getInputCabMsg();
            // The header parameter is added only when getInputCabMsg is non-null; as CDATA, its
            // XML reaches the service as text, not as nested elements.
            if (paramCabName != null) {
            	MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(), paramCabName);
            	xmlCab.setPrefix("trib");
                CDATAImpl cdtCab = new CDATAImpl(xmlCabEnvio);
                MessageElement msgCab = new MessageElement(cdtCab);
                xmlCab.addChild(msgCab);
                actionEntradaPai.addChild(xmlCab);
            }
            
            // Monta o elemento dos dados
            MessageElement xmlDados = buildDadosElement(xmlEnvio);
            
            // Adiciona o elemento com nome do webService e o xml da consulta
            actionEntradaPai.addChild(xmlDados);
            actionElement.addChild(actionEntradaPai);
        }

        MessageElement[] input = new MessageElement[1];
        input[0] = actionElement;

        Object retWs = null;
        try {
            retWs = call.invoke(input);
        } catch (AxisFault e) {
            e.printStackTrace();
            RuntimeException re = null;
            // Only a SAXException cause, meaning the reply was not parseable XML, is rewrapped as
            // a RuntimeException that keeps the fault as its cause; any other AxisFault is
            // rethrown unchanged.
            if (e.getCause() instanceof SAXException) {
                System.out.println(e.getFaultReason());
                re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
            }

            if (re == null) {
                throw e;
            }

            re.initCause(e);
            throw re;
        } finally {
            this.printServiceLog(call);
        }

        // A returned RemoteException is thrown rather than parsed. Otherwise the result is read as
        // a Vector whose first entry is the response body element.
        if (retWs instanceof RemoteException) {
            throw (RemoteException) retWs;
        } else {
            SOAPBodyElement elem = null;
            Vector elems = (Vector) retWs;
            elem = (SOAPBodyElement) elems.get(0);
            return getResponseElement(elem);
        }

    }
	 
	protected MessageElement buildBodyElement(String localPart){
		// Elements built here get the trib prefix in the namespace from getNamespace, which is
		// Tributario in this class.
		MessageElement actionElement = new SOAPBodyElement(this.getNamespace(), localPart);
        actionElement.setPrefix("trib");
        
        return actionElement;
	}
	
	@Override
    protected MessageElement buildDadosElement(String xmlEnvio) {
		
		MessageElement xmlDados = new SOAPBodyElement(this.getNameSpaceParamIn(), this.getInputDadosMsg());
		xmlDados.setPrefix("trib");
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
        String strRet = null;
        String elemAsStr = elem.getAsString();
        // The body element is serialised and reparsed with JDOM so that XPath can search it.
        Element retElem = XMLUtils.buildDocumentFromString(elemAsStr).getRootElement();
        if (retElem != null) {
        	// Searches the descendants for the result element, for example outputXML, and takes
        	// its trimmed text; if the element is missing, strRet stays null.
        	Element saidaXmlElem = XMLUtils.SimpleXPath.selectSingleNode(retElem, ".// " + getXmlElementRetName());
        	strRet = saidaXmlElem != null ? saidaXmlElem.getTextTrim() : null;
        }

        // A null result becomes a checked Exception naming the element that was expected.
        if (strRet == null) {
            throw new Exception("Retorno inválido do webservice. Não encontrado o elemento: "
                    + getXmlElementRetName() + "/SaidaXML.");
        }
        return strRet;
    }
	
    @Override
    protected Class getResultClass() {
        return String.class;
    }
}
