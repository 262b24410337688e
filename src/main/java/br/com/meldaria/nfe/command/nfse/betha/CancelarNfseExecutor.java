/*
 * Names the Betha CancelarNfseEnvio operation and the CancelarNfseReposta reply element, with a
 * null data name; the rest comes from NFSeExecutorBetha.
 */
package br.com.meldaria.nfe.command.nfse.betha;

public class CancelarNfseExecutor extends NFSeExecutorBetha {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "CancelarNfseEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "CancelarNfseReposta";
	}

}
