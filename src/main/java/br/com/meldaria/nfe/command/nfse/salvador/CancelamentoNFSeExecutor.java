/*
 * Sets up Salvador cancellation. Unlike the other Salvador executors, its SOAP action sits under
 * the ABRASF namespace rather than tempuri, while the data part is still loteXML.
 */
package br.com.meldaria.nfe.command.nfse.salvador;

public class CancelamentoNFSeExecutor extends NFSeExecutorSalvador {

	public CancelamentoNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfseEnvio";
	}

	@Override
	protected String getXmlElementRetName() {
		return "CancelarNfseResposta";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://www.abrasf.org.br/ABRASF/arquivos/nfse.xsd/WSNacional/CancelarNfse";
	}

	@Override
	protected String getInputDadosMsg() {
		return "loteXML";
	}
	
}
