/*
 * Names the ConsultarNfseServicoPrestado SOAP action and operation; the inherited executeWs places
 * the header and data XML, as CDATA, inside a ConsultarNfseServicoPrestadoRequest element built by
 * the shared base.
 */
package br.com.meldaria.nfe.command.nfse.tiplan2;

/**
 * Baseado na versão 2.03 do ABRASF.
 */
public class ConsultarNfseServicoPrestadoExecutor extends NFSeExecutorTiplan2 {
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfseServicoPrestado";
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoPrestado";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarNfseServicoPrestadoRequest";
	}

	public ConsultarNfseServicoPrestadoExecutor() throws Exception {
		super();
	}
}
