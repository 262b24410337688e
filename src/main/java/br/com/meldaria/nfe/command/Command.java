/*
 * Common contract for commands: take company data, string parameters and XML, and return a service
 * result.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.NFeServiceReturn;

import java.util.Map;

public interface Command {
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception;
}
