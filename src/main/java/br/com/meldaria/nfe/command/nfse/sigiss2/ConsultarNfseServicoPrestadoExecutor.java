/*
 * Sends the ConsultarNotaPrestador operation with SOAP action v1:sigiss_ws#ConsultarNotaPrestador,
 * a null body namespace, and ConsultarNotaPrestadorResponse as the expected reply element name.
 */
package br.com.meldaria.nfe.command.nfse.sigiss2;

public class ConsultarNfseServicoPrestadoExecutor extends NFSeExecutorSigiss2 {

	public ConsultarNfseServicoPrestadoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNotaPrestador";
	}

	@Override
	public String getSoapActionURI() {
		return "v1:sigiss_ws#ConsultarNotaPrestador";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNotaPrestadorResponse";
	}
	
	@Override
	protected String getNamespace() {
		return null;
	}
	
}
