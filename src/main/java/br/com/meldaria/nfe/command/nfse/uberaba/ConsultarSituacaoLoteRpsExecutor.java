/*
 * Sets the ConsultarSituacaoLoteRps SOAP action and operation name, and replaces the inherited
 * result element name, output, with ConsultarSituacaoLoteRpsResult.
 */
package br.com.meldaria.nfe.command.nfse.uberaba;

public class ConsultarSituacaoLoteRpsExecutor extends NFSeExecutorUberaba {
	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INfseServices/ConsultarSituacaoLoteRps";
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarSituacaoLoteRps";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "ConsultarSituacaoLoteRpsResult";
	}

	public ConsultarSituacaoLoteRpsExecutor() throws Exception {
		super();
	}
}
