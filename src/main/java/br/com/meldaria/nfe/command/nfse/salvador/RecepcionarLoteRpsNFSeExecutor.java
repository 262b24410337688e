/*
 * Sets up Salvador lot submission: the EnviarLoteRPS operation, with the lot in loteXML and the
 * reply read from EnviarLoteRPSResult under the IEnvioLoteRPS action.
 */
package br.com.meldaria.nfe.command.nfse.salvador;

public class RecepcionarLoteRpsNFSeExecutor extends NFSeExecutorSalvador {

	public RecepcionarLoteRpsNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "EnviarLoteRPS";
	}

	@Override
	protected String getXmlElementRetName() {
		return "EnviarLoteRPSResult";
	}

	@Override
	protected String getInputDadosMsg() {
		return "loteXML";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/IEnvioLoteRPS/EnviarLoteRPS";
	}
	
}
