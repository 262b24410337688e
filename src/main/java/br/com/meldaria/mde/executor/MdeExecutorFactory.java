/*
 * Maps service names to executor classes and builds a new executor for each request by reflection.
 * The one shared instance is returned only while a SanNFeSession is current. The map holds a
 * single entry, the NF-e distribution executor.
 */
package br.com.meldaria.mde.executor;

import br.com.meldaria.mde.MdeServices;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;

import java.util.HashMap;
import java.util.Map;

public class MdeExecutorFactory {
	private static final MdeExecutorFactory instance = new MdeExecutorFactory();
	private Map<String, Class<? extends NFeExecutor>> executorsPorNome = new HashMap<String, Class<? extends NFeExecutor>>();

	public MdeExecutorFactory() {
		super();
		executorsPorNome.put(MdeServices.DISTRIBUICAO_NF_DFE, DFeDistribuicaoNFeExecutor.class);
	}
	
	/**
	 * Throws when no session is current, so executors can only be obtained inside a session.
	 */
	public static MdeExecutorFactory getInstance() throws Exception {
		SanNFeSession sanNFeSession = SanNFeSession.getCurrentSession();
		if(sanNFeSession == null) throw new Exception("Sessão do sannfe não iniciada.");
		return instance;
	}
	
	public NFeExecutor newMdeExecutor(String nomeServico) throws Exception {
		Class<? extends NFeExecutor> clazz = executorsPorNome.get(nomeServico);
		// An unregistered service name fails here, with the name in the message.
		if(clazz == null) throw new Exception("Não foi encontrado a implementação do serviço: " + nomeServico);
		// Each call creates a new executor with the no-argument constructor.
		NFeExecutor executor = clazz.newInstance();
		return executor;
	}

}
