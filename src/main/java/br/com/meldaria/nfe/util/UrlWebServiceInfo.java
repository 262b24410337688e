/*
 * Mutable holder pairing a production URL with a homologation URL, optionally with a uf value. The
 * two-argument constructor leaves uf null until setUf is called, and the package-private fields
 * can also be set directly by code in the same package.
 */
package br.com.meldaria.nfe.util;

public class UrlWebServiceInfo {
	String uf;
	String urlHomologacao;
	String urlProducao;
	
	public UrlWebServiceInfo(String urlProducao, String urlHomologacao) {
		this.urlProducao = urlProducao;
		this.urlHomologacao = urlHomologacao;
	}
	
	public UrlWebServiceInfo(String urlProducao, String urlHomologacao, String uf) {
		this(urlProducao, urlHomologacao);
		this.uf = uf;
	}

	public String getUf() {
		return uf;
	}

	public String getUrlHomologacao() {
		return urlHomologacao;
	}

	public String getUrlProducao() {
		return urlProducao;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public void setUrlHomologacao(String urlHomologacao) {
		this.urlHomologacao = urlHomologacao;
	}

	public void setUrlProducao(String urlProducao) {
		this.urlProducao = urlProducao;
	}
}
