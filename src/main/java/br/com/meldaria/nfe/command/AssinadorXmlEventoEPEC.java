/*
 * Signs EPEC events with the inherited flow, validating against the envEventoEPEC schema.
 */
package br.com.meldaria.nfe.command;

public class AssinadorXmlEventoEPEC extends AssinadorXmlCCe {
    @Override
    protected String getSchemaName() {
        return "envEventoEPEC" ;
    }
}
