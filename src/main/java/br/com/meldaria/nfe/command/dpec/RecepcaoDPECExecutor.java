/*
 * Configures DPECExecutor for the SCERecepcaoRFB service by supplying the fixed names it needs.
 * These are the namespace, operation, SOAP action, result element and class, and the retDPEC
 * element pulled from the response.
 */
package br.com.meldaria.nfe.command.dpec;

import br.inf.portalfiscal.www.nfe.wsdl.SCERecepcaoRFB.SceRecepcaoDPECResult;

import java.net.URL;

public class RecepcaoDPECExecutor extends DPECExecutor {

	public RecepcaoDPECExecutor(URL url) throws Exception {
		super(url);
	}

	@Override
	protected String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/SCERecepcaoRFB";
	}

	@Override
	protected String getOperationName() {
		// Used as written both as the body operation element and as the call operation name, so it
		// must match what the service expects.
		return "sceRecepacaoDPEC";
	}

	@Override
	protected Class getResultClass() {
		return SceRecepcaoDPECResult.class;
	}

	@Override
	protected String getSCEResultName() {
		return "sceRecepcaoDPECResult";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/SCERecepcaoRFB/sceRecepcaoDPEC";
	}

	@Override
	protected String getXmlElementRetName() {
		return "retDPEC";
	}

}
