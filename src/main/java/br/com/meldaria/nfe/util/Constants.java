/*
 * Gathers the constants shared by the package as interface fields: jdom Namespace objects, plain
 * namespace URI strings, default version strings, document-type keys, configuration key names and
 * a few numeric limits. Classes read them by qualified name or by implementing the interface.
 */
package br.com.meldaria.nfe.util;

import org.jdom.Namespace;

public interface Constants
{
    /**
     * Namespace.getNamespace with only a URI gives an empty prefix, so elements built with it are
     * written in the default namespace, and jdom lookups such as getChild match on this URI.
     */
    public static final Namespace NAMESPACE = Namespace.getNamespace("http://www.portalfiscal.inf.br/nfe");

    public static final Namespace NAMESPACE_CTE = Namespace.getNamespace("http://www.portalfiscal.inf.br/cte");

    public static final Namespace NAMESPACE_MDFE = Namespace.getNamespace("http://www.portalfiscal.inf.br/mdfe");

    public static final String LOCK_WEBSERVICES_CALL = "webServiceCall";

    public static final String NAMESPACE_DPEC_CONSULTA = "http://www.portalfiscal.inf.br/nfe/wsdl/SCEConsultaRFB";

    public static final String NAMESPACE_DPEC_RECEPCAO = "http://www.portalfiscal.inf.br/nfe/wsdl/SCERecepcaoRFB";

    public static final String SERVER_VERSION = "1.0";

    public static final String UF_SCAN = "SCAN";

    public static final String WSDD_CLIENT_CONFIG = "client-config.wsdd";

    /**
     * Same URI as NAMESPACE, but as a plain String for code that needs text rather than a jdom
     * Namespace.
     */
    public static final String cENDERPORTAL = "http://www.portalfiscal.inf.br/nfe";

    public static final int NUMERO_TENTATIVAS_RET_LOTE = 10;

    /**
     * Evaluates at compile time to the int 500000.
     */
    public static final int TAMANHO_MAXIMO_PERMITIDO_SEFAZ = 500 * 1000;

    public static final String CHAR_SET = "UTF-8";

    public static final String NFSE_DEFAULT_VERSAO = "1.00";

    public static final String DPEC_DEFAULT_VERSAO = "1.00";

    public static final String MDE_DEFAULT_VERSAO = "1.01";

    public static final String EVENTO_NFE_DEFAULT_VERSAO = "1.00";

    public static final String NFE_DEFAULT_VERSAO_2 = "2.00";

    public static final String NFE_DEFAULT_VERSAO_3 = "3.00";

    public static final String NFE_DEFAULT_VERSAO_4 = "4.00";

    public static final String TIPO_DOCUMENTO_NFCE = "nfce";

    public static final String TIPO_DOCUMENTO_NFE = "nfe";

    public static final String TIPO_DOCUMENTO_CTE = "cte";

    public static final String TIPO_DOCUMENTO_CTE_OS = "cteos";

    public static final String TIPO_DOCUMENTO_MDFE = "mdfe";

    public static final String TIPO_DOCUMENTO_TODOS = "all";

    public static final String VERSAO_URL = "versao.url";

    public static final String HTTP_CHUNKED_DESLIGADO = "http_chunked_desligado";

    public static final String CTE_DEFAULT_VERSAO = "2.00";

    public static final String MDFE_DEFAULT_VERSAO = "1.00";

    public static final String PARAMETRO_DADOS_NDD = "xmlDadosNdd";

    public static final String NOME_PROVEDOR_NDD = "ndd";

    public static final int MUNICIPIO_PROVEDOR_NDD = 90001;

    /**
     * Has no modifiers, yet as an interface field it is still implicitly public, static and final
     * like the rest.
     */
    String TIPO_DOCUMENTO_MDE = "mde";

    public static final String MDE_DEFAULT_VERSAO_2 = "2.00";

    public static final String DFE_CTE_DEFAULT_VERSAO = "1.00";
    
    public static final String OPCAO_ENVIO = "opcao.envio";
}
