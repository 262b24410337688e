/*
 * Validates a processed CTe XML against the company's document version without signing it. It uses
 * the procCTeOS schema when param marks the document as CTe OS, and procCTe otherwise.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.cte.CteCommand;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.util.Map;

public class CTeValidarXmlEnvio implements CteCommand {
	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		// Registers the company's CNPJ as the current signer before validation; nothing in this
		// command signs.
		AssinadorNFe.setCurrent(empresaInfo.getCnpj());
		SchemaInfo schemaProc = null;

		// A null param, or any ehCteOS value other than "S", selects procCTe.
		if (param != null && param.containsKey("ehCteOS") && "S".equals(param.get("ehCteOS"))) {
			schemaProc = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "procCTeOS");
		} else {
			schemaProc = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "procCTe");
		}

		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaProc, xml.getBytes("UTF-8"));
		// The returned object carries no data, so the outcome is only whether validarXml completes
		// without throwing.
		return new NFeServiceReturn();
	}
}
