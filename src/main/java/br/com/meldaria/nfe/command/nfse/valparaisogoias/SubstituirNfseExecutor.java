/*
 * Names SubstituirNfseRpsRequest as the body element, while the SOAP action URI ends in the bare
 * SubstituirNfse name.
 */
package br.com.meldaria.nfe.command.nfse.valparaisogoias;

public class SubstituirNfseExecutor extends NFeExecutorValparaisoGoias {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "SubstituirNfseRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/SubstituirNfse";
	}
}
