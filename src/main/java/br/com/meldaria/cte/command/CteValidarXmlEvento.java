/*
 * Calls validarXml on a CT-e event XML against the eventoCTe schema for the company's document
 * version, after setting the signer's current CNPJ. It then returns a new, empty NFeServiceReturn
 * without calling any web service.
 */
package br.com.meldaria.cte.command;

import br.com.meldaria.cte.CteCommand;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.util.Map;

public class CteValidarXmlEvento implements CteCommand {

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();

		AssinadorNFe.setCurrent(empresaInfo.getCnpj());

		SchemaInfo schemaCTe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "eventoCTe");
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaCTe, xml.getBytes("UTF-8"));
		return new NFeServiceReturn();
	}
}
