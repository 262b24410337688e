/*
 * Holds a named service's production and homologation URLs, read-only after construction; values
 * are stored as given, with no null or format check.
 */
package br.com.meldaria.mdfe;

public class MdfeWebService {
   private String urlProducao;
   private String urlHomologacao;
   private String nome;

   public MdfeWebService(String urlProducao, String urlHomologacao, String nome) {
      this.urlProducao = urlProducao;
      this.urlHomologacao = urlHomologacao;
      this.nome = nome;
   }

   public String getUrlProducao() {
      return this.urlProducao;
   }

   public String getUrlHomologacao() {
      return this.urlHomologacao;
   }

   public String getNome() {
      return this.nome;
   }
}
