/*
 * Checks that TimedFlowValve holds a second call with the same key for its period, while a call
 * with another key runs at once.
 */
package br.com.meldaria.nfe.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The throttle WebServiceExecutor puts around every web-service call (key uf:service:cnpj). */
public class TimedFlowValveTest {

	/**
	 * The task returns the time it ran, so the test measures when the valve let it through.
	 */
	private final TimedFlowValve.Task agora = new TimedFlowValve.Task() {
		public Object run() {
			return System.currentTimeMillis();
		}
	};

	@Test
	public void mesmaChaveEsperaOPeriodoOutraNao() {
		TimedFlowValve valve = new TimedFlowValve(300);
		long primeira = (Long) valve.flowIt("RS:status:1", agora);
		long outraChave = (Long) valve.flowIt("SP:status:1", agora);
		long segunda = (Long) valve.flowIt("RS:status:1", agora);
		// The test assumes the first two calls finish within the 300 ms period.
		assertTrue(outraChave - primeira < 300);
		assertTrue(segunda - primeira >= 300);
	}
}
