/*
 * Chooses the service host from the session's tipoAmbiente property: the string "2" selects one
 * host, and any other value, including an absent one, selects the other.
 */
package br.com.meldaria.nfe.command.nfse.tinus;

import br.com.meldaria.nfe.SanNFeSession;

public class TinusHelper {
	
    private TinusHelper() {
    }

	public static String getBaseUrl() {
		if ("2".equals(SanNFeSession.getCurrentSession().getProperty("tipoAmbiente")))
			return "http://www2.tinus.com.br";
		else
			return "http://www.tinus.com.br";
    }
}
