/*
 * Validates the EPEC event XML as UTF-8 bytes without signing it, after setting the company CNPJ
 * as current on AssinadorNFe.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.util.Map;

/**
 * Classe que valida o xml do evento de Epec contra o schema envEventoEPEC.
 */
public class ValidarXmlEpec implements NFeCommand {

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();

		AssinadorNFe.setCurrent(empresaInfo.getCnpj());

		// Version "1.00" is fixed for both the schema lookup and the validation, whatever the
		// company's document version.
		SchemaInfo schemaProcNFe = nfeWebServiceManager.getSchema("1.00", "envEventoEPEC");
		nfeWebServiceManager.validarXml("1.00", schemaProcNFe, xml.getBytes("UTF-8"));

		return new NFeServiceReturn();
	}

}
