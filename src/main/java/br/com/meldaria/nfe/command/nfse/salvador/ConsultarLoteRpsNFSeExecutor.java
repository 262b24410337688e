/*
 * Sets up the Salvador query for a processed lot. NFSeExecutorSalvador supplies the header and
 * namespaces, so only the operation, action, result element and loteXML data part are set here.
 */
package br.com.meldaria.nfe.command.nfse.salvador;

public class ConsultarLoteRpsNFSeExecutor extends NFSeExecutorSalvador {
	
	public ConsultarLoteRpsNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRPS";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/IConsultaLoteRPS/ConsultarLoteRPS";
	}

	@Override
	protected String getXmlElementRetName() {
		return "ConsultarLoteRPSResult";
	}

	@Override
	protected String getInputDadosMsg() {
		return "loteXML";
	}

}
