/*
 * Signs an MDFe XML with the signer for the company's CNPJ by passing its UTF-8 bytes to
 * NFeWebServiceManager.assinarMDFe. No schema check runs here, and the whole signed document is
 * returned.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class AssinadorXmlMDFe implements NFeCommand {
	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param,
			String xml) throws Exception {
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();

		// The text is encoded as UTF-8.
		InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));

		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
		byte[] xmlSig = nfeWebServiceManager.assinarMDFe(assinadorNFe, input);

		NFeServiceReturn ret = new NFeServiceReturn();
        // The key written here is "xmlAssinado=" with a capital A, unlike the "xmlassinado="
        // written by the cancellation and event signers, so readers of the format list must match
        // it exactly.
        if (!param.containsKey("RETURN_XML")) {
            ret.getMgeFormatList().append('\n').append("xmlAssinado=");
            ret.getMgeFormatList().append(new String(xmlSig, "UTF-8"));
        }
        else {
            ret.setXmlSigned(xmlSig);
        }
		return ret;
	}
}
