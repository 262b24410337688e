/*
 * Service interface for the CadastroWebService port: one method gives the port address, and two
 * return the port, one of them for a URL passed in.
 */
package br.gov.renrivel.servicos.cadastroWS.services.CadastroWebService;

public interface CadastroConsultasWSService extends javax.xml.rpc.Service {
    public java.lang.String getCadastroWebServiceAddress();

    public CadastroConsultasWS getCadastroWebService() throws javax.xml.rpc.ServiceException;

    public CadastroConsultasWS getCadastroWebService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
