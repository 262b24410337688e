/*
 * Signs a CT-e XML with the signer of the company's CNPJ and validates the signed bytes against a
 * schema for the company's document version. The schema is cteOS when parameter ehCteOS is exactly
 * "S", and enviCTe otherwise. An empty NFeServiceReturn comes back when validation finishes.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.cte.CteCommand;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class ValidarCTe implements CteCommand {

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();

		InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));

		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
		byte[] xmlSig = nfeWebServiceManager.assinarNotasCTe(assinadorNFe, input);

		SchemaInfo schemaInfoEnviNFe = null;
		// A null param map, a missing key or any value other than "S" (such as "s" or "N") selects
		// enviCTe.
		if(param !=null && param.containsKey("ehCteOS") && "S".equals(param.get("ehCteOS"))) {
			schemaInfoEnviNFe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "cteOS");
		}else {
			schemaInfoEnviNFe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "enviCTe");
		}
				
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaInfoEnviNFe, xmlSig);

		return new NFeServiceReturn();
	}

}
