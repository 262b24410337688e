package br.com.meldaria.nfe.io;

import java.util.Properties;

/**
 * Properties cujo get por nome devolve String.
 */
public class CustomProperties extends Properties {

	private static final long serialVersionUID = 1L;

	public String get(String key) {
		return (String) super.get(key);
	}
}
