/*
 * Holds one named CT-e endpoint with separate production and homologation URLs. The fields are set
 * only in the constructor and are read through getters.
 */
package br.com.meldaria.cte;

public class CteWebService {

    private String urlProducao;
    private String urlHomologacao;
    private String nome;

    public CteWebService(String urlProducao, String urlHomologacao, String nome) {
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
