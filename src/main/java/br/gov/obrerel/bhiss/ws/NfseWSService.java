/*
 * JAX-RPC service contract exposing an address string and Nfse port getters, one of them taking an
 * explicit port URL.
 */
package br.gov.obrerel.bhiss.ws;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface NfseWSService extends Service {

    public java.lang.String getnfseSOAPAddress();

    public Nfse getnfseSOAP() throws ServiceException;

    public Nfse getnfseSOAP(java.net.URL portAddress) throws ServiceException;
}
