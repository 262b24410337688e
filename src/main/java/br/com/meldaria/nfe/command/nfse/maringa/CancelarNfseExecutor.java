package br.com.meldaria.nfe.command.nfse.maringa;

public class CancelarNfseExecutor extends NFeExecutorMaringa {
	public CancelarNfseExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "CancelarNfse";
	}

	@Override
	public String getSoapActionURI() {
		// The action is the namespace of the environment, "#", then the operation name.
		return getNamespace() + "#CancelarNfse";
	}
}
