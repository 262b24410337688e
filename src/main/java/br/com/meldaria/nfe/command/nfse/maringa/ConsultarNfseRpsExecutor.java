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
		// The action is the service URL, "#", then the operation name.
		return "https://isse.maringa.pr.gov.br/ws/#ConsultarNfseRps";
	}
}
