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
		// The action is the service URL, "#", then the operation name.
		return "https://isse.maringa.pr.gov.br/ws/#CancelarNfse";
	}
}
