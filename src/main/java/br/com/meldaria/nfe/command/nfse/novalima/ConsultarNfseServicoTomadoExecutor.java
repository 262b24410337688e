/*
 * Runs ConsultarNfseServicoTomado through the Nova Lima base. It overrides the inherited null SOAP
 * action with a URN ending in the operation name.
 */
package br.com.meldaria.nfe.command.nfse.novalima;

public class ConsultarNfseServicoTomadoExecutor extends NFeExecutorNovaLima {

	public ConsultarNfseServicoTomadoExecutor () throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoTomado";
	}
	
	@Override
	public String getSoapActionURI() {
		return "urn:uWebServiceIssDigitalIntf-IuWebServiceIssDigital#ConsultarNfseServicoTomado";
	}
}
