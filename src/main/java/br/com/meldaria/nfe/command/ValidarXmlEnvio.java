/*
 * Validates an already assembled procNFe XML as UTF-8 bytes against the schema for the company's
 * document version, without signing it. The CNPJ is set as current on AssinadorNFe first.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.util.Map;

public class ValidarXmlEnvio implements NFeCommand {
	
	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		
		AssinadorNFe.setCurrent(empresaInfo.getCnpj());

		SchemaInfo schemaProcNFe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "procNFe"); 
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaProcNFe, xml.getBytes("UTF-8"));

		return new NFeServiceReturn();
	}

}
