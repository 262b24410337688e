/*
 * Names the CANCELANOTAELETRONICA operation, its SOAP action and the Sdt_retornocancelanfe
 * response element for the shared e-Transparência executor, which supplies everything else.
 */
package br.com.meldaria.nfe.command.nfse.etransparencia;

public class CancelaNotaEletronicaExecutor extends NFSeExecutorEtransparencia {

	public CancelaNotaEletronicaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CANCELANOTAELETRONICA";
	}

	@Override
	public String getSoapActionURI() {
		return "NFeaction/AWS_NFE.CANCELANOTAELETRONICA";
	}

	@Override
	public String getXmlElementRetName() {
		return "Sdt_retornocancelanfe";
	}

}
