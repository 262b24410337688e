/*
 * Points the shared SOAP executor at the mConsultaNFSePorRPS operation by giving its operation
 * name, SOAP action URI and the result element to read back.
 */
package br.com.meldaria.nfe.command.nfse.tecnosistemas;

public class ConsultarNFSePorRpsExecutor extends NFSeExecutorTecnoSistemas {

	public ConsultarNFSePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "mConsultaNFSePorRPS";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/mConsultaNFSePorRPS";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "mConsultaNFSePorRPSResult";
	}
}
