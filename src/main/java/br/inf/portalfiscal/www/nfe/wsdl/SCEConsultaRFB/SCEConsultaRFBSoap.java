/*
 * Remote service interface with one operation that sends a SceDadosMsg and returns a
 * SceConsultaDPECResult, possibly throwing RemoteException.
 */
package br.inf.portalfiscal.www.nfe.wsdl.SCEConsultaRFB;

/**
 * Service Definition Interface
 */
public interface SCEConsultaRFBSoap extends java.rmi.Remote {

    br.inf.portalfiscal.www.nfe.wsdl.SCEConsultaRFB.SceConsultaDPECResult sceConsultaDPEC(br.inf.portalfiscal.www.nfe.wsdl.SCEConsultaRFB.SceDadosMsg sceDadosMsg) throws java.rmi.RemoteException;
}
