/*
 * Sets up the Salvador NFS-e lookup by RPS. It shares the consultaxml data part with
 * ConsultarNFSeExecutor but uses its own IConsultaNfseRPS action and ConsultarNfseRPSResult
 * element.
 */
package br.com.meldaria.nfe.command.nfse.salvador;

public class ConsultarNFSePorRpsExecutor extends NFSeExecutorSalvador {
	
	public ConsultarNFSePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfseRPS";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/IConsultaNfseRPS/ConsultarNfseRPS";
	}

	@Override
	protected String getXmlElementRetName() {
		return "ConsultarNfseRPSResult";
	}

	@Override
	protected String getInputDadosMsg() {
		return "consultaxml";
	}

}
