/*
 * Supplies the fixed SOAP namespace, operation name, action URI and version "2.00" for the
 * register (cadastro) query, on top of the shared defaults in NFeExecutorImpl. Only the return
 * element name changes, and it depends on the session's "uf" property.
 */
package br.com.meldaria.nfe.command.v2.executors;

import br.com.meldaria.nfe.SanNFeSession;

public class NFeConsultaCadNF2Executor extends NFeExecutorImpl {

	public NFeConsultaCadNF2Executor() throws Exception {
		super();
	}
	
	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/CadConsultaCadastro2";
	}
	
	

	@Override
	public String getOperationName() {
		return "CadConsultaCadastro2";
	}
	
	@Override
	public String getSoapActionURI() {		
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeConsultaCad2/nfeConsultaCadNF2";
	}

	/*
	Para o estado do Ceará o elemento responsável pelo retorno dos dados é diferente: cadConsultaCadastro2Result.
	 */
	@Override
	public String getXmlElementRetName() {
		
		String elemName = "consultaCadastro2Result"; 
		// The null check runs before toString, so a session without "uf" keeps the default name.
		// The match ignores case, so "ce" also picks the alternate name.
		if (SanNFeSession.getCurrentSession().getProperty("uf") != null && "CE".equalsIgnoreCase(SanNFeSession.getCurrentSession().getProperty("uf").toString())) {
			elemName = "cadConsultaCadastro2Result";
		}
		return elemName;
	}
	
	@Override
	protected String getVersaoExecucao(){
		return "2.00";
	}	
}
