package br.com.meldaria.nfe.command.nfse.portovelho;

public class RecepcionarLoteRpsExecutor extends NFeExecutorPortoVelho {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		// Becomes the nfse-prefixed element that wraps nfseCabecMsg and nfseDadosMsg for the
		// batch.
		return "RecepcionarLoteRpsRequest";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
