/*
 * Signs an MDF-e with the company's signer and checks the signed bytes against the enviMDFe schema
 * for the company's document version, without sending anything to a service.
 */
package br.com.meldaria.mdfe.command;

import br.com.meldaria.mdfe.MdfeCommand;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class ValidarMDFe implements MdfeCommand {

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		
		// The text is encoded as UTF-8.
		InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());

		// Validation runs on this signed output, not on the input text.
		byte[] xmlSig = nfeWebServiceManager.assinarMDFe(assinadorNFe, input);
		SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "enviMDFe");

		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaInfoEnviNFe, xmlSig);
		
		// The returned object holds no data from signing or validation.
		return new NFeServiceReturn();
	}
}
