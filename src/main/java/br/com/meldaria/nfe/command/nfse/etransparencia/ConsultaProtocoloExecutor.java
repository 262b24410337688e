/*
 * Names the CONSULTAPROTOCOLO operation, its SOAP action and the Sdt_consultaprotocoloout response
 * element for the shared e-Transparência executor, which supplies every other setting.
 */
package br.com.meldaria.nfe.command.nfse.etransparencia;

public class ConsultaProtocoloExecutor extends NFSeExecutorEtransparencia {

	public ConsultaProtocoloExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CONSULTAPROTOCOLO";
	}

	@Override
	public String getSoapActionURI() {
		return "NFeaction/AWS_NFE.CONSULTAPROTOCOLO";
	}

	@Override
	public String getXmlElementRetName() {
		return "Sdt_consultaprotocoloout";
	}

}
