/*
 * Sets the ConsultarNfsePorRps SOAP action and operation name, and replaces the inherited result
 * element name, output, with ConsultarNfsePorRpsResult.
 */
package br.com.meldaria.nfe.command.nfse.uberaba;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorUberaba {
	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INfseServices/ConsultarNfsePorRps";
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRps";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfsePorRpsResult";
	}

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}
}
