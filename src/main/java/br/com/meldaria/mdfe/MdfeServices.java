/*
 * Declares the MDF-e operations as one contract. Each operation takes a JDOM document and a string
 * parameter map and returns an NFeServiceReturn, and each string constant holds the exact name of
 * one of the ten methods.
 */
package br.com.meldaria.mdfe;

import br.com.meldaria.nfe.NFeServiceReturn;

import java.util.Map;

import org.jdom.Document;

public interface MdfeServices {
   /**
    * Each constant's value equals a method name below; for example, MDFE_CONS_NAO_ENC is
    * mdfeConsNaoEnc, so renaming a method without its constant breaks that match.
    */
   String MDFE_RECEPCAO = "mdfeRecepcao";
   String MDFE_RET_RECEPCAO = "mdfeRetRecepcao";
   String MDFE_RECEPCAO_EVENTO = "mdfeRecepcaoEvento";
   String MDFE_CONSULTA = "mdfeConsulta";
   String MDFE_STATUS_SERVICO = "mdfeStatusServico";
   String MDFE_CONS_NAO_ENC = "mdfeConsNaoEnc";
   String VALIDAR_MDFE = "validarMDFe";
   String MDFE_ASSINAR_MDFE = "mdfeAssinarXml";
   String MDFE_ASSINAR_EVENTO_MDFE = "mdfeAssinarEventoXml";
   String MONTAR_QRCODE_MDFE = "montarQRCodeMDFe";

   /**
    * Every method may throw any Exception, so callers must handle checked failures from all ten.
    */
   NFeServiceReturn mdfeRecepcao(Document document, Map<String, String> params) throws Exception;

   NFeServiceReturn mdfeRetRecepcao(Document document, Map<String, String> params) throws Exception;

   NFeServiceReturn mdfeRecepcaoEvento(Document document, Map<String, String> params) throws Exception;

   NFeServiceReturn mdfeConsulta(Document document, Map<String, String> params) throws Exception;

   NFeServiceReturn mdfeStatusServico(Document document, Map<String, String> params) throws Exception;

   NFeServiceReturn mdfeConsNaoEnc(Document document, Map<String, String> params) throws Exception;

   NFeServiceReturn validarMDFe(Document document, Map<String, String> params) throws Exception;

   NFeServiceReturn mdfeAssinarXml(Document document, Map<String, String> params) throws Exception;

   NFeServiceReturn mdfeAssinarEventoXml(Document document, Map<String, String> params) throws Exception;

   NFeServiceReturn montarQRCodeMDFe(Document document, Map<String, String> params) throws Exception;
}
