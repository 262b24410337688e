/*
 * Names the dotted WSNfseBarraDoGarcas.CONSULTARNFSESERVICOPRESTADO operation, which
 * NFSeExecutorBarraDoGarcas uses as the request wrapper's local name, and supplies its SOAP action
 * URI.
 */
package br.com.meldaria.nfe.command.nfse.barradogarcas;

public class ConsultarNFSeServicoPrestadoExecutor extends NFSeExecutorBarraDoGarcas {

	public ConsultarNFSeServicoPrestadoExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "WSNfseBarraDoGarcas.CONSULTARNFSESERVICOPRESTADO";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/WSNfseBarraDoGarcas.CONSULTARNFSESERVICOPRESTADO";
	}

}
