/*
 * V3 maps "nfeRecepcaoLote" to this class. It extends nfeRecepcaoLote2Executor, replaces its
 * namespace, operation, SOAP action and return element with the NfeAutorizacao batch names, and
 * keeps everything else the parent defines.
 */
package br.com.meldaria.nfe.command.v3.executors;

import br.com.meldaria.nfe.command.v2.executors.nfeRecepcaoLote2Executor;

public class nfeRecepcaoLote3Executor extends nfeRecepcaoLote2Executor {

	public nfeRecepcaoLote3Executor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeAutorizacao";
	}
	
	@Override
	public String getOperationName() {        
		return "nfeAutorizacaoLote";        
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeAutorizacao/nfeAutorizacaoLote";        
	}
	
	@Override
	public String getXmlElementRetName(){
		return "nfeAutorizacaoLoteResult";
	}
}
