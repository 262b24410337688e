/*
 * Queries an RPS batch through the nfsd base with a "consultarLoteRpsEnvio" element. Its null SOAP
 * action matches the base's own value.
 */
package br.com.meldaria.nfe.command.nfse.nfsd;

public class ConsultaLoteRpsExecutor extends NFSeExecutorNfsd {

	public ConsultaLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "consultarLoteRpsEnvio";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
