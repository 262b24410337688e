/*
 * Sends the RecepcionarLoteNotasCanceladas operation through the shared Araxa setup with its
 * tempuri.org SOAP action, reading the answer from RecepcionarLoteNotasCanceladasResult.
 */
package br.com.meldaria.nfe.command.nfse.araxa;

public class RecepcionarLoteNotasCanceladasExecutor extends
		NFSeExecutorAraxa {

	public RecepcionarLoteNotasCanceladasExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteNotasCanceladas";
	}

	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/RecepcionarLoteNotasCanceladas";
	}

	@Override
	protected String getXmlElementRetName() {
		return "RecepcionarLoteNotasCanceladasResult";
	}

}
