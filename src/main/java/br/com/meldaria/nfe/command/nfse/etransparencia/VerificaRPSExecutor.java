/*
 * Names the VERFICARPS operation and its matching SOAP action for the shared e-Transparência
 * executor, which declares String as the result class.
 */
package br.com.meldaria.nfe.command.nfse.etransparencia;

public class VerificaRPSExecutor extends NFSeExecutorEtransparencia {

	public VerificaRPSExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "VERFICARPS";
	}

	@Override
	public String getSoapActionURI() {
		return "NFeaction/AWS_NFE.VERFICARPS";
	}

	@Override
	public String getXmlElementRetName() {
		return "";
	}

}
