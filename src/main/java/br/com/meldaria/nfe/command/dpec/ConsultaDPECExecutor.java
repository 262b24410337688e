/*
 * Configures DPECExecutor for the SCEConsultaRFB service by supplying the fixed names it needs.
 * These are the namespace, operation, SOAP action, result element and class, and the retConsDPEC
 * element pulled from the response.
 */
package br.com.meldaria.nfe.command.dpec;

import br.inf.portalfiscal.www.nfe.wsdl.SCEConsultaRFB.SceConsultaDPECResult;

import java.net.URL;

public class ConsultaDPECExecutor extends DPECExecutor {

	public ConsultaDPECExecutor(URL url) throws Exception {
		super(url);
	}

	@Override
	protected String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/SCEConsultaRFB";
	}

	@Override
	protected String getOperationName() {
		return "sceConsultaDPEC";
	}

	@Override
	protected Class getResultClass() {
		return SceConsultaDPECResult.class;
	}

	@Override
	protected String getSCEResultName() {
		return "sceConsultaDPECResult";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/SCEConsultaRFB/sceConsultaDPEC";
	}

	@Override
	protected String getXmlElementRetName() {
		// executeWs returns the first descendant element with this tag name found in the response
		// body.
		return "retConsDPEC";
	}

}
