/*
 * Signs cancellation events with the inherited flow, validating against the envEventoCancelamento
 * schema.
 */
package br.com.meldaria.nfe.command;

public class AssinadorXmlEventoCancelamento extends AssinadorXmlCCe {
    @Override
    protected String getSchemaName() {
        return "envEventoCancelamento";
    }
}
