/*
 * Runs ConsultarNfseFaixa through the Nova Lima base and, unlike the base, sends a non-null SOAP
 * action URI.
 */
package br.com.meldaria.nfe.command.nfse.novalima;

public class ConsultarNfseFaixaExecutor extends NFeExecutorNovaLima {

	public ConsultarNfseFaixaExecutor () throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarNfseFaixa";
	}
	
	@Override
	public String getSoapActionURI() {
		return "urn:uWebServiceIssDigitalIntf-IuWebServiceIssDigital#ConsultarNfseFaixa";
	}
}
