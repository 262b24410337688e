/*
 * Names the PROCESSARPS operation, its SOAP action and the Sdt_processarpsout response element for
 * the shared e-Transparência executor, which supplies the rest.
 */
package br.com.meldaria.nfe.command.nfse.etransparencia;

public class ProcessaRPSExecutor extends NFSeExecutorEtransparencia {

	public ProcessaRPSExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "PROCESSARPS";
	}

	@Override
	public String getSoapActionURI() {
		return "NFeaction/AWS_NFE.PROCESSARPS";
	}

	@Override
	public String getXmlElementRetName() {
		return "Sdt_processarpsout";
	}

}
