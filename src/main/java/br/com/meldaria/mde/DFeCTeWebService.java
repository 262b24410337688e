/*
 * Holds a service name with its production and homologation endpoint URLs, set only by the
 * constructor and exposed through getters with no setters.
 */
package br.com.meldaria.mde;

public class DFeCTeWebService {
	private String	urlProducao;
	private String urlHomologacao;
	private String nome;
	
	public DFeCTeWebService(String urlProducao, String urlHomologacao, String nome) {
		super();
		this.urlProducao = urlProducao;
		this.urlHomologacao = urlHomologacao;
		this.nome = nome;
	}
	
	public String getUrlProducao() {
		return urlProducao;
	}
	
	public String getUrlHomologacao() {
		return urlHomologacao;
	}
	
	public String getNome() {
		return nome;
	}
}
