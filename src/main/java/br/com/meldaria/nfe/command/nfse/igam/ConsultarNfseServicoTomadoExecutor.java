/*
 * Selects the query for services taken: getOperationNameRequest names the body element that is
 * sent, while getOperationName and the SOAP action identify the call.
 */
package br.com.meldaria.nfe.command.nfse.igam;

public class ConsultarNfseServicoTomadoExecutor  extends NFSeExecutorIGAM {
	public ConsultarNfseServicoTomadoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoTomado";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarNfseServicoTomadoRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfseServicoTomado";
	}
	
}
