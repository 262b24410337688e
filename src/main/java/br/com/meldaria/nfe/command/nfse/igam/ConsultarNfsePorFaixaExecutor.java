/*
 * Selects the NFS-e range query: getOperationNameRequest names the body element that is sent,
 * while getOperationName and the SOAP action identify the call.
 */
package br.com.meldaria.nfe.command.nfse.igam;

public class ConsultarNfsePorFaixaExecutor extends NFSeExecutorIGAM {
	public ConsultarNfsePorFaixaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorFaixa";
	}

	@Override
	public String getOperationNameRequest() {
		return "ConsultarNfsePorFaixaRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfsePorFaixa";
	}
}
