/*
 * Names the dotted WSNfseBarraDoGarcas.CONSULTARNFSESERVICOTOMADO operation, which
 * NFSeExecutorBarraDoGarcas uses as the request wrapper's local name, and supplies its SOAP action
 * URI.
 */
package br.com.meldaria.nfe.command.nfse.barradogarcas;

public class ConsultarNFSeServicoTomadoExecutor extends NFSeExecutorBarraDoGarcas {

	public ConsultarNFSeServicoTomadoExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "WSNfseBarraDoGarcas.CONSULTARNFSESERVICOTOMADO";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/WSNfseBarraDoGarcas.CONSULTARNFSESERVICOTOMADO";
	}

}
