/*
 * Runs one web service request through the given WebServiceInvoker and wraps it in rules driven by
 * the session: an optional response cache, a shared flow valve, dynamic timeouts and a bounded
 * retry loop. callWs reads its limits from ServerConfig and properties of the current
 * SanNFeSession. It returns a cached answer when one is young enough, and otherwise runs the
 * invoker inside a task that goes through the valve or runs directly. The valve and the response
 * cache are static, so every instance shares them, and clearFlowValve empties both. SanNFe's
 * before and after hooks bracket each call, including cache hits and failures.
 */
package br.com.meldaria.nfe;

import br.com.meldaria.nfe.command.NFeStatusServicoNF;
import br.com.meldaria.nfe.ssl.NotTrustCertificateException;
import br.com.meldaria.nfe.ssl.SessionTimeoutMonitor;
import br.com.meldaria.nfe.util.TimedFlowValve;
import br.com.meldaria.nfe.util.UpdateUrls;

import com.meldaria.util.StringUtils;

import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.Logger;

public class WebServiceExecutor {
    private static Logger log = Logger.getLogger(NFeStatusServicoNF.class.getName());
    private WebServiceInvoker webServiceInvoker;
    /**
     * Created lazily by the first callWs under the class lock and then reused by every instance;
     * each call resets its period to that call's clamped value.
     */
    private static TimedFlowValve valve = null;
    /**
     * Maps a key from getRequestKey to the last response and the time it was stored; entries leave
     * only when a read finds them expired, or through clearFlowValve.
     */
    private static ConcurrentMap<String, DadosResposta> cacheRespostaServicos = new ConcurrentHashMap<String, DadosResposta>();

    /**
     * Session property; the value "S" makes callWs run the task directly instead of through the
     * valve, and any other value or no value keeps the valve.
     */
    public static final String PROP_IGNORE_FLOW_VALVE = "br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO";
    /**
     * Session property giving, as decimal text, how many milliseconds a cached response stays
     * valid; its presence alone turns caching on for the call.
     */
    public static final String TEMPO_RESPOSTA_EM_CACHE = "tempoRespostaEmCache";

    public WebServiceExecutor(WebServiceInvoker webServiceInvoker) {
        this.webServiceInvoker = webServiceInvoker;
    }

    /**
     * Passes null as xmlCab, and that null also goes into the cache key when caching is on.
     */
    public String callWs(URL urlWs, String xml) throws Exception {
        return callWs(urlWs, null, xml);
    }

    /**
     * Returns the invoker's last response text. The loop ends on the first response verifyStatus
     * accepts, on a session timeout, on an untrusted certificate, or when elapsed time or attempt
     * count passes its limit. With three attempts allowed and a status that never verifies,
     * tentativas goes 1, 2, 3, 4 and the loop stops, returning the third response without an
     * exception; three thrown errors would instead rethrow the last one.
     */
    public String callWs(URL urlWs, String xmlCab, String xml) throws Exception {
        try {
            // Paired with afterWebServiceExecutorCall in the outer finally, so the after hook runs
            // on every exit, including the early cache return.
            SanNFe.getInstance().beforeWebServiceExecutorCall();
            ServiceResult ret = new ServiceResult();
            Exception error = null;
            long tempoMaximoTentativas = ServerConfig.getInstance().getTempoMaximoTentativasExecWebServices();
            long tempoFinTentativa = 0;
            // Counts the attempt about to run; it grows after each rejected response and each
            // non-fatal exception, and the loop goes on only while it stays at or below
            // maxTentativasExec.
            int tentativas = 1;
            int maxTentativasExec = ServerConfig.getInstance().getNumeroTentativasExecWebService();
            // Cleared only when an untrusted-certificate cause is found; after the loop it turns
            // the stored error into a NotTrustCertificateException.
            boolean isValidCertificate = true;
            boolean isDynamicTimeout = ServerConfig.getInstance().isTimeoutDinamico();
            boolean ignoreFlowValve = false;
            if (SanNFeSession.getCurrentSession().getProperty(PROP_IGNORE_FLOW_VALVE) != null) {
                ignoreFlowValve = "S".equals(SanNFeSession.getCurrentSession().getProperty(PROP_IGNORE_FLOW_VALVE));
            }

            String serviceClassName = webServiceInvoker.getClass().getName();

            String serviceName = (String) SanNFeSession.getCurrentSession().getProperty("serviceName");
            String uf = (String) SanNFeSession.getCurrentSession().getProperty("uf");
            String cnpj = (String) SanNFeSession.getCurrentSession().getProperty("cnpj");

            // Clamped by the two lines below, e.g. a configured 200 becomes 500 and 15000 becomes
            // 10000.
            long frequencyPeriod = ServerConfig.getInstance().getTempoEsperaExecWebServices();
            // tempo minimo de 500ms
            frequencyPeriod = Math.max(frequencyPeriod, 500);
            // se mais que 10s entao derruba para 10s
            frequencyPeriod = Math.min(frequencyPeriod, 10000);

            // Class-level lock so concurrent first calls create a single valve; the period update
            // below is outside the lock, and the latest caller's value wins.
            synchronized (WebServiceExecutor.class) {
                if (valve == null) {
                    valve = new TimedFlowValve(frequencyPeriod);
                }
            }
            valve.setFrequencyPeriod(frequencyPeriod);
            boolean operacaoEmCache = SanNFeSession.getCurrentSession().getProperty(TEMPO_RESPOSTA_EM_CACHE) != null;

            if (operacaoEmCache) {
                // Parsed as milliseconds; a non-numeric value makes Long.valueOf throw
                // NumberFormatException, which escapes callWs.
                long tempoEmCache = Long.valueOf((String) SanNFeSession.getCurrentSession().getProperty(TEMPO_RESPOSTA_EM_CACHE));

                // se existir resposta pronta no cache vamos retorna-la e o ws nao e executado
                String resposta = getResponseFromCache(getRequestKey(serviceName, xmlCab, xml), tempoEmCache);
                // An empty cached response counts as a miss, so the service is called again.
                if (StringUtils.isNotEmpty(resposta)) {
                    return resposta;
                }
            }

            // Taken once, so tempoMaximoTentativas bounds all attempts together, measured up to
            // the end of the latest one.
            long tempIniTentativa = System.currentTimeMillis();

            do {
                try {
                    try {
                        // Fresh result per attempt, so an attempt that throws never reports the
                        // previous attempt's times or response.
                        ret = new ServiceResult();
                        if (isDynamicTimeout) {
                            // Timeout chosen per state and invoker class from the statistics fed
                            // back in the finally block below; that finally also guarantees the
                            // matching endTimeoutBlock.
                            long timeout = TimeoutController.getInstance().getTimeout(uf, serviceClassName);
                            SessionTimeoutMonitor.getInstance().startTimeoutBlock(SanNFeSession.getCurrentSession(), timeout);
                        }
                        // task que executa o ws e mede o tempo de execucao
                        TimedFlowValve.Task task = new TimedFlowValve.Task() {
                            @Override
                            public Object run() throws Exception {
                                ServiceResult ret = new ServiceResult();
                                try {
                                    // marca que houve tentativa de acesso a internet
                                    SanNFeSession.getCurrentSession().putProperty("tentativa.acesso.internet", "true");
                                    ret.timeIni = System.currentTimeMillis();
                                    // timeIni is stamped just before execute, so the logged time
                                    // covers only the call itself and no time spent before the
                                    // task starts.
                                    ret.serviceReturn = webServiceInvoker.execute(urlWs, xmlCab, xml);
                                    ret.success = true;
                                } finally {
                                    ret.timeFin = System.currentTimeMillis();
                                    log.info("Tempo de execução do WS: " + WebServiceExecutor.getDisplayableDifTime(ret.timeIni, ret.timeFin)
                                        + " sucesso=" + ret.success  + " serv:" + serviceClassName);
                                }
                                return ret;
                            }

                        };
                        // The direct run bypasses the valve, so no per-key handling applies.
                        if (ignoreFlowValve) {
                            ret = (ServiceResult) task.run();
                        } else {
                            // Key is uf:serviceName:cnpj; a null part appears as the text "null".
                            ret = (ServiceResult) valve.flowIt(getServiceKey(uf, serviceName, cnpj), task);
                        }
                        if (operacaoEmCache) {
                            // Stored as soon as the call returns, before verifyStatus checks the
                            // response.
                            putResponseInCache(getRequestKey(serviceName, xmlCab, xml), ret.serviceReturn);
                        }

                    } finally {
                        // Set in finally so the loop condition sees an end time even when the
                        // attempt threw.
                        tempoFinTentativa = System.currentTimeMillis();
                        if (isDynamicTimeout) {
                            SessionTimeoutMonitor.getInstance().endTimeoutBlock(SanNFeSession.getCurrentSession());
                            // ret is reset at the start of each attempt and replaced only when the
                            // task returns. After a thrown exception it holds zeros and false.
                            TimeoutController.getInstance().updateStatisitcs(uf, serviceClassName, ret.timeFin - ret.timeIni,
                                    ret.success);
                        }
                    }

                    log.debug(ret);

                    // Reaching here means the attempt completed, so an earlier attempt's error no
                    // longer counts; if the loop then ends on a rejected status, callWs returns
                    // that response instead of throwing.
                    error = null;

                    // The base WebServiceInvoker.verifyStatus returns true, so invokers that don't
                    // override it stop after the first completed call.
                    if (webServiceInvoker.verifyStatus(ret.serviceReturn)) {
                        break;
                    }
                    // Se o xml do serviço estiver fora do padrão, deve-se forçar uma tentativa
                    tentativas++;

                } catch (Exception e) {
                    error = e;
                    // Both checks walk the cause chain by exact class name; a session timeout ends
                    // retries at once and is reported as a new SanNFeTimeoutException whose cause
                    // is the original.
                    if (inCause(SanNFeTimeoutException.class.getName(), e) || SanNFeSession.getCurrentSession().isTimedout()) {
                        error = new SanNFeTimeoutException("Timeout de sessão no SanNFe.");
                        error.initCause(e);
                        break;
                    } else if (inCause(NotTrustCertificateException.class.getName(), e)) {
                        isValidCertificate = false;
                        break;
                    } else {
                        // Boolean.getBoolean is true only when the system property sannfe.db_fs is
                        // the text "true"; a failed forced URL update is logged and retrying goes
                        // on.
                        if (Boolean.getBoolean("sannfe.db_fs")) {
                            try {
                                UpdateUrls.getInstance().forceUpdate(false);
                            } catch (Exception exUpd) {
                                log.info("Erro ao obter instância de update de URL's para forar update.", exUpd);
                            }
                        }
                        // Stamps the end on this attempt's result object; with dynamic timeouts
                        // the statistics were already sent from the finally above.
                        ret.timeFin = System.currentTimeMillis();
                        log.info("tentativa: " + tentativas);
                        tentativas++;
                        e.printStackTrace();
                    }
                }

            } while (tempoFinTentativa - tempIniTentativa <= tempoMaximoTentativas && tentativas <= maxTentativasExec);

            // error is non-null only when the last attempt threw, or when a break inside the catch
            // left it set.
            if (error != null) {
                if (isValidCertificate) {
                    throw error;
                } else {
                    throw new NotTrustCertificateException("Não foi possível validar o certificado do servidor. Ele não existe na lista de certificados confiáveis.");
                }
            }

            return ret.serviceReturn;
        } finally {
            SanNFe.getInstance().afterWebServiceExecutorCall();
        }
    }

    /**
     * Static and shared: clears the valve's cache and every cached response for all instances and
     * sessions; if no valve exists yet, only the response cache is cleared.
     */
    public static void clearFlowValve() {
        if (valve != null) {
            valve.clearCache();
        }
        if (cacheRespostaServicos != null) {
            cacheRespostaServicos.clear();
        }
    }

    private String getServiceKey(String uf, String serviceName, String cnpj) {
        return uf + ":" + serviceName + ":" + cnpj;
    }

    // chave formada pelos hashes do nome do servico e dos xmls
    private String getRequestKey(String serviceName, String xmlCab, String xml) {
        // Joins the three hash codes as decimal text with no separator, e.g. hashes 12, -5 and 7
        // give "12-57".
        return "" + StringUtils.trim(serviceName).hashCode() + StringUtils.trim(xmlCab).hashCode() + StringUtils.trim(xml).hashCode();
    }

    /**
     * Matches exact class names only, so a subclass of the target is not found; recursion follows
     * getCause until it returns null.
     */
    private boolean inCause(String exceptionClassName, Throwable ex) {
        if (ex.getClass().getName().equals(exceptionClassName)) {
            return true;
        } else {
            if (ex.getCause() != null) {
                return inCause(exceptionClassName, ex.getCause());
            } else {
                return false;
            }
        }

    }

    /**
     * Per-attempt record; success is set only after execute returns, and both times stay zero
     * until the task stamps them.
     */
    private static class ServiceResult {
        String serviceReturn = null;
        boolean success;
        long timeIni = 0;
        long timeFin = 0;
    }

    public static String getDisplayableDifTime(long timeIni, long timeFin) {
        // A negative span is reported as fixed text instead of being computed.
        if (timeFin < timeIni) {
            return "não calculado";
        }

        long result = (timeFin - timeIni);

        float minutos = 0, horas = 0, dias = 0;
        // Integer division by 1000 drops the milliseconds before the float conversion; the float
        // splits below turn 3725000 ms into 3725 s, restoMinutos 5, restoHoras 2.08 and restoDias
        // 1.03, printed as "1 hora 2 minutos 5 segundos " with a trailing space.
        float segundos = result / 1000;
        float restoMinutos = 0, restoHoras = 0, restoDias = 0;
        // Spans under one second skip the breakdown and print raw milliseconds, e.g. 850 gives
        // "850ms".
        if ((int) segundos > 0) {
            minutos = segundos / 60;
            restoMinutos = segundos % 60;
            if (minutos > 0) {
                horas = minutos / 60;
                restoHoras = minutos % 60;
                if (horas > 0) {
                    dias = horas / 24;
                    restoDias = horas % 24;
                }
            } // if minutos>0
            StringBuilder upTimeBuild = new StringBuilder();
            // Each unit prints only when its whole part is above zero and takes a plural s above
            // one, so 60000 ms prints "1 minuto ".
            if ((int) dias > 0) {
                upTimeBuild.append((int) dias).append(" dia");
                if ((int) dias > 1) {
                    upTimeBuild.append('s');
                }
                upTimeBuild.append(' ');
            }
            if ((int) restoDias > 0) {
                upTimeBuild.append((int) restoDias).append(" hora");
                if ((int) restoDias > 1) {
                    upTimeBuild.append('s');
                }
                upTimeBuild.append(' ');
            }
            if ((int) restoHoras > 0) {
                upTimeBuild.append((int) restoHoras).append(" minuto");
                if ((int) restoHoras > 1) {
                    upTimeBuild.append('s');
                }
                upTimeBuild.append(' ');
            }
            if ((int) restoMinutos > 0) {
                upTimeBuild.append((int) restoMinutos).append(" segundo");
                if ((int) restoMinutos > 1) {
                    upTimeBuild.append('s');
                }
                upTimeBuild.append(' ');
            }
            return upTimeBuild.toString();
        } else {
            return result + "ms";
        }
    }

    /**
     * Cache entry; tempoConsulta is the store time in milliseconds, and zero marks the placeholder
     * used for a miss.
     */
    private static class DadosResposta {
        private long tempoConsulta;
        private String resposta;
    }

    /**
     * Returns the cached text when the entry is younger than the window, e.g. stored 4000 ms ago
     * with a window of 5000; at 5000 or more the entry is removed and null returned. A missing key
     * falls back to a new entry whose tempoConsulta is zero, which also gives null.
     */
    private String getResponseFromCache(String chaveRequisicao, long tempoRespostaEmCache) {
        DadosResposta novaResposta = new DadosResposta();
        DadosResposta resposta = cacheRespostaServicos.get(chaveRequisicao);
        if (resposta != null) {
            novaResposta = resposta;
        }

        // The lock is per entry; on a miss it locks a private new object, so it never blocks other
        // callers.
        synchronized(novaResposta) {
            if (novaResposta.tempoConsulta > 0) {
               if ((System.currentTimeMillis() - novaResposta.tempoConsulta) < tempoRespostaEmCache) {
                   return novaResposta.resposta;
               } else {
                   cacheRespostaServicos.remove(chaveRequisicao);
               }
            }

            return null;
        }

    }

    /**
     * Replaces any earlier entry for the key and restarts its age from now.
     */
    private void putResponseInCache(String chaveRequisicao, String resposta) {
        DadosResposta dadosResposta = new DadosResposta();
        dadosResposta.resposta = resposta;
        dadosResposta.tempoConsulta = System.currentTimeMillis();

        cacheRespostaServicos.put(chaveRequisicao, dadosResposta);
    }
}
