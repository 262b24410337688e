/*
 * Maps service names to MDF-e executor classes and builds a new executor for each request by
 * reflection. Callers reach the shared instance through getInstance, which hands it out only while
 * a sannfe session is current.
 */
package br.com.meldaria.mdfe.executor;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;

import java.util.HashMap;
import java.util.Map;

public class MdfeExecutorFactory {
	/**
	 * Created when the class loads, so the session check in getInstance guards access, not
	 * construction.
	 */
	private static final MdfeExecutorFactory instance = new MdfeExecutorFactory();
	private Map<String, Class<? extends NFeExecutor>> executorsPorNome;

	public MdfeExecutorFactory() {
		executorsPorNome = new HashMap<String, Class<? extends NFeExecutor>>();
		// Keys are not always the operation names: mdfeConsulta builds the mdfeConsultaMDF
		// executor and mdfeRecepcao the mdfeRecepcaoLote one.
		executorsPorNome.put("mdfeConsNaoEnc", MdfeConsNaoEncExecutor.class);
		executorsPorNome.put("mdfeConsulta", MdfeConsultaMDFExecutor.class);
		executorsPorNome.put("mdfeRecepcao", MdfeRecepcaoLoteExecutor.class);
		executorsPorNome.put("mdfeRecepcaoEvento", MdfeRecepcaoEventoExecutor.class);
		executorsPorNome.put("mdfeRetRecepcao", MdfeRetRecepcaoExecutor.class);
		executorsPorNome.put("mdfeStatusServico", MdfeStatusServicoMDFExecutor.class);
	}

	public static MdfeExecutorFactory getInstance() throws Exception {
		// Exige uma sessão do sannfe ativa.
		SanNFeSession sanNFeSession = SanNFeSession.getCurrentSession();
		if (sanNFeSession == null) {
			throw new Exception("Sessão do sannfe não iniciada.");
		}

		return instance;
	}

	public NFeExecutor newMdfeExecutor(String nomeServico) throws Exception {
		Class<? extends NFeExecutor> clazz = executorsPorNome.get(nomeServico);

		if (clazz == null) {
			throw new Exception("Não foi encontrado a implementação do serviço: " + nomeServico);
		}

		// Executor instances are not reused between calls; an unknown name has already failed
		// above.
		NFeExecutor executor = clazz.newInstance();
		return executor;
	}
}
