/*
 * Sets up the Salvador query for a lot's processing status. The SOAP action joins the tempuri
 * namespace, the IConsultaSituacaoLoteRPS interface and the operation name, and the lot goes in
 * loteXML.
 */
package br.com.meldaria.nfe.command.nfse.salvador;

public class ConsultaSituacaoLoteRps extends NFSeExecutorSalvador {
	
	public ConsultaSituacaoLoteRps() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarSituacaoLoteRPS";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/IConsultaSituacaoLoteRPS/ConsultarSituacaoLoteRPS";
	}

	@Override
	protected String getXmlElementRetName() {
		return "ConsultarSituacaoLoteRPSResult";
	}

	@Override
	protected String getInputDadosMsg() {
		return "loteXML";
	}

}
