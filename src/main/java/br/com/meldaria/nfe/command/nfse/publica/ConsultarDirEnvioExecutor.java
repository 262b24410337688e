/*
 * Names the ConsultarDirEnvio operation, the only setting this executor adds to
 * NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class ConsultarDirEnvioExecutor extends NFSeExecutorPublica {

	public ConsultarDirEnvioExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarDirEnvio";
	}

}
