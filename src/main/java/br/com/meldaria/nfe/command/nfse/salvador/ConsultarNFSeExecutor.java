/*
 * Sets up the Salvador NFS-e query. Its request goes in a part named consultaxml rather than
 * loteXML, and the reply is read from ConsultarNfseResult.
 */
package br.com.meldaria.nfe.command.nfse.salvador;

public class ConsultarNFSeExecutor extends NFSeExecutorSalvador {
	
	public ConsultarNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfse";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/IConsultaNfse/ConsultarNfse";
	}

	@Override
	protected String getXmlElementRetName() {
		return "ConsultarNfseResult";
	}

	@Override
	protected String getInputDadosMsg() {
		return "consultaxml";
	}

}
