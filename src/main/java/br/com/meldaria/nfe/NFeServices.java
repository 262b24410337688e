/*
 * Declares the operations of the electronic-invoice service layer as one uniform contract. Every
 * method takes a JDOM Document carrying the XML to work on and a String-to-String options map,
 * returns an NFeServiceReturn, and may throw any Exception. The operations fall into signing
 * (assinar*), validation (validar*), submission, status and query calls (nfe*, sce*, consulta*),
 * and helpers for assembling a QR code and translating a text model. Most of the string constants
 * spell exactly the name of one of the declared methods. The meaning of each options key is left
 * to the implementing class.
 */
package br.com.meldaria.nfe;

import java.util.Map;

import org.jdom.Document;

public interface NFeServices {

	/**
	 * Each value from here through VALIDAR_NOTA is spelled exactly like a method declared below,
	 * for example CANCELAMENTO_NFE and nfeCancelamentoNF.
	 */
	final String CANCELAMENTO_NFE = "nfeCancelamentoNF";
	final String CONSULTA_NFE = "nfeConsultaNF";
	final String GET_SEFAZ_OU_SCAN_STATUS = "getSefazOuScanStatus";
	final String INUTILIZACAO_NFE = "nfeInutilizacaoNF";
	final String RECEPCAO_LOTE = "nfeRecepcaoLote";
	final String RET_RECEPCAO_LOTE = "nfeRetRecepcao";
	final String SCE_CONSULTA_DPEC = "sceConsultaDPEC";
	final String SCE_RECEPCAO_DPEC = "sceRecepcaoDPEC";
	final String STATUS_SERVICO = "nfeStatusServicoNF";
	final String VALIDAR_DPEC = "validarDPEC";
	final String VALIDAR_NOTA = "validarNota";
	/**
	 * SHA1 and CERTIFICADO_INFO match no method of this interface.
	 */
	final String SHA1 = "sha1";
	final String CERTIFICADO_INFO = "certificadoInfo";
	final String ASSINAR_XML = "assinarXml";
	final String ASSINA_XML_CACELAMENTO = "assinarXmlCancelamento";
	/**
	 * From here on, values are not always method names: assinarCartaCorrecao, recepcaoEvento,
	 * nfeConsultaCadastro and traduzirModeloTxt match no method declared here.
	 */
	final String ASSINAR_CARTA_CORRECAO = "assinarCartaCorrecao";
	final String RECEPCAO_EVENTO = "recepcaoEvento";
	final String ASSINAR_XML_EVENTO_CANCELAMENTO = "assinarXmlEventoCancelamento";
	final String RECEPCAO_EVENTO_CANCELAMENTO = "nfeRecepcaoEventoCancelamento";
	final String VALIDAR_XML_ENVIO = "validarXmlEnvio";
	final String CONSULTA_CAD_NFE = "nfeConsultaCadastro";
	final String TRADUTOR_MODELO_TXT = "traduzirModeloTxt";
	final String MONTAR_QRCODE = "montarQRCode";
	final String ASSINAR_MDFE = "assinarXmlMDFe";
	final String CONSULTA_RENRIVEL = "consultaCadRenrivel";
	final String RECEPCAO_EVENTO_EPEC = "nfeRecepcaoEventoEpec";
	final String ASSINAR_XML_EVENTO_EPEC = "assinarXmlEventoEpec";
	final String VALIDAR_XML_EPEC = "validarXmlEpec";
	final String RECEPCAO_CLE = "nfeRecepcaoCLe";
	/**
	 * These four values match the last four methods, nfeRecepcaoEvento through
	 * assinarXmlEventoMDe.
	 */
	final String RECEPCAO_EVENTO_MDE = "nfeRecepcaoEvento";
	final String CONSULTA_NF_MDE = "nfeConsultaDest";
	final String DOWNLOAD_NF_MDE = "nfeDownloadNF";
	final String ASSINAR_XML_MDE = "assinarXmlEventoMDe";

	/**
	 * Every operation below shares this signature, so the contract alone does not say which opcoes
	 * keys an operation reads.
	 */
	NFeServiceReturn getSefazOuScanStatus(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeCancelamentoNF(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeConsultaNF(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeInutilizacaoNF(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeRecepcaoLote(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeRetRecepcao(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeStatusServicoNF(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn sceConsultaDPEC(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn sceRecepcaoDPEC(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn validarDPEC(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn validarNota(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn assinarXml(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn assinarXmlCancelamento(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	/**
	 * The CC-e, cancellation, EPEC and MDe events each have both a signing method and a reception
	 * method in this interface.
	 */
	NFeServiceReturn assinarXmlEventoCCe(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn assinarXmlEventoCancelamento(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeRecepcaoEventoCCe(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeRecepcaoEventoCancelamento(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn validarXmlEnvio(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeConsultaCadNF(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn traduzirNota(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn montarQRCode(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn assinarXmlMDFe(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn consultaCadRenrivel(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeRecepcaoEventoEpec(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn assinarXmlEventoEpec(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn validarXmlEpec(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeRecepcaoCLe(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeRecepcaoEvento(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeConsultaDest(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn nfeDownloadNF(Document xmlDocument, Map<String, String> opcoes) throws Exception;

	NFeServiceReturn assinarXmlEventoMDe(Document xmlDocument, Map<String, String> opcoes) throws Exception;

}
