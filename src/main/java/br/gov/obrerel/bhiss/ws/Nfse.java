/*
 * Declares a remote service contract whose every operation takes one Input and returns one Output,
 * and any of which may fail with RemoteException, as java.rmi.Remote requires of remote interface
 * methods.
 */
package br.gov.obrerel.bhiss.ws;

public interface Nfse extends java.rmi.Remote {
    public Output cancelarNfse(Input parameters) throws java.rmi.RemoteException;

    public Output consultarLoteRps(Input parameters) throws java.rmi.RemoteException;

    public Output consultarNfse(Input parameters) throws java.rmi.RemoteException;

    public Output consultarNfsePorRps(Input parameters) throws java.rmi.RemoteException;

    public Output consultarSituacaoLoteRps(Input parameters) throws java.rmi.RemoteException;

    public Output recepcionarLoteRps(Input parameters) throws java.rmi.RemoteException;

    public Output gerarNfse(Input parameters) throws java.rmi.RemoteException;
}
