/*
 * Shared base for the Rio NFS-e calls, answering NFSeExecutor hooks with Rio values. It sends no
 * header XML or header part, puts the payload under inputXML, and reads a String reply from
 * outputXML. Body building is left to the base class, and subclasses set the operation and SOAP
 * action.
 */
package br.com.meldaria.nfe.command.nfse.rio;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFeExecutorRio extends NFSeExecutor
{
    public NFeExecutorRio() throws Exception
    {
        super();
    }

    @Override
    public String getXmlCabecalho()
    {
        return null;
    }

    @Override
    public String getInputCabMsg()
    {
        return null;
    }

    @Override
    public String getXmlElementRetName()
    {
        return "outputXML";
    }

    public String getNamespaceParamIn()
    {
        return null;
    }

    @Override
    public String getInputDadosMsg()
    {
        return "inputXML";
    }

    @Override
    public String getNamespace()
    {
        return "http://notacarioca.rio.gov.br/";
    }

    @Override
    protected Class getResultClass()
    {
        return String.class;
    }

}
