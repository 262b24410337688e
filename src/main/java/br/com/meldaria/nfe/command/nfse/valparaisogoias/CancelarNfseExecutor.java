package br.com.meldaria.nfe.command.nfse.valparaisogoias;

/**
 * Body element CancelarNfseRequest; the SOAPAction ends in the bare CancelarNfse name.
 */
public class CancelarNfseExecutor extends NFeExecutorValparaisoGoias {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/CancelarNfse";
	}

}
