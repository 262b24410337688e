/*
 * Maps CteService names to executor classes and builds a new executor by reflection for each
 * request. getInstance hands out one shared instance and refuses when no SanNFeSession is current.
 * The map is filled in the constructor and only read after that.
 */
package br.com.meldaria.cte.executor;

import br.com.meldaria.cte.CteService;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;

import java.util.HashMap;
import java.util.Map;

public class CteExecutorFactory {
	
	private static final CteExecutorFactory instance = new CteExecutorFactory();
	
	/**
	 * Keys are service name strings; put replaces an existing key, so the last mapping written for
	 * a name wins.
	 */
	private Map<String, Class<? extends NFeExecutor>> executorsPorNome = new HashMap<String, Class<? extends NFeExecutor>>();
	
	public CteExecutorFactory() {
		executorsPorNome.put(CteService.CTE_RECEPCAO_LOTE.getName(), CteRecepcaoLoteExecutor.class);
		// The same key is written again below with CteConsultaCTExecutor, which overwrites this
		// entry, so lookups get that class.
		executorsPorNome.put(CteService.CTE_CONSULTA_CT.getName(), CteRecepcaoLoteExecutor.class);
		executorsPorNome.put(CteService.CTE_RET_RECEPCAO.getName(), CteRetRecepcaoExecutor.class);
		executorsPorNome.put(CteService.CTE_INUTILIZACAO_CT.getName(), CteInutilizacaoCTExecutor.class);
		executorsPorNome.put(CteService.CTE_CONSULTA_CT.getName(), CteConsultaCTExecutor.class);
		executorsPorNome.put(CteService.CTE_STATUS_SERVICO_CT.getName(), CteStatusServicoCTExecutor.class);
		executorsPorNome.put(CteService.CTE_CONSULTA_CADASTRO.getName(), CteConsultaCadastroExecutor.class);
		executorsPorNome.put(CteService.CTE_RECEPCAO_EVENTO.getName(), CteRecepcaoEventoExecutor.class);
		executorsPorNome.put(CteService.CTE_RECEPCAO_OS.getName(), CteRecepcaoOSExecutor.class);
		// This key comes from name(), not getName(), so a lookup must pass the string name()
		// returns.
		executorsPorNome.put(CteService.CTE_RECEPCAO_LOTE_SINCRONO.name(), CteRecepcaoLoteSincronoExecutor.class);
	}
	
	/**
	 * The session is checked on every call, but the returned factory is the same one each time.
	 */
	public static CteExecutorFactory getInstance() throws Exception {
		
		SanNFeSession sanNFeSession = SanNFeSession.getCurrentSession();
		
		if (sanNFeSession == null) {
			throw new Exception("Sessão do sannfe não iniciada.");
		}
		return instance;
	}

	/**
	 * Retorna um executor do servico correspondente
	 * 
	 * @param nomeServico o nome do servico
	 * @return o executor para o nome referenciado
	 * @throws Exception
	 */
	public NFeExecutor newCteExecutor(String nomeServico) throws Exception {
		
		// An unknown name, or null, yields no class and leads to the exception below.
		Class<? extends NFeExecutor> clazz = executorsPorNome.get(nomeServico);
		
		if(clazz == null) {
			throw new Exception("Não foi encontrado a implementação do serviço: " + nomeServico); 
		}
		
		// Calls the public no-arg constructor, so each call returns a fresh executor; exceptions
		// from that constructor propagate to the caller.
		NFeExecutor executor = clazz.newInstance();
		return executor;
	}

}
