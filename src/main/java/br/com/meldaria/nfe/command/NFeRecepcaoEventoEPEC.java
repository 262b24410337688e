/*
 * EPEC variant using envEventoEPEC, which also switches to the per-key reply layout.
 */
package br.com.meldaria.nfe.command;

public class NFeRecepcaoEventoEPEC extends NFeRecepcaoEventoCCe {

    @Override
    protected String getSchemaName() {
        return "envEventoEPEC";
    }
}
