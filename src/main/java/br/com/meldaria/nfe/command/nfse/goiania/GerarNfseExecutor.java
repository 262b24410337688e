/*
 * Binds the shared Goiânia executor to NFS-e generation. It supplies the operation name, the SOAP
 * action and the name of the result element read back.
 */
package br.com.meldaria.nfe.command.nfse.goiania;

public class GerarNfseExecutor extends NFSeExecutorGoiania {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "GerarNfse";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.goiania.go.gov.br/ws/GerarNfse";
	}

	@Override
	public String getXmlElementRetName() {
		return "GerarNfseResult";
	}

}
