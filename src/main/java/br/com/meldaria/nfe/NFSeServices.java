/*
 * Declares the service-invoice operations as one contract. Each method takes a request XML
 * document and a string parameter map and returns an NFeServiceReturn, and the constants hold
 * operation name strings. Most constants equal the name of the method they pair with, such as
 * cancelarNfse or consultarLoteRps. GERAR_NFSE holds "gerarNfse", while the method is spelled
 * gerarNFSe.
 */
package br.com.meldaria.nfe;

import java.util.Map;

import org.jdom.Document;

public interface NFSeServices {
    public final static String CANCELAR_NFSE = "cancelarNfse";
    public final static String CONSULTAR_LOTE_RPS = "consultarLoteRps";
    public final static String CONSULTAR_NFSE = "consultarNfse";
    public final static String CONSULTAR_NFSE_POR_RPS = "consultarNfsePorRps";
    public final static String CONSULTAR_SITUACAO_LOTE_RPS = "consultarSituacaoLoteRps";
    public final static String GERAR_NFSE = "gerarNfse";
    public final static String RECEPCIONAR_LOTE_RPS= "recepcionarLoteRps";
    public final static String RECEPCIONAR_LOTE_RPS_TESTE_ENVIAR_DSF = "recepcionarLoteRpsTesteEnviarDSF";
    public final static String VALIDAR_NOTA_SERVICO = "validarNotaServico";
    public final static String CONSULTAR_SEQUENCIA_RPS = "consultarSequenciaRps";
    public final static String CONSULTAR_NOTAS_POR_PERIODO = "consultarNotasPorPeriodo";
    public final static String RECEPCIONAR_LOTE_RPS_ASSSINCRONO = "recepcionarLoteRpsAssincrono";
    /**
     * The two NDD constants are bare names, "send" and "getGuid", without the ndd prefix that the
     * methods nddSend and nddGetGuid carry.
     */
    public final static String NDD_SEND = "send";
    public final static String NDD_GET_GUID = "getGuid";
    public final static String INUTILIZAR_NUMERACAO_NFSE = "inutilizarNumeracaoNfse";
    public final static String RECEPCIONAR_LOTE_RPS_TESTE_ENVIAR_SP  = "testeRecepcionarLoteRps";
    public final static String SUBSTITUIR_NFSE = "substituirNfse";

    /**
     * Every method declares throws Exception, so callers handle all checked failures the same way.
     */
    public NFeServiceReturn cancelarNfse(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn consultarLoteRps(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn consultarNfse(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn consultarNfsePorRps(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn consultarSituacaoLoteRps(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn gerarNFSe(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn recepcionarLoteRps(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn validarNotaServico(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn consultarSequenciaRps(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn consultarNotasPorPeriodo(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn recepcionarLoteRpsAssincrono(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn nddGetGuid(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn nddSend(Document doc, Map<String, String> param) throws Exception;
    
    public NFeServiceReturn inutilizarNumeracaoNfse(Document doc, Map<String, String> param) throws Exception;
    
    public NFeServiceReturn testeRecepcionarLoteRps(Document doc, Map<String, String> param) throws Exception;
    
    public NFeServiceReturn substituirNfse(Document doc, Map<String, String> param) throws Exception;
}
