/*
 * Runs ConsultarNfseServicoPrestado through the Nova Lima base. It replaces the base's null SOAP
 * action with this operation's own URN.
 */
package br.com.meldaria.nfe.command.nfse.novalima;

public class ConsultarNfseServicoPrestadoExecutor extends NFeExecutorNovaLima {

	public ConsultarNfseServicoPrestadoExecutor () throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoPrestado";
	}
	
	@Override
	public String getSoapActionURI() {
		return "urn:uWebServiceIssDigitalIntf-IuWebServiceIssDigital#ConsultarNfseServicoPrestado";
	}
}
