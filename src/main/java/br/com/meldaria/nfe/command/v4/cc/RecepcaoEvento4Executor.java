/*
 * Supplies the namespace, operation name and SOAP action for the event reception call, and picks
 * the result element name from a property of the current session.
 */
package br.com.meldaria.nfe.command.v4.cc;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.v4.executors.NFeExecutorImplV4;

public class RecepcaoEvento4Executor extends NFeExecutorImplV4 {

    public RecepcaoEvento4Executor() throws Exception {
        super();
    }

    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeRecepcaoEvento4";
    }

    public String getOperationName() {
        return "nfeRecepcaoEvento4";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeRecepcaoEvento4/nfeRecepcaoEvento4";
    }

    @Override
    public String getXmlElementRetName() {
        String elemName = "nfeResultMsg";

        // The default nfeResultMsg is replaced only when opcao.envio is set and its toString
        // equals AN, ignoring case; a missing property keeps the default.
        if(SanNFeSession.getCurrentSession().getProperty("opcao.envio") != null){
            if("AN".equalsIgnoreCase(SanNFeSession.getCurrentSession().getProperty("opcao.envio").toString())){
                elemName = "nfeRecepcaoEventoNFResult";
            }
        }

        return elemName;
    }
}
