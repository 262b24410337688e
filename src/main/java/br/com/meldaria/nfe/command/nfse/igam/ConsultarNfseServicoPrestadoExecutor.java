/*
 * Selects the query for services rendered: getOperationNameRequest names the body element that is
 * sent, while getOperationName and the SOAP action identify the call.
 */
package br.com.meldaria.nfe.command.nfse.igam;

public class ConsultarNfseServicoPrestadoExecutor extends NFSeExecutorIGAM {

	public ConsultarNfseServicoPrestadoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoPrestado";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarNfseServicoPrestadoRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfseServicoPrestado";
	}
	
}
