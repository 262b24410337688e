/*
 * Names the CONSULTANOTASPROTOCOLO operation, its SOAP action and the
 * Sdt_consultanotasprotocoloout response element for the shared e-Transparência executor, which
 * supplies every other setting.
 */
package br.com.meldaria.nfe.command.nfse.etransparencia;

public class ConsultaNotasProtocoloExecutor extends NFSeExecutorEtransparencia {

	public ConsultaNotasProtocoloExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CONSULTANOTASPROTOCOLO";
	}

	@Override
	public String getSoapActionURI() {
		return "NFeaction/AWS_NFE.CONSULTANOTASPROTOCOLO";
	}

	@Override
	public String getXmlElementRetName() {
		return "Sdt_consultanotasprotocoloout";
	}

}
