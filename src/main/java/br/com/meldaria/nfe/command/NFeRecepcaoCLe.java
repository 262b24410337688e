/*
 * Command for the electronic batch cover service whose execute always throws an Exception and
 * contacts no web service.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.NFeServiceReturn;

import java.util.Map;

import org.apache.log4j.Logger;

public class NFeRecepcaoCLe implements NFeCommand {
    private static Logger log = Logger.getLogger(NFeRecepcaoCLe.class.getName());
    
    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map param, String xml) throws Exception {
        throw new Exception("Erro interno: Serviço para Capa de Lote Eletrônica não implementado.");
    }
}
