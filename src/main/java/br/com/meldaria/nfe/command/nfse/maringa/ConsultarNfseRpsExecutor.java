package br.com.meldaria.nfe.command.nfse.maringa;

public class ConsultarNfseRpsExecutor extends NFeExecutorMaringa {
	public ConsultarNfseRpsExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseRps";
	}

	@Override
	public String getSoapActionURI() {
		// The action is the namespace of the environment, "#", then the operation name.
		return getNamespace() + "#ConsultarNfseRps";
	}
}
