/*
 * V3 maps "nfeRetRecepcao" to this class, and it is the parent of the PR variant. It swaps all
 * four identifiers of nfeRetRecepcao2Executor for the NfeRetAutorizacao ones, so a V3 batch return
 * calls "nfeRetAutorizacaoLote".
 */
package br.com.meldaria.nfe.command.v3.executors;

import br.com.meldaria.nfe.command.v2.executors.nfeRetRecepcao2Executor;

public class nfeRetRecepcao3Executor extends nfeRetRecepcao2Executor {
	public nfeRetRecepcao3Executor() throws Exception {
		super();
	}
	
	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeRetAutorizacao";
	}
	
	@Override
	public String getOperationName() {        
		return "nfeRetAutorizacaoLote";        
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeRetAutorizacao/nfeRetAutorizacaoLote";        
	}
	
	@Override
	public String getXmlElementRetName() {
		return "nfeRetAutorizacaoLoteResult";
	}
}
