/*
 * Names the Genfe ConsultarSituacaoLoteRps call with action urn:NFSE#ConsultarSituacaoLoteRps,
 * inheriting the urn:NFSE namespace, the inputXML payload and the reply parsing.
 */
package br.com.meldaria.nfe.command.nfse.genfe;

public class ConsultarSituacaoLoteRpsExecutor extends NFeExecutorGenfe{

	public ConsultarSituacaoLoteRpsExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarSituacaoLoteRps";
	}
	
	@Override
	public String getSoapActionURI() {
		return "urn:NFSE#ConsultarSituacaoLoteRps";
	}

}
