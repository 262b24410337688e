/*
 * Binds the shared Goiânia executor to the RPS-based NFS-e query. It supplies the operation name,
 * the SOAP action and the result element to read.
 */
package br.com.meldaria.nfe.command.nfse.goiania;

public class ConsultarNfseRpsExecutor extends NFSeExecutorGoiania {

	public ConsultarNfseRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseRps";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.goiania.go.gov.br/ws/ConsultarNfseRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseRpsResult";
	}

}
