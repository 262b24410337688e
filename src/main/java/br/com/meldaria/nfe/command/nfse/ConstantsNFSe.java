/*
 * Names two municipality codes as int constants, which are implicitly public, static and final.
 */
package br.com.meldaria.nfe.command.nfse;

public interface ConstantsNFSe {

    int CODIGO_MUNICIPIO_BH = 310620;
    int CODIGO_MUNICIPIO_APARECIDA_GOIANIA = 520140;

}
