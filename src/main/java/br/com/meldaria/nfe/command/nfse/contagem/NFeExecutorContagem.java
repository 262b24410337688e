/*
 * Holds the settings shared by the Contagem executors in this package. Header XML and header
 * parameter name are both null, the payload goes under the xmlEnvio parameter, and results are
 * Strings. Subclasses add only operation-specific names.
 */
package br.com.meldaria.nfe.command.nfse.contagem;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFeExecutorContagem extends NFSeExecutor {

	public NFeExecutorContagem() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		return null;
	}

	@Override
	public String getInputDadosMsg() {
		return "xmlEnvio";
	}

	@Override
	public String getInputCabMsg() {
		return null;
	}
	
	public String getNamespaceParamIn(){
		return null;
	}
	
	@Override
	public String getNamespace() {
		return "http://tempuri.org/";
	}
	
	@Override
    protected Class getResultClass(){
        return String.class;
    }
}
