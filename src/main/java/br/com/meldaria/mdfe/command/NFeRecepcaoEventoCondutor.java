/*
 * Reuses MdfeRecepcaoEvento and changes only the schema name, to evIncCondutorMDFe.
 */
package br.com.meldaria.mdfe.command;

public class NFeRecepcaoEventoCondutor extends MdfeRecepcaoEvento {

 
	@Override
	protected String getSchemaName() {
		return "evIncCondutorMDFe";
	}
}
