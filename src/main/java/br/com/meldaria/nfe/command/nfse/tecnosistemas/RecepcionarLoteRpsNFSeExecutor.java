/*
 * Points the shared SOAP executor at the mEnvioLoteRPSSincrono operation by giving its operation
 * name, SOAP action URI and the result element to read back.
 */
package br.com.meldaria.nfe.command.nfse.tecnosistemas;

public class RecepcionarLoteRpsNFSeExecutor extends NFSeExecutorTecnoSistemas {

	public RecepcionarLoteRpsNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "mEnvioLoteRPSSincrono";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/mEnvioLoteRPSSincrono";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "mEnvioLoteRPSSincronoResult";
	}
}
