/*
 * Names the SOAP endpoint for NF-e downloads. The SOAP action is the namespace plus
 * "/nfeDownloadNF", and the reply is read from "nfeDownloadNFResult".
 */
package br.com.meldaria.nfe.mde;

public class MDeDownloadNFExecutor extends NFeExecutorMDe {

	public MDeDownloadNFExecutor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeDownloadNF";
	}

	@Override
	public String getOperationName() {
		return "nfeDownloadNF";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeDownloadNF/nfeDownloadNF";
	}

	@Override
	public String getXmlElementRetName() {
		return "nfeDownloadNFResult";
	}

}
