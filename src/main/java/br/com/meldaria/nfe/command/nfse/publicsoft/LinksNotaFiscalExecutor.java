/*
 * Binds the PublicSoft SOAP executor to the LinksNotaFiscal operation by supplying the operation
 * name and the SOAPAction value set on the call.
 */
package br.com.meldaria.nfe.command.nfse.publicsoft;

public class LinksNotaFiscalExecutor extends NFSeExecutorPublicSoft {

    public LinksNotaFiscalExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "LinksNotaFiscal";
    }
    @Override
    public String getSoapActionURI() {
        return "urn:index.LinksNotaFiscal#LinksNotaFiscal";

    }
}
