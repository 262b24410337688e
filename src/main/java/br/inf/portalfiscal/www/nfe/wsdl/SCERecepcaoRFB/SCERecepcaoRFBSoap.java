/*
 * Remote interface with one call mapping SceDadosMsg to SceRecepcaoDPECResult.
 */
package br.inf.portalfiscal.www.nfe.wsdl.SCERecepcaoRFB;

public interface SCERecepcaoRFBSoap extends java.rmi.Remote {
    SceRecepcaoDPECResult sceRecepcaoDPEC(SceDadosMsg sceDadosMsg) throws java.rmi.RemoteException;
}
