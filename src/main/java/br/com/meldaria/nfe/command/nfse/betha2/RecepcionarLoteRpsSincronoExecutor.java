/*
 * Its null data name makes executeWs send the request XML itself as the body. The operation is
 * RecepcionarLoteRpsSincronoEnvio, the expected reply is RecepcionarLoteRpsSincronoResposta, and
 * the SOAP action is null.
 */
package br.com.meldaria.nfe.command.nfse.betha2;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorBetha2 {

	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsSincronoEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "RecepcionarLoteRpsSincronoResposta";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
