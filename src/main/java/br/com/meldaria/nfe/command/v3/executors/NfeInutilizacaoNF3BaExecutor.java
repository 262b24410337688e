/*
 * V3 picks this class for "nfeInutilizacaoNF" in BA unless tipo is "nfce". It overrides the
 * namespace, SOAP action and return element with the NfeInutilizacao names that lack the 2 suffix.
 */
package br.com.meldaria.nfe.command.v3.executors;

import br.com.meldaria.nfe.command.v2.executors.nfeInutilizacaoNF2Executor;

public class NfeInutilizacaoNF3BaExecutor extends nfeInutilizacaoNF2Executor {
	public NfeInutilizacaoNF3BaExecutor() throws Exception {
		super();
	}
	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeInutilizacao";
	}
	@Override
	public String getOperationName() {
		return "nfeInutilizacaoNF2";
	}
	@Override
	public String getSoapActionURI() {        
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeInutilizacao/nfeInutilizacaoNF";        
	}
	@Override
	public String getXmlElementRetName(){
		return "nfeInutilizacaoNFResult";
	}
}
