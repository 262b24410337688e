/*
 * Fixed SOAP identifiers for fetching a batch's return in version 2. V2 maps "nfeRetRecepcao"
 * here, while V3 uses nfeRetRecepcao3Executor, a subclass that swaps every identifier.
 */
package br.com.meldaria.nfe.command.v2.executors;

public class nfeRetRecepcao2Executor extends NFeExecutorImpl {

	public nfeRetRecepcao2Executor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeRetRecepcao2";
	}

	@Override
	public String getOperationName() {		
		return "nfeRetRecepcao2";
	}
	
	@Override
	public String getSoapActionURI() {		
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeRetRecepcao2/nfeRetRecepcao2";
	}

	
	
	@Override
	public String getXmlElementRetName(){
		return "nfeRetRecepcao2Result";
	}	
	
}
