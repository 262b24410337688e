/*
 * Names the CT-e distribution service and its contract; the constant is the key used to look up
 * schema, endpoint and executor.
 */
package br.com.meldaria.mde;

import br.com.meldaria.nfe.NFeServiceReturn;

import java.util.Map;

import org.jdom.Document;

public interface DFeCTeServices {

	String	DISTRIBUICAO_CTE_DFE = "cteDistribuicaoDFe";
	
	NFeServiceReturn cteDistribuicaoDFe(Document xml, Map<String, String> params) throws Exception;
}
