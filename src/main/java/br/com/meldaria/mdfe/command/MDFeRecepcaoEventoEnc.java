/*
 * Runs the inherited event submission but validates the XML against the evEncMDFe schema.
 */
package br.com.meldaria.mdfe.command;

public class MDFeRecepcaoEventoEnc extends MdfeRecepcaoEvento {
   protected String getSchemaName() {
      return "evEncMDFe";
   }
}
