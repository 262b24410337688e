/*
 * Registry of MdeWebService objects grouped by an mde key and then by each service's getNome
 * value. add creates the inner map on first use, and find returns null when either key is unknown.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.mde.MdeWebService;

import java.util.HashMap;
import java.util.Map;

public class MdeWebServices {

	private Map<String, Map<String, MdeWebService>> serviceMap = new HashMap<String, Map<String, MdeWebService>>();

	public void add(String mde, MdeWebService mdewebService) {
		Map<String, MdeWebService> perMde = serviceMap.get(mde);
		if (perMde == null) {
			perMde = new HashMap<String, MdeWebService>();
			serviceMap.put(mde, perMde);
		}
		// A repeated name under the same mde key replaces the earlier service.
		perMde.put(mdewebService.getNome(), mdewebService);
	}

	public MdeWebService find(String mde, String nome) {
		Map<String, MdeWebService> perMde = serviceMap.get(mde);
		if (perMde != null) {
			return perMde.get(nome);
		}
		return null;
	}

	public Map<String, Map<String, MdeWebService>> getServiceMap() {
		return serviceMap;
	}

}
