/*
 * Selects the NFS-e-by-RPS query: getOperationNameRequest names the body element that is sent,
 * while getOperationName and the SOAP action identify the call.
 */
package br.com.meldaria.nfe.command.nfse.igam;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorIGAM {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRps";
	}
	@Override
	public String getOperationNameRequest() {
		return "ConsultarNfsePorRpsRequest";
	}
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfsePorRps";
	}
}
