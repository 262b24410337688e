/*
 * Builds the version 3 lookup tables and picks an executor for a service name, preferring per-UF
 * variants. newNFSeExecutor reads "uf" and "call.params" from the current session, tries a
 * "service:UF:tipo" key, then "service:UF", and then falls back to the inherited name-only lookup.
 * Unlike V2, it adds the MDe services and uses authorization executors for batch sending and batch
 * return.
 */
package br.com.meldaria.nfe.command.v3.executors;

import br.com.meldaria.nfe.OpcaoEnvio;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.v2.executors.NFeConsultaCadNF2Executor;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutorFactory;
import br.com.meldaria.nfe.command.v2.executors.nfeCancelamentoNF2Executor;
import br.com.meldaria.nfe.command.v2.executors.nfeConsultaNF2Executor;
import br.com.meldaria.nfe.command.v2.executors.nfeInutilizacaoNF2Executor;
import br.com.meldaria.nfe.command.v2.executors.nfeStatusServicoNF2Executor;
import br.com.meldaria.nfe.command.v3.cc.RecepcaoEvento3Executor;
import br.com.meldaria.nfe.mde.MDeConsultaNFDestExecutor;
import br.com.meldaria.nfe.mde.MDeDownloadNFExecutor;
import br.com.meldaria.nfe.mde.MdeRecepcaoEventoExecutor;

import com.meldaria.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class NFeExecutorFactoryV3 extends NFeExecutorFactory {
	
	public NFeExecutorFactoryV3(){
		
		executorsPorNomeEhUf = new HashMap<String, Class<? extends NFeExecutor>>(); 
		
		// BA has its own classes for status, query and disablement. With tipo "nfce", though, the
		// three-part key matches first and returns the plain v2 executor.
		executorsPorNomeEhUf.put("nfeStatusServicoNF:BA", NfeStatusServicoNF3BaExecutor.class);
		executorsPorNomeEhUf.put("nfeStatusServicoNF:BA:nfce", nfeStatusServicoNF2Executor.class);
		
		executorsPorNomeEhUf.put("nfeConsultaNF:BA", NfeConsultaNF3BaExecutor.class);
		executorsPorNomeEhUf.put("nfeConsultaNF:BA:nfce", nfeConsultaNF2Executor.class);
		
		executorsPorNomeEhUf.put("nfeInutilizacaoNF:BA", NfeInutilizacaoNF3BaExecutor.class);
		executorsPorNomeEhUf.put("nfeInutilizacaoNF:BA:nfce", nfeInutilizacaoNF2Executor.class);
 
		
		// PR entries have no tipo suffix, so every tipo in PR falls through to these two-part
		// keys.
		executorsPorNomeEhUf.put("nfeStatusServicoNF:PR", NfeStatusServicoNF3PrExecutor.class);
		executorsPorNomeEhUf.put("nfeConsultaNF:PR", NfeConsultaNF3PrExecutor.class);
		executorsPorNomeEhUf.put("nfeInutilizacaoNF:PR", NfeInutilizacaoNF3PrExecutor.class);
		executorsPorNomeEhUf.put("nfeRetRecepcao:PR", NfeRetRecepcaoNF3PrExecutor.class);		
		
		
		
        executorsPorNome = new HashMap<String, Class<? extends NFeExecutor>>(); 

        // lote
        executorsPorNome.put("nfeRecepcaoLote" , nfeRecepcaoLote3Executor.class);
        // retorno lote
        executorsPorNome.put("nfeRetRecepcao"  , nfeRetRecepcao3Executor.class);

		// consultar nota info
		executorsPorNome.put("nfeConsultaNF"       , nfeConsultaNF2Executor.class);
		// status servico sefaz
		executorsPorNome.put("nfeStatusServicoNF"  , nfeStatusServicoNF2Executor.class);
		// cancelar nota
		executorsPorNome.put("nfeCancelamentoNF"   , nfeCancelamentoNF2Executor.class);
		// inutilizar nota
		executorsPorNome.put("nfeInutilizacaoNF"   , nfeInutilizacaoNF2Executor.class);
		// recepção de eventos
		executorsPorNome.put("recepcaoEvento"      , RecepcaoEvento3Executor.class);
		// consulta cadastro
		executorsPorNome.put("nfeConsultaCadastro" , NFeConsultaCadNF2Executor.class);
		// Manifestação do destinatário - Consulta Nota Destinado
		executorsPorNome.put("nfeConsultaDest", MDeConsultaNFDestExecutor.class);
		// Manifestação do destinatário - Recepção Evento 
		executorsPorNome.put("nfeRecepcaoEvento", MdeRecepcaoEventoExecutor.class);
		// Manifestação do destinatário - DownloadNF
		executorsPorNome.put("nfeDownloadNF", MDeDownloadNFExecutor.class);
		
	}
	
    @Override
    public NFeExecutor newNFSeExecutor( String nomeServico ) throws Exception {
        NFeExecutor executor = null;
        // The cast fails with ClassCastException if "uf" holds a non-String. A null uf builds keys
        // ending in ":null", which match nothing, so the name-only map decides.
        String uf = (String) SanNFeSession.getCurrentSession().getProperty("uf");		
        // Unchecked cast, so values are taken as strings. When the property is absent, the
        // opcaoEnvio check and the tipo lookup are both skipped.
        Map<String, String> params = (Map<String, String>) SanNFeSession.getCurrentSession().getProperty("call.params");
        Object objExec = null;
		if (params != null) {
			// Caso a opção de envio não seja SEFAZ, o executor não muda por UF,
			// sendo assim, é necessário tratar em separado
			String strOpcEnv = StringUtils.getEmptyAsNull(params.get("opcaoEnvio"));
			// Once call.params exists, opcaoEnvio is required, and a null value fails here instead
			// of getting a default. A non-numeric value then fails in parseInt with
			// NumberFormatException.
			if (strOpcEnv == null) {
				throw new Exception("Erro interno: É necessário informar o parâmetro: 'opcaoEnvio'.");
			}
			int opEnv = Integer.parseInt(strOpcEnv);
			// Any option other than SEFAZ returns straight from the name-only map, so UF and tipo
			// are ignored.
			if (opEnv != OpcaoEnvio.SEFAZ.getCodigo()) {
				return super.newNFSeExecutor(nomeServico);
			}
			String tipo = (String) params.get("tipo");        
			if (tipo != null) {
		    	// Example: "nfeConsultaNF" with uf "BA" and tipo "nfce" builds
		    	// "nfeConsultaNF:BA:nfce" and gets nfeConsultaNF2Executor. With tipo "nfe" that
		    	// key misses, and the next step tries "nfeConsultaNF:BA", which gives
		    	// NfeConsultaNF3BaExecutor. With uf "SP" both keys miss and the parent returns
		    	// nfeConsultaNF2Executor.
		    	objExec = executorsPorNomeEhUf.get( nomeServico + ":" + uf + ":" + tipo);
			} 
		}		
	    if (objExec == null) {
	    	objExec = executorsPorNomeEhUf.get( nomeServico + ":" + uf);
	    }
	    if (objExec != null) {
        	Class clazz = (Class) objExec;
        	executor = (NFeExecutor) clazz.newInstance();
	    } else {
	    	// If executorsPorNome lacks the name as well, the parent throws its not-found
	    	// exception.
	    	executor = super.newNFSeExecutor(nomeServico);
	    }
        return executor;
    }	
}
