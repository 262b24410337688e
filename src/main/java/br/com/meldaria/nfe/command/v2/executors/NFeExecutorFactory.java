/*
 * Picks one of three shared factories by the session's "versao.url" and turns a service name into
 * a new executor through a name-to-class map that each subclass fills in its constructor.
 * getInstance needs a current session, and newNFSeExecutor relies on the subclass having filled
 * executorsPorNome.
 */
package br.com.meldaria.nfe.command.v2.executors;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.v3.executors.NFeExecutorFactoryV3;
import br.com.meldaria.nfe.command.v4.executors.NFeExecutorFactoryV4;

import java.util.Map;

public abstract class NFeExecutorFactory {

	/**
	 * Built once when this class is initialised and handed to every getInstance caller, so all
	 * callers share these instances and their maps.
	 */
	private static final NFeExecutorFactory nfeExecutorFactoryV2 = new NFeExecutorFactoryV2();
	private static final NFeExecutorFactory nfeExecutorFactoryV3 = new NFeExecutorFactoryV3();
	private static final NFeExecutorFactory nfeExecutorFactoryV4 = new NFeExecutorFactoryV4();	
    protected Map<String, Class<? extends NFeExecutor>> executorsPorNome;
    /**
     * Keys join service name and UF with ':'. The base newNFSeExecutor below never reads this map.
     */
    protected Map<String, Class<? extends NFeExecutor>> executorsPorNomeEhUf;
    
	public static NFeExecutorFactory getInstance() throws Exception {
		SanNFeSession sanNFeSession = SanNFeSession.getCurrentSession();
		if (sanNFeSession == null) {
			throw new Exception("Sessão do sannfe não iniciada.");
		}
		String versaoUrl = sanNFeSession.getProperty("versao.url") == null ? "2.00" : sanNFeSession.getProperty("versao.url").toString();
		
		// Plain string comparison: "4.00" or higher goes to V4, "3.10" goes to V3 (below "4.00"
		// but not below "3.00"), and anything lower, including the "2.00" default, goes to V2.
		if (versaoUrl.compareTo("4.00") >= 0) {
			return nfeExecutorFactoryV4;
		} else if (versaoUrl.compareTo("3.00") >= 0) {  
			return nfeExecutorFactoryV3;
		}
		
		return nfeExecutorFactoryV2;
	}
    
    public NFeExecutor newNFSeExecutor( String nomeServico ) throws Exception {
        Class<? extends NFeExecutor> clazz = executorsPorNome.get(nomeServico);        
	    if (clazz == null) {
	    	throw new Exception("Não foi encontrado a implementação do serviço: " + nomeServico);
	    }
	    // newInstance needs a public no-arg constructor and passes on any exception that
	    // constructor throws. Each call returns a new executor.
	    NFeExecutor executor = clazz.newInstance();	        
        return executor;
    }
}
