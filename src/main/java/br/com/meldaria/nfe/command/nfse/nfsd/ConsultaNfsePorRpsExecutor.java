/*
 * Looks up an NFS-e by its RPS through the nfsd base with a "consultarNfsePorRpsEnvio" element.
 * Its null SOAP action equals the inherited one.
 */
package br.com.meldaria.nfe.command.nfse.nfsd;

public class ConsultaNfsePorRpsExecutor extends NFSeExecutorNfsd {

	public ConsultaNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "consultarNfsePorRpsEnvio";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
