/*
 * Runs the inherited event submission but validates the XML against the evCancMDFe schema.
 */
package br.com.meldaria.mdfe.command;

public class MDFeRecepcaoEventoCanc extends MdfeRecepcaoEvento {
   protected String getSchemaName() {
      return "evCancMDFe";
   }
}
