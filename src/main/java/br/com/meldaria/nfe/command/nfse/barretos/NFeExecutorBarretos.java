/*
 * Shared base for the Barretos executors. Results are Strings, and once the body element exists it
 * gets Usuario and Senha children, filled from the call.params map of the current session.
 * Subclasses only supply operation, namespace, element and header names.
 */
package br.com.meldaria.nfe.command.nfse.barretos;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.util.Map;

import javax.xml.soap.SOAPException;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFeExecutorBarretos extends NFSeExecutor {

	protected Class getResultClass() {
		return String.class;
	}

	public NFeExecutorBarretos() throws Exception {
		super();
	}

	@Override
	protected void afterCreateBodyElement(MessageElement parent) {
		try {
			Map<?, ?> callParams = null;
			// The session must hold a call.params map with usuario and senha String entries before
			// the body is built.
			if (SanNFeSession.getCurrentSession().getProperty("call.params") != null) {
				callParams = (Map) SanNFeSession.getCurrentSession().getProperty("call.params");
			}

			// usuario
			MessageElement xmlCabUsu = new SOAPBodyElement(getNameSpaceParamIn(), "Usuario");
			xmlCabUsu.setValue((String) callParams.get("usuario"));
			parent.addChild(xmlCabUsu);
			
			// senha
			MessageElement xmlCabSenha = new SOAPBodyElement(getNameSpaceParamIn(), "Senha");
			xmlCabSenha.setValue((String) callParams.get("senha"));
			parent.addChild(xmlCabSenha);
			
		} catch (SOAPException e) {
			e.printStackTrace();
		}
	}
	
}
