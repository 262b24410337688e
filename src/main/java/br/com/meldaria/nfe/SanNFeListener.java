/*
 * Two no-argument hooks, named for the points before and after a web-service executor call.
 */
package br.com.meldaria.nfe;

public interface SanNFeListener {

	void beforeWebServiceExecutorCall();

	void afterWebServiceExecutorCall();
}
