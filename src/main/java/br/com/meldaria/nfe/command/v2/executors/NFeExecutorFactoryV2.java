/*
 * Fills the service-name map with the version 2 executors and leaves the UF map empty, so every
 * lookup uses the inherited name-only newNFSeExecutor. A name not listed here, such as
 * "nfeConsultaDest", ends in that method's exception.
 */
package br.com.meldaria.nfe.command.v2.executors;

import br.com.meldaria.nfe.command.v2.cc.RecepcaoEventoExecutor;

import java.util.HashMap;

public class NFeExecutorFactoryV2 extends NFeExecutorFactory {
	
	public NFeExecutorFactoryV2(){
		
		executorsPorNomeEhUf = new HashMap<String, Class<? extends NFeExecutor>>();
		
		// Keys are the service names callers pass to newNFSeExecutor. A second put with the same
		// key would replace the earlier class.
		executorsPorNome = new HashMap<String, Class<? extends NFeExecutor>>();
        // lote
        executorsPorNome.put("nfeRecepcaoLote" , nfeRecepcaoLote2Executor.class);
        // retorno lote
        executorsPorNome.put("nfeRetRecepcao"  , nfeRetRecepcao2Executor.class);
		// consultar nota info
		executorsPorNome.put("nfeConsultaNF"   , nfeConsultaNF2Executor.class);
		// status servico sefaz
		executorsPorNome.put("nfeStatusServicoNF", nfeStatusServicoNF2Executor.class);
		// cancelar nota
		executorsPorNome.put("nfeCancelamentoNF"   , nfeCancelamentoNF2Executor.class);
		// inutilizar nota
		executorsPorNome.put("nfeInutilizacaoNF", nfeInutilizacaoNF2Executor.class);
		// recepção de eventos
		executorsPorNome.put("recepcaoEvento",RecepcaoEventoExecutor.class);
		// consulta cadastro
		executorsPorNome.put("nfeConsultaCadastro", NFeConsultaCadNF2Executor.class);
	}	

}
