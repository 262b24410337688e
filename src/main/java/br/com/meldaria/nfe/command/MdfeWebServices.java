/*
 * Registry of MdfeWebService objects grouped by an mdfe key and then by each service's getNome
 * value. add creates the inner map on first use, and find returns null when either key is unknown.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.mdfe.MdfeWebService;

import java.util.HashMap;
import java.util.Map;

public class MdfeWebServices {

	private Map<String, Map<String, MdfeWebService>> serviceMap = new HashMap<String, Map<String, MdfeWebService>>();

	public void add(String mdfe, MdfeWebService mdfewebService) {
		Map<String, MdfeWebService> perMdfe = serviceMap.get(mdfe);
		if (perMdfe == null) {
			perMdfe = new HashMap<String, MdfeWebService>();
			serviceMap.put(mdfe, perMdfe);
		}
		// A repeated name under the same mdfe key replaces the earlier service.
		perMdfe.put(mdfewebService.getNome(), mdfewebService);
	}

	public MdfeWebService find(String mdfe, String nome) {
		Map<String, MdfeWebService> perMdfe = serviceMap.get(mdfe);
		if (perMdfe != null) {
			return perMdfe.get(nome);
		}
		return null;
	}

	public Map<String, Map<String, MdfeWebService>> getServiceMap() {
		return serviceMap;
	}

}
