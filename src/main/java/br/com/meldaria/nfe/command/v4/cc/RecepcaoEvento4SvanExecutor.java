/*
 * Event reception executor that keeps all parent settings and only adds nfeRecepcaoEventoResult as
 * the alternative result element name.
 */
package br.com.meldaria.nfe.command.v4.cc;

public class RecepcaoEvento4SvanExecutor extends RecepcaoEvento4Executor{

    public RecepcaoEvento4SvanExecutor() throws Exception {
        super();
    }

    @Override
    public String getXmlElementRetNameAlternative() {
        return "nfeRecepcaoEventoResult";
    }
}
