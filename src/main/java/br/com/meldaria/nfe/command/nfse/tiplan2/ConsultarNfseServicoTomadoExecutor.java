/*
 * Names the ConsultarNfseServicoTomado SOAP action and operation; the inherited executeWs places
 * the header and data XML, as CDATA, inside a ConsultarNfseServicoTomadoRequest element built by
 * the shared base.
 */
package br.com.meldaria.nfe.command.nfse.tiplan2;

/**
 * Baseado na versão 2.03 do ABRASF.
 */
public class ConsultarNfseServicoTomadoExecutor extends NFSeExecutorTiplan2 {
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfseServicoTomado";
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoTomado";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarNfseServicoTomadoRequest";
	}

	public ConsultarNfseServicoTomadoExecutor() throws Exception {
		super();
	}
}
