/*
 * Names the SOAP endpoint for the query of NF-e issued to the company. The SOAP action is the
 * namespace plus "/" plus the operation name, and the result element is the operation name plus
 * "Result".
 */
package br.com.meldaria.nfe.mde;

public class MDeConsultaNFDestExecutor extends NFeExecutorMDe {

	public MDeConsultaNFDestExecutor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeConsultaDest";
	}

	@Override
	public String getOperationName() {
		return "nfeConsultaNFDest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeConsultaDest/nfeConsultaNFDest";
	}

	@Override
	public String getXmlElementRetName() {
		return "nfeConsultaNFDestResult";
	}

}
