package br.com.meldaria.nfe.command.nfse.valparaisogoias;

/**
 * Body element CancelarNfseRpsRequest; the SOAPAction ends in the bare CancelarNfse name instead.
 */
public class CancelarNfseExecutor extends NFeExecutorValparaisoGoias {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfseRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/CancelarNfse";
	}

}
