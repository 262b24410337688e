/*
 * Catalogue of CT-e operations, each holding a service name, SOAP operation name, schema name,
 * WSDL namespace, SOAP action URI and result element name. Commands read these through the
 * getters: getSchema picks the XSD used for validation, and getName is the key for both the state
 * endpoint lookup and the executor factory. Entries used only locally, such as signing, validation
 * and QR code building, carry null or empty values in the SOAP-related slots, so callers must not
 * assume those slots are set.
 */
package br.com.meldaria.cte;

public enum CteService {

	CTE_RECEPCAO_LOTE("CteRecepcao", "cteRetRecepcao", "enviCTe", "http://www.portalfiscal.inf.br/cte/wsdl/CteRecepcao", "http://www.portalfiscal.inf.br/cte/wsdl/CteRecepcao/cteRecepcaoLote", "cteRecepcaoLoteResult"),

	CTE_RET_RECEPCAO("CteRetRecepcao", "cteRetRecepcao", "consReciCTe", "http://www.portalfiscal.inf.br/cte/wsdl/CteRetRecepcao", "http://www.portalfiscal.inf.br/cte/wsdl/CteRetRecepcao/cteRetRecepcao", "cteRetRecepcaoResult"),

    CTE_INUTILIZACAO_CT("CteInutilizacao", "cteInutilizacaoCT", "inutCTe", "http://www.portalfiscal.inf.br/cte/wsdl/CteInutilizacao", "http://www.portalfiscal.inf.br/cte/wsdl/CteInutilizacao/cteInutilizacaoCT", "cteInutilizacaoCTResult"),
    
    CTE_CONSULTA_CT("CteConsultaProtocolo", "cteConsultaCT", "consSitCTe", "http://www.portalfiscal.inf.br/cte/wsdl/CteConsulta", "http://www.portalfiscal.inf.br/cte/wsdl/CteConsulta/cteConsultaCT", "cteConsultaCTResult"),
    
    CTE_STATUS_SERVICO_CT("CteStatusServico", "cteStatusServicoCT", "consStatServCTe", "http://www.portalfiscal.inf.br/cte/wsdl/CteStatusServico", "http://www.portalfiscal.inf.br/cte/wsdl/CteStatusServico/cteStatusServicoCT", "cteStatusServicoCTResult"),

    CTE_RECEPCAO_EVENTO("CteRecepcaoEvento", "cteRecepcaoEvento", "eventoCTe", "http://www.portalfiscal.inf.br/cte/wsdl/CteRecepcaoEvento", "http://www.portalfiscal.inf.br/cte/wsdl/CteRecepcaoEvento/cteRecepcaoEvento", "cteRecepcaoEventoResult"),
    
    /**
     * This entry has a schema, but its namespace, SOAP action and result element are empty
     * strings.
     */
    CTE_CONSULTA_CADASTRO("CteConsultaCadastro", "cteConsultaCadastro", "consultaCadastro2", "", "", ""),

    /**
     * Every slot except the service name is empty.
     */
    CTE_VALIDAR_XML_ENVIO("CteValidarXmlEnvio", "", "", "", "", ""),

    /**
     * In local-only entries the second slot holds an element name such as enviCTe or eventoCTe,
     * and the other four slots are null, so getSchema returns null for them.
     */
    CTE_VALIDAR_CTE("ValidarCTe", "enviCTe", null, null, null, null),

    CTE_ASSINAR_XML("CteAssinarXml", "enviCTe", null, null, null, null),

    CTE_ASSINAR_XML_EVENTO("CteAssinarXmlEvento", "eventoCTe", null, null, null, null),
    
    CTE_VALIDAR_XML_EVENTO("CteValidarXmlEvento", "eventoCTe", null, null, null, null),

    CTE_RECEPCAO_OS("CteRecepcaoOS", "cteRecepcaoOS", "cteOS", "http://www.portalfiscal.inf.br/cte/wsdl/CteRecepcaoOS", "http://www.portalfiscal.inf.br/cte/wsdl/CteRecepcaoOS/cteRecepcaoOS", "cteRecepcaoOSResult"),
    
    CTE_RECEPCAO_LOTE_SINCRONO("CteRecepcaoSinc", "cteRecepcaoSinc", "cte", "http://www.portalfiscal.inf.br/cte/wsdl/CteRecepcaoSinc", "http://www.portalfiscal.inf.br/cte/wsdl/CteRecepcaoSinc/cteRecepcaoSinc", "cteRecepcaoSincResult"),

    /**
     * Uses the schema "cte", like the synchronous reception entry, but has no namespace, SOAP
     * action or result element.
     */
    CTE_QRCODE("QRCode", "cteMontarQRCode", "cte", null, null, null)
	;

	/**
	 * This is not Enum.name(): getName returns this field, so CTE_CONSULTA_CT yields
	 * "CteConsultaProtocolo", not "CTE_CONSULTA_CT".
	 */
	private String name;
	private String operationName;
	private String schema;
	private String namespace;
	private String soapActionURI;
	private String xmlElementRetName;

	private CteService(String name, String operationName, String schema, String namespace, String soapActionURI,
			String xmlElementRetName) {
		this.name = name;
		this.operationName = operationName;
		this.schema = schema;
		this.namespace = namespace;
		this.soapActionURI = soapActionURI;
		this.xmlElementRetName = xmlElementRetName;
	}

	public String getName() {
		return name;
	}

	public String getOperationName() {
		return operationName;
	}

	public String getSchema() {
		return schema;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getSoapActionURI() {
		return soapActionURI;
	}

	public String getXmlElementRetName() {
		return xmlElementRetName;
	}

}
