/*
 * V3 picks this class for "nfeConsultaNF" with UF "BA" unless tipo is "nfce". It replaces all four
 * identifiers of nfeConsultaNF2Executor with the NfeConsulta names that lack the 2 suffix, and
 * keeps the inherited defaults.
 */
package br.com.meldaria.nfe.command.v3.executors;

import br.com.meldaria.nfe.command.v2.executors.nfeConsultaNF2Executor;

public class NfeConsultaNF3BaExecutor extends nfeConsultaNF2Executor {
	public NfeConsultaNF3BaExecutor() throws Exception {
		super();
	}
	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeConsulta";
	}
	@Override
	public String getOperationName() {        
		return "nfeConsultaNF";        
	}
	@Override
	public String getSoapActionURI() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeConsulta/nfeConsultaNF";        
	}
	@Override
	public String getXmlElementRetName(){
		return "nfeConsultaNFResult";
	}
}
