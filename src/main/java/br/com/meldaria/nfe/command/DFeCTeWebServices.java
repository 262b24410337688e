/*
 * Registry of DFeCTeWebService objects grouped by a dfeCTe key and then by each service's getNome
 * value. find returns null when either key is absent.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.mde.DFeCTeWebService;

import java.util.HashMap;
import java.util.Map;

public class DFeCTeWebServices {

	private Map<String, Map<String, DFeCTeWebService>> serviceMap = new HashMap<String, Map<String, DFeCTeWebService>>();

	public void add(String dfeCTe, DFeCTeWebService dfeCTeWebService) {
		Map<String, DFeCTeWebService> perDFeCTe = serviceMap.get(dfeCTe);
		if (perDFeCTe == null) {
			perDFeCTe = new HashMap<String, DFeCTeWebService>();
			serviceMap.put(dfeCTe, perDFeCTe);
		}
		// The inner map is created on first use; a repeated name under the same key overwrites the
		// earlier entry.
		perDFeCTe.put(dfeCTeWebService.getNome(), dfeCTeWebService);
	}

	public DFeCTeWebService find(String dfeCTe, String nome) {
		Map<String, DFeCTeWebService> perDFeCTe = serviceMap.get(dfeCTe);
		if (perDFeCTe != null) {
			return perDFeCTe.get(nome);
		}
		return null;
	}

	public Map<String, Map<String, DFeCTeWebService>> getServiceMap() {
		// Returns the internal map itself, so callers can read and change the registry directly.
		return serviceMap;
	}

}
