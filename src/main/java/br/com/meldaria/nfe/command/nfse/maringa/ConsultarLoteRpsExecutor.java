package br.com.meldaria.nfe.command.nfse.maringa;

public class ConsultarLoteRpsExecutor extends NFeExecutorMaringa {
	public ConsultarLoteRpsExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRps";
	}

	@Override
	public String getSoapActionURI() {
		// The action is the namespace of the environment, "#", then the operation name.
		return getNamespace() + "#ConsultarLoteRps";
	}
}
