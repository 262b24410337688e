/*
 * Holds the fixed SOAP identifiers for cancelling a note through version 2 of the service. The V2
 * and V3 factories both map "nfeCancelamentoNF" here, with no per-UF variant.
 */
package br.com.meldaria.nfe.command.v2.executors;

public class nfeCancelamentoNF2Executor extends NFeExecutorImpl {

	public nfeCancelamentoNF2Executor() throws Exception {
		super();
	}
	
	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeCancelamento2";
	}

	@Override
	public String getOperationName() {

		return "nfeCancelamentoNF2";
	}

	@Override
	public String getSoapActionURI() {		
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeCancelamento2/nfeCancelamentoNF2";
	}

	@Override
	public String getXmlElementRetName() {
		return "nfeCancelamentoNF2Result";
	}
}
