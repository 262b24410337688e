package br.com.meldaria.nfe.command.nfse.portovelho;

public class SubstituirNfseExecutor extends NFeExecutorPortoVelho {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "SubstituirNfseRequest";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}

	
	public String getSoapActionURI() {
		return null;
	}

}
