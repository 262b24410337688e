/*
 * Registry of CteWebService objects grouped first by UF and then by each service's getNome value.
 * add creates a UF's inner map on first use, and find returns null when either the UF or the name
 * is unknown.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.cte.CteWebService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CteWebServices {

	private Map<String, Map<String, CteWebService>> serviceMap = new HashMap<String, Map<String, CteWebService>>();

	public void add(String uf, CteWebService ctewebService) {
		Map<String, CteWebService> perUf = serviceMap.get(uf);
		if (perUf == null) {
			perUf = new HashMap<String, CteWebService>();
			serviceMap.put(uf, perUf);
		}
		// A second service with the same name under the same UF replaces the first.
		perUf.put(ctewebService.getNome(), ctewebService);
	}

	public Set<String> getUFs() {
		return serviceMap.keySet();
	}

	public CteWebService find(String uf, String nome) {
		Map<String, CteWebService> perUf = serviceMap.get(uf);
		if (perUf != null) {
			return perUf.get(nome);
		}
		return null;
	}

	public Map<String, Map<String, CteWebService>> getServiceMap() {
		return serviceMap;
	}
}
