/*
 * Points the shared SOAP executor at the mConsultaLoteRPS operation by giving its operation name,
 * SOAP action URI and the result element to read back.
 */
package br.com.meldaria.nfe.command.nfse.tecnosistemas;

public class ConsultarLoteRpsNFSeExecutor extends NFSeExecutorTecnoSistemas {

	public ConsultarLoteRpsNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "mConsultaLoteRPS";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/mConsultaLoteRPS";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "mConsultaLoteRPSResult";
	}
}
