/*
 * Builds and sends the SOAP requests for the Gextec NFS-e web service and unwraps its replies.
 * executeWs nests two CDATA parameter elements, the header XML and then the data XML, inside a
 * per-operation request element, which in turn sits inside the operation element; every element
 * gets the trib prefix by default. Subclasses supply the operation, request, SOAPAction and
 * response names. The reply comes back through getResponseElement, which returns the text of the
 * outputXML child of the named response element.
 */
package br.com.meldaria.nfe.command.nfse.gextec;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorGextec extends NFSeExecutor{

	public NFSeExecutorGextec() throws Exception {
		super();
	}
	
	@Override
	public String getXmlCabecalho() {
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.02\"><versaoDados>2.02</versaoDados></cabecalho>";
	}

	@Override
	public String getInputCabMsg() {
		return "nfseCabecMsg";
	}
	
	/**
	 * Concrete operations override this. With null, no child can match in getResponseElement, so
	 * it always throws.
	 */
	@Override
	public String getXmlElementRetName() {
		return null;
	}

	/**
	 * Name of the child inside the response element whose content is returned as the service
	 * reply.
	 */
	protected String getXmlElementSubRetName() {
		return "outputXML";
	}
	
	@Override
	public String getNameSpaceParamIn() {
		// Null, so the header and data parameter elements are created without a namespace and
		// carry only the trib prefix.
		return null;
	}

	@Override
	public String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	@Override
	public String getNamespace() {
		return "http://nfse.abrasf.org.br/"; 
	}
	
	@Override
	protected String prefixNameBuildBodyElement() {
		return prefixDefault();
	}
	
	@Override
	protected String prefixNameBuildDadosElement() {
		return prefixDefault();
	}
	
	protected String prefixNameBuildSubBodyElement() {
		return prefixDefault();
	}
	
	protected String prefixNameBuildDadosCab() {
		return prefixDefault();
	}
	
	private String prefixDefault() {
		return "trib";
	}
	
	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
		// Records the endpoint on the inherited url field before createCall and buildHeaderElement
		// run.
		this.url = url;
		Call call = createCall();
		
		MessageElement actionElement = null;
		// The request tree is built only when a data parameter name exists. The header parameter
		// is added first, so it precedes the data element inside the request element.
		if(getInputDadosMsg() != null) {
			MessageElement subActionElement = buildSubBodyElement();
			String paramCabName = getInputCabMsg();
			if(paramCabName != null) {
				subActionElement.addChild(buildCabElement(paramCabName, xmlCabEnvio));
			}
			MessageElement xmlDados = buildDadosElement(xmlEnvio);
			subActionElement.addChild(xmlDados);
			
			actionElement = buildBodyElement();
			actionElement.addChild(subActionElement);
			// Base-class hook, called only after the whole tree is assembled so it sees both
			// parameters.
			afterCreateBodyElement(actionElement);
		}
		buildHeaderElement(call);
		
		// Axis invoke takes an array of body elements; here there is exactly one, the operation
		// element.
		MessageElement[] input = new MessageElement[1];
		input[0] = actionElement;
		
		Object retWs = null;
		try {
			retWs = call.invoke(input);
		}
		catch(AxisFault e) {//Esse if verifica se o serviço esta retornando outra coisa além de xml.
			e.printStackTrace();
			RuntimeException re = null;
			// A SAXException cause means the reply could not be parsed as XML. It is reported as a
			// RuntimeException that keeps the AxisFault as its cause, while any other fault is
			// rethrown unchanged.
			if(e.getCause() instanceof SAXException) {
				System.out.println(e.getFaultReason());
				re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
			}
			if(re == null) {
				throw e;
			}
			else {
				re.initCause(e);
				throw re;
			}
		}

		// Axis can hand back a RemoteException as a value instead of throwing it, so it is
		// rethrown here. Otherwise the result is treated as a Vector of body elements, and only
		// the first one is read.
		if(retWs instanceof RemoteException) {
			throw (RemoteException) retWs;
		}
		
		SOAPBodyElement elem = null;
		Vector elems = (Vector) retWs;
		
		elem = (SOAPBodyElement) elems.get(0);
		return getResponseElement(elem);
	}

	@Override
	protected String getResponseElement(SOAPBodyElement elem) throws Exception{
		// Scans the returned body element's children for the one named by getXmlElementRetName.
		// The match uses equals, so GerarNfseResponse would not match gerarnfseresponse.
		Iterator<?> ite = elem.getChildElements();
		while(ite.hasNext()){
			Object obj = ite.next();
			if(obj instanceof MessageElement){
				MessageElement mElem = (MessageElement)obj;
				
				if(mElem.getName().equals(getXmlElementRetName())){
					
					Iterator<?> ite2 = mElem.getChildElements();
					String strRet = null;
					// Every child named outputXML is checked and the last one wins. getValue
					// supplies its text, and getAsString, the serialized element, is the fallback
					// when there is no text value.
					while(ite2.hasNext()) {
						MessageElement sElem = (MessageElement)ite2.next();
						if(sElem.getName().equals(getXmlElementSubRetName())) {
							strRet = sElem.getValue();
							if(strRet == null) {
								strRet = sElem.getAsString();
							}
						}
					}
					// A matching response element with no outputXML content gets its own error,
					// distinct from the element-not-found error below.
					if(strRet == null) {
						throw new Exception("O xml retornado do ws é inválido. Sem conteúdo.");
					}
					return strRet;
				}
			}
		}
		throw new Exception("Retorno inválido do webservice. Não encontrado o elemento: " + getXmlElementRetName());
	}
	
	@Override
	protected MessageElement buildBodyElement() {
		MessageElement actionElement;
		actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix(prefixNameBuildBodyElement());
		
		return actionElement;
	}
	
	protected MessageElement buildSubBodyElement() {
		// Per-operation request element, such as Cancelarnfserequest, in the service namespace. It
		// takes the body element prefix.
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getSubOperationName());
		actionElement.setPrefix(prefixNameBuildBodyElement());
		return actionElement;
	}
	
	protected abstract String getSubOperationName();
	
	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) throws Exception {
		MessageElement xmlDados = new SOAPBodyElement(getNameSpaceParamIn(), getInputDadosMsg());
		// The payload is wrapped as CDATA, so it travels as text inside nfseDadosMsg rather than
		// as child elements.
		CDATAImpl xmlEnvioImp = new CDATAImpl(xmlEnvio);
		MessageElement msgDados = new MessageElement(xmlEnvioImp);
		xmlDados.addChild(msgDados);
		xmlDados.setPrefix(prefixNameBuildDadosElement());
		return xmlDados;
	}
	
	@Override
	protected MessageElement buildCabElement(String paramCabName, String xmlCabEnvio) throws Exception {
		MessageElement xmlCab = new SOAPBodyElement(getNameSpaceParamIn(), paramCabName);
		// Same CDATA wrapping as the data element, so the header XML is sent as text inside
		// nfseCabecMsg.
		CDATAImpl xmlCabImp = new CDATAImpl(xmlCabEnvio);
		MessageElement msgDados = new MessageElement(xmlCabImp);
		xmlCab.addChild(msgDados);
		xmlCab.setPrefix(prefixNameBuildDadosCab());
		return xmlCab;
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}
}
