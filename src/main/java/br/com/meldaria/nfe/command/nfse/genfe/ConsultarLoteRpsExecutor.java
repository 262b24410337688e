/*
 * Names the Genfe ConsultarLoteRps call with action urn:NFSE#ConsultarLoteRps; request and reply
 * handling are inherited from NFeExecutorGenfe.
 */
package br.com.meldaria.nfe.command.nfse.genfe;

public class ConsultarLoteRpsExecutor extends NFeExecutorGenfe{

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRps";
	}
	
	@Override
	public String getSoapActionURI() {
		return "urn:NFSE#ConsultarLoteRps";
	}
}
