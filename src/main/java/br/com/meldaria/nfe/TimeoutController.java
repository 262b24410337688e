/*
 * Keeps a per-UF, per-service dynamic timeout shared by all callers through the static singleton.
 * getTimeout must run first for a UF and service pair: it creates the entry, returns an absolute
 * deadline, and resets statistics when their period expires. updateStatisitcs then records the
 * outcome and recomputes timeoutMed within fixed bounds. Both methods lock the same outer map, so
 * the entry updates stay consistent across threads.
 */
package br.com.meldaria.nfe;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class TimeoutController {

	private static Logger log = Logger.getLogger(TimeoutController.class.getName());

	private static final TimeoutController timeoutController = new TimeoutController();

	/**
	 * Outer key is UF and inner key is service class name; this map is also the lock for both
	 * public methods.
	 */
	private Map<String /* UF */, Map<String /* ClassName */, TimeoutInfo>> timeoutInfoByUf;
	
	private double multMedTimeout;
	
	private long timeoutResetParam;

	/**
	 * Runs once when the class loads through the static field, so ServerConfig must already be
	 * usable at that point.
	 */
	private TimeoutController() {
		timeoutInfoByUf = new HashMap<String, Map<String, TimeoutInfo>>();
		
		multMedTimeout = ServerConfig.getInstance().getTimeoutDinamicoMultiplicador();
		timeoutResetParam = ServerConfig.getInstance().getTimeoutDinamicoTempoResetEstatistica();
	}

	public static TimeoutController getInstance() {
		return timeoutController;
	}

	/**
	 * Deve ser executado após a execução bem/mal sucedida do webservice.
	 * 
	 * @param uf
	 * @param wsExecTime
	 * @throws Exception
	 */
	public void updateStatisitcs(final String uf, final String serviceClassName, final long wsExecTime, final boolean sucessful) throws Exception {
		synchronized (timeoutInfoByUf) {
			// A missing UF or service entry means getTimeout was never called for it, which is
			// reported as an exception.
			Map<String, TimeoutInfo> timeoutInfoByService = timeoutInfoByUf.get(uf);
			if (timeoutInfoByService == null) {
				throw new Exception("Antes de executar o end, o método de start deve ser executado.");
			}
			TimeoutInfo timeoutInfo = timeoutInfoByService.get(serviceClassName);
			if (timeoutInfo == null) {
				throw new Exception("Antes de executar o end, o método de start deve ser executado.");
			}
			if (sucessful) {
				timeoutInfo.maiorTempoBemSucedido = Math.max(timeoutInfo.maiorTempoBemSucedido, wsExecTime);
				// Example: with multiplier 2 and the best success at 20000 ms, this gives 40000,
				// which the 1-minute floor below raises to 60000.
				timeoutInfo.timeoutMed = (int) (timeoutInfo.maiorTempoBemSucedido * this.multMedTimeout);
			} else {
				// Example: a failure after 80000 ms gives at least 96000; the configured initial
				// value below then caps the result.
				timeoutInfo.timeoutMed = (int) Math.max(wsExecTime * 1.2, timeoutInfo.maiorTempoBemSucedido * this.multMedTimeout);
			}
			
			/*  O timeout não pode ser inferior a 1 minuto  */
			timeoutInfo.timeoutMed = Math.max(timeoutInfo.timeoutMed, 60_000);
			
			/* Tempo inicial padrão tem maior precedencia. */
			timeoutInfo.timeoutMed = (int) Math.min(timeoutInfo.timeoutMed, ServerConfig.getInstance().getTimeoutDinamicoTempoMedioInicial());
		}
	}

	public long getTimeout(final String uf, final String serviceClassName) {
		long timeout = 0;
		synchronized (timeoutInfoByUf) {
			Map<String, TimeoutInfo> timeoutInfoByService = timeoutInfoByUf.get(uf);
			if (timeoutInfoByService == null) {
				timeoutInfoByService = new HashMap<String, TimeoutInfo>();
				timeoutInfoByUf.put(uf, timeoutInfoByService);
			}
			TimeoutInfo timeoutInfo = timeoutInfoByService.get(serviceClassName);
			if (timeoutInfo == null) {
				timeoutInfo = new TimeoutInfo();
				timeoutInfoByService.put(serviceClassName, timeoutInfo);
				timeoutInfo.timeoutReset = System.currentTimeMillis() + timeoutResetParam;
			} else if (System.currentTimeMillis() > timeoutInfo.timeoutReset) {
				// Only the statistics are cleared; timeoutMed is kept, so later calls still return
				// the last computed value.
				timeoutInfo.tempoTotalAcumulado = 0;
				timeoutInfo.maiorTempoBemSucedido = 0;
				timeoutInfo.qtdExec = 0;
				timeoutInfo.timeoutReset = System.currentTimeMillis() + timeoutResetParam;
			}
			// Zero means no outcome has been recorded yet, so the configured initial value is
			// used.
			if (timeoutInfo.timeoutMed == 0) {
				timeout = ServerConfig.getInstance().getTimeoutDinamicoTempoMedioInicial();
			} else {
				timeout = timeoutInfo.timeoutMed;
			}

			log.info("tempo medio execucao de ws: " + serviceClassName + ": " + timeout);
			// The result is an epoch-millisecond deadline, not a duration.
			timeout = timeout + System.currentTimeMillis();
			
		}
		return timeout;
	}

	private class TimeoutInfo {
		long timeoutReset;
		long tempoTotalAcumulado;
		long maiorTempoBemSucedido;
		long qtdExec;

		/* tempo médio que o ws leva para executar bem sucedida/malsucedidamente */
		int timeoutMed;
	}
}
