/*
 * V3 picks this class for "nfeStatusServicoNF" in BA unless tipo is "nfce". It overrides the
 * namespace, SOAP action and return element with the NfeStatusServico names that lack the 2
 * suffix.
 */
package br.com.meldaria.nfe.command.v3.executors;

import br.com.meldaria.nfe.command.v2.executors.nfeStatusServicoNF2Executor;

public class NfeStatusServicoNF3BaExecutor extends nfeStatusServicoNF2Executor {
	public NfeStatusServicoNF3BaExecutor() throws Exception {
		super();
	}
	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeStatusServico";
	}
	@Override
	public String getOperationName() {
		return "nfeStatusServicoNF2";    
	}
	@Override
	public String getSoapActionURI() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeStatusServico/nfeStatusServicoNF";
	}
	@Override
	public String getXmlElementRetName(){
		return "nfeStatusServicoNFResult";
	}
}
