/*
 * Cancellation variant of NFeRecepcaoEventoCCe, using the envEventoCancelamento schema.
 */
package br.com.meldaria.nfe.command;

public class NFeRecepcaoEventoCancelamento extends NFeRecepcaoEventoCCe {

    @Override
    protected String getSchemaName() {
        return "envEventoCancelamento";
    }
}
