/*
 * Holds a web service's production URL and its homologation URL as package-visible fields.
 */
package br.com.meldaria.nfe.command.nfse;

import java.net.URL;

class UrlInfo {
  URL producao;
  URL homologacao;

  public UrlInfo(URL producao, URL homologacao) {
    super();
    this.producao = producao;
    this.homologacao = homologacao;
  }

}
