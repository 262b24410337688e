package br.gov.renrivel.servicos.cadastroWS.services.CadastroWebService;

/**
 * Service Definition Interface. No operation of it is called.
 */
public interface CadastroConsultasWS extends java.rmi.Remote {
}
