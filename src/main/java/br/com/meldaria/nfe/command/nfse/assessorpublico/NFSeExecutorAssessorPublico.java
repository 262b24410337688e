/*
 * Builds Assessor Publico requests in which every operation is one Execute call. The body element
 * is nfse:Nfse.Execute, afterCreateBodyElement appends Operacao, Usuario and Senha children, and
 * the payload travels in a Webxml element. Subclasses choose only the Operacao value through
 * getOperacaoName. The reply is the text of the first element found inside the response body
 * element.
 */
package br.com.meldaria.nfe.command.nfse.assessorpublico;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.util.Iterator;
import java.util.Map;

import javax.xml.soap.SOAPException;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

/**
 * <h1>
 *      ExecutorNFSe abstrato para ser usado nas implementacoes da NFS-e do Assessor Publico.
 * </h1>
 * A implementacao abaixo Template Method no sentido de colocar as partes em que a 
 * comunicao com o WS do Assessor Publico diverge.
 */
public abstract class NFSeExecutorAssessorPublico extends NFSeExecutor {

	public NFSeExecutorAssessorPublico() throws Exception {
		super();
	}

	@Override
	protected String getNamespace() {
		return "nfse";
	}

	@Override
	protected String getOperationName() {
		return "Execute";
	}

	@Override
	protected String getInputDadosMsg() {
		return "Webxml";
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
		return "nfseaction/ANFSE.Execute";
	}

	@Override
	protected String getXmlElementRetName() {
		return "Mensagem";
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}

    @Override
	protected MessageElement buildBodyElement() {
    	// The element name is the fixed string Nfse.Execute rather than getOperationName's
    	// Execute, so changing getOperationName does not rename this element.
    	MessageElement actionElement = new SOAPBodyElement(getNamespace(), "Nfse.Execute");
    	actionElement.setPrefix(prefixNameBuildBodyElement());
    	return actionElement;    	
	}

    @Override
    protected String prefixNameBuildBodyElement(){
    	return "nfse";
    }
    
    @Override
	protected void afterCreateBodyElement(MessageElement bodyElement) throws SOAPException{
    	Map<?, ?> callParams = null;
    	// Expects a Map in the current SanNFeSession under call.params, holding String values
    	// under usuario and senha that the children below read.
    	if (SanNFeSession.getCurrentSession().getProperty("call.params") != null){
    		callParams = (Map<?, ?>) SanNFeSession.getCurrentSession().getProperty("call.params");
    	}

    	// Children are appended in the order Operacao, Usuario, Senha, each under the nfse
    	// namespace string with the nfse prefix.
    	MessageElement elementOperacao = new SOAPBodyElement(getNamespace(), "Operacao");
    	elementOperacao.setValue(getOperacaoName());
    	elementOperacao.setPrefix("nfse");
    	bodyElement.addChild(elementOperacao);

    	MessageElement elementUsuario = new SOAPBodyElement(getNamespace(), "Usuario");
    	elementUsuario.setValue((String) callParams.get("usuario"));
    	elementUsuario.setPrefix("nfse");
    	bodyElement.addChild(elementUsuario);

    	MessageElement elementSenha = new SOAPBodyElement(getNamespace(), "Senha");
    	elementSenha.setValue((String) callParams.get("senha"));
    	elementSenha.setPrefix("nfse");
    	bodyElement.addChild(elementSenha);
    }
    
    
    @Override
    protected String getResponseElement(SOAPBodyElement elem) throws Exception {
    	// Returns the first child that is a MessageElement, whatever its name; a body holding a
    	// Mensagem child yields that child's getAsString text.
    	Iterator<?> ite = elem.getChildElements();
    	while(ite.hasNext()){
    		Object obj = ite.next();

    		if (obj instanceof MessageElement) {

    			MessageElement mElem = (MessageElement) obj;
    			String strRet = mElem.getAsString();
    			// A null string from the first MessageElement ends the search with an exception
    			// instead of moving on to the next child.
    			if(strRet == null){
    				throw new Exception("O xml retornado do ws \u00c3\u00a9 inv\u00c3\u00a1lido. Sem conte\u00c3\u00bado.");
    			}else{
    				return strRet;
    			}
    		}
    	}
    	// Reached only when the body element has no MessageElement child; getXmlElementRetName is
    	// used just to name the expected element in this message.
    	throw new Exception("Retorno inv\u00c3\u00a1lido do webservice. N\u00c3\u00a3o encontrado o elemento: " + getXmlElementRetName());
    }
    
    /**
     * Supplies the Operacao element's text; the subclasses here return 1, 2 and 3.
     */
    protected abstract String getOperacaoName();

}
