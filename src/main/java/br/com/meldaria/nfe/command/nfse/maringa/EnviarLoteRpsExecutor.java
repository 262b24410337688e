/*
 * Sends a Maringá lot synchronously as EnviarLoteRpsSincrono, with the SOAP action formed as
 * namespace + "#EnviarLoteRpsSincrono". It has no header message name, and its parameter namespace
 * is the environment namespace rather than the base's null.
 */
package br.com.meldaria.nfe.command.nfse.maringa;

public class EnviarLoteRpsExecutor extends NFeExecutorMaringa {
	public EnviarLoteRpsExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "EnviarLoteRpsSincrono";
	}

	@Override
	public String getSoapActionURI() {
		return getNamespace() + "#EnviarLoteRpsSincrono";
	}

	@Override
	public String getInputCabMsg() {
		return null;
	}

	@Override
	public String getNamespaceParamIn() {
		return super.getNamespace();
	}
}
