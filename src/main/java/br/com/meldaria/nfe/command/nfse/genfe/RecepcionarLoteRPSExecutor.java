/*
 * Names the Genfe RecepcionarLoteRPS call with action urn:NFSE#RecepcionarLoteRPS;
 * RecepcionarLoteRPSExecutorV2 extends it to rebuild the reply.
 */
package br.com.meldaria.nfe.command.nfse.genfe;

public class RecepcionarLoteRPSExecutor extends NFeExecutorGenfe {

	public RecepcionarLoteRPSExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "RecepcionarLoteRPS";
	}
	
	@Override
	public String getSoapActionURI() {
		return "urn:NFSE#RecepcionarLoteRPS";
	}

}
