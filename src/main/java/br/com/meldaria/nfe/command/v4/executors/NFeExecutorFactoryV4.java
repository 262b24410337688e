/*
 * Chooses the executor class for a named service, first by service name plus the session's UF and
 * then by handing off to the base factory. The constructor fills two inherited tables whose values
 * are executor classes, not instances: executorsPorNomeEhUf, keyed service:UF, and
 * executorsPorNome, keyed by service name alone. newNFSeExecutor reads uf and call.params from the
 * current SanNFeSession, so a session holding them must exist before it is called.
 */
package br.com.meldaria.nfe.command.v4.executors;

import br.com.meldaria.nfe.OpcaoEnvio;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutorFactory;
import br.com.meldaria.nfe.command.v2.executors.nfeCancelamentoNF2Executor;
import br.com.meldaria.nfe.command.v4.cc.RecepcaoEvento4Executor;
import br.com.meldaria.nfe.command.v4.cc.RecepcaoEvento4SvanExecutor;
import br.com.meldaria.nfe.mde.MDeConsultaNFDestExecutor;
import br.com.meldaria.nfe.mde.MDeDownloadNFExecutor;
import br.com.meldaria.nfe.mde.MdeRecepcaoEventoExecutor;

import com.meldaria.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class NFeExecutorFactoryV4 extends NFeExecutorFactory {

    public NFeExecutorFactoryV4() {
        // Keys join the service name and UF with a colon, the same string newNFSeExecutor builds
        // for its lookup.
        executorsPorNomeEhUf = new HashMap();

        executorsPorNomeEhUf.put("nfeConsultaNF:MA", NfeConsultaNF4SvanExecutor.class);
        executorsPorNomeEhUf.put("nfeStatusServicoNF:MA", NfeStatusServicoNF4SvanExecutor.class);
        executorsPorNomeEhUf.put("nfeRecepcaoLote:MA", NfeRecepcaoLoteNF4SvanExecutor.class);
        executorsPorNomeEhUf.put("nfeRetRecepcao:MA", NfeRetRecepcaoNF4SvanExecutor.class);
        executorsPorNomeEhUf.put("recepcaoEvento:MA", RecepcaoEvento4SvanExecutor.class);


        executorsPorNomeEhUf.put("nfeConsultaNF:PA", NfeConsultaNF4SvanExecutor.class);
        executorsPorNomeEhUf.put("nfeStatusServicoNF:PA", NfeStatusServicoNF4SvanExecutor.class);
        executorsPorNomeEhUf.put("nfeRecepcaoLote:PA", NfeRecepcaoLoteNF4SvanExecutor.class);
        executorsPorNomeEhUf.put("nfeRetRecepcao:PA", NfeRetRecepcaoNF4SvanExecutor.class);
        executorsPorNomeEhUf.put("recepcaoEvento:PA", RecepcaoEvento4SvanExecutor.class);


        // MT has its own class; RS and every UF listed after it share NFeConsultaCadNF4RSExecutor.
        executorsPorNomeEhUf.put("nfeConsultaCadastro:MT", NFeConsultaCadNF4MTExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:RS", NFeConsultaCadNF4RSExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:AC", NFeConsultaCadNF4RSExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:AL", NFeConsultaCadNF4RSExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:DF", NFeConsultaCadNF4RSExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:ES", NFeConsultaCadNF4RSExecutor.class);

        executorsPorNomeEhUf.put("nfeConsultaCadastro:PB", NFeConsultaCadNF4RSExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:PI", NFeConsultaCadNF4RSExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:RJ", NFeConsultaCadNF4RSExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:RN", NFeConsultaCadNF4RSExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:RO", NFeConsultaCadNF4RSExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:RR", NFeConsultaCadNF4RSExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:SC", NFeConsultaCadNF4RSExecutor.class);
        executorsPorNomeEhUf.put("nfeConsultaCadastro:SE", NFeConsultaCadNF4RSExecutor.class);


        // MS overrides only these three services; its other services find no key here and go to
        // the base factory.
        executorsPorNomeEhUf.put("nfeStatusServicoNF:MS", nfeStatusServicoNF4MSExecutor.class);
        executorsPorNomeEhUf.put("nfeRecepcaoLote:MS", nfeRecepcaoLote4MSExecutor.class);
        executorsPorNomeEhUf.put("nfeRetRecepcao:MS", nfeRetRecepcao4MSExecutor.class);



        // This class never reads the per-name table itself; its own lookups use only
        // executorsPorNomeEhUf.
        executorsPorNome = new HashMap();

        executorsPorNome.put("nfeStatusServicoNF", nfeStatusServicoNF4Executor.class);
        executorsPorNome.put("nfeConsultaNF", nfeConsultaNF4Executor.class);
        executorsPorNome.put("nfeInutilizacaoNF", nfeInutilizacaoNF4Executor.class);
        executorsPorNome.put("nfeConsultaCadastro", NFeConsultaCadNF4Executor.class);
        executorsPorNome.put("nfeRecepcaoLote", nfeRecepcaoLote4Executor.class);
        executorsPorNome.put("nfeRetRecepcao", nfeRetRecepcao4Executor.class);
        executorsPorNome.put("recepcaoEvento", RecepcaoEvento4Executor.class);
        executorsPorNome.put("nfeCancelamentoNF", nfeCancelamentoNF2Executor.class);
        executorsPorNome.put("nfeConsultaDest", MDeConsultaNFDestExecutor.class);
        executorsPorNome.put("nfeRecepcaoEvento", MdeRecepcaoEventoExecutor.class);
        executorsPorNome.put("nfeDownloadNF", MDeDownloadNFExecutor.class);
    }

    /**
     * Lookup order is name:UF:tipo when call.params has a tipo, then name:UF, then the base
     * factory. Example: nfeConsultaCadastro with uf RS builds nfeConsultaCadastro:RS and returns a
     * new NFeConsultaCadNF4RSExecutor; with uf SP, or a null uf giving nfeConsultaCadastro:null,
     * nothing matches and the base factory is asked.
     */
    public NFeExecutor newNFSeExecutor(String nomeServico) throws Exception {
        NFeExecutor executor = null;

        String uf = (String)SanNFeSession.getCurrentSession().getProperty("uf");
        Map<String, String> params = (Map)SanNFeSession.getCurrentSession().getProperty("call.params");

        Object objExec = null;

        // Without call.params the opcaoEnvio check is skipped and only the name:UF lookup runs.
        if (params != null) {
            // A value that getEmptyAsNull turns into null raises the exception below; a
            // non-numeric value makes Integer.parseInt throw NumberFormatException.
            String strOpcEnv = StringUtils.getEmptyAsNull(params.get("opcaoEnvio"));
            if (strOpcEnv == null) {
                throw new Exception("Erro interno: É necessário informar o parâmetro: 'opcaoEnvio'.");
            }

            int opEnv = Integer.parseInt(strOpcEnv);
            // Any send option other than OpcaoEnvio.SEFAZ skips both UF lookups.
            if (opEnv != OpcaoEnvio.SEFAZ.getCodigo()) {
                return super.newNFSeExecutor(nomeServico);
            }

            String tipo = (String)params.get("tipo");
            if (tipo != null) {
                objExec = this.executorsPorNomeEhUf.get(nomeServico + ":" + uf + ":" + tipo);
            }
        }

        if (objExec == null) {
            objExec = this.executorsPorNomeEhUf.get(nomeServico + ":" + uf);
        }

        if (objExec != null) {
            // Class.newInstance calls the no-argument constructor, so an exception from an
            // executor constructor propagates out of this method.
            Class clazz = (Class)objExec;
            executor = (NFeExecutor)clazz.newInstance();
        } else {
            executor = super.newNFSeExecutor(nomeServico);
        }

        return executor;
    }
}
