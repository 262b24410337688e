/*
 * Names the CancelarDirEnvio operation, the only setting this executor adds to
 * NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class CancelarDirEnvioExecutor extends NFSeExecutorPublica {

	public CancelarDirEnvioExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarDirEnvio";
	}

}
