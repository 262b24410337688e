/*
 * Configures a Barretos Nfse.Execute call with header value 1 and data under Webxml. It replaces
 * the response reader so that it takes the first message element in the reply body instead of one
 * found by name.
 */
package br.com.meldaria.nfe.command.nfse.barretos;

import java.util.Iterator;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public class RecepcionarLoteRpsExecutor extends NFeExecutorBarretos {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return "Webxml";
	}

	@Override
	public String getNamespace() {
		return "nfse";
	}

	public String getNamespaceParamIn() {
		return "";
	}


	@Override
	public String getOperationName() {
		return "Nfse.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "nfseaction/ANFSE.Execute";
	}

	@Override
	public String getXmlElementRetName() {
		return "Nfse.ExecuteResponse";
	}

	@Override
	public String getInputCabMsg() {
		return "Operacao";
	}

	@Override
	public String getXmlCabecalho() {
		return "1";
	}
	
	/**
	 * Returns the text of the first MessageElement child of the response body.
	 * getXmlElementRetName appears only in the error message. An exception is raised if that
	 * child's text is null or if there is no such child.
	 */
	@Override
	protected String getResponseElement(SOAPBodyElement elem) throws Exception {
		Iterator<?> ite = elem.getChildElements();
		while (ite.hasNext()) {
			Object obj = ite.next();
			if (obj instanceof MessageElement) {
				MessageElement mElem = (MessageElement) obj;
				String strRet = mElem.getAsString();
				
				if (strRet == null) {
					throw new Exception("O xml retornado do ws \u00c3\u00a9 inv\u00c3\u00a1lido. Sem conte\u00c3\u00bado.");
				}
				return strRet;
			}
		}
		throw new Exception("Retorno inv\u00c3\u00a1lido do webservice. N\u00c3\u00a3o encontrado o elemento: " + getXmlElementRetName());
	}
}
