/*
 * Names ConsultarNfsePorFaixaRpsRequest as the body element, while the SOAP action URI ends in the
 * bare ConsultarNfsePorFaixa name.
 */
package br.com.meldaria.nfe.command.nfse.valparaisogoias;

public class ConsultarNfsePorFaixaExecutor extends NFeExecutorValparaisoGoias {

	public ConsultarNfsePorFaixaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorFaixaRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/ConsultarNfsePorFaixa";
	}
}
