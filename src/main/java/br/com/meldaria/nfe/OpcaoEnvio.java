package br.com.meldaria.nfe;

/**
 * Use getCodigo, not ordinal(). Declaration order does not follow the codes, NAO_INFORMADO sits
 * between SVC_RS and SVC_SP, and no value has code 2.
 */
public enum OpcaoEnvio {

	SEFAZ(1) ,
	SCAN(3),//Sistema de Contingência do Ambiente Nacional - SCAN
	DPEC(4),//Depósito Provisório de Documentos Fiscais Eletrônicos. Funciona comprovando o envio do XML ao SCAN (Sistema de Contingência do Ambiente Nacional) via WebService específico;
	FS_DA(5),//Formulário de Segurança para impressão do Documento Auxiliar da Nota Fiscal Eletrônica
	SVC_AN(6),//O Sefaz Virtual de contingência - Receberá somente as autorizadas do SVC_RS. Consiste numa versão reduzida de serviços para contingência da NF-e, dado o seu alto nível de complexidade.
	SVC_RS(7),// Sefaz Virtual de contingência - Recebe as notas de outros estados para emissão normal. Consiste numa versão reduzida de serviços para contingência da NF-e, dado o seu alto nível de complexidade.
	NAO_INFORMADO(-1),//Opção não informada pelo usuario, deixa por conta da classe SanNFe decidir a melhor opção para ser usada.
	SVC_SP(8), //SVC
	OFFLINE_NFCE(9), //NFCe OFFLINE O estado do Rio Grande do Sul entra em SCAN apenas para emissão de NFC-e offline. (tpEmis igual a 9)
	/**
	 * AN and EPEC_SP use 998 and 997, outside the 1–9 range of the other codes.
	 */
	AN(998), //Ambiente Nacional 
	
	EPEC_SP(997); //Evento Prévio de Emissão de NF-e
	
	private int codigo;
	
	private OpcaoEnvio(int codigo) {
		this.codigo = codigo;	
	}
	
	public int getCodigo() {
		return codigo;
	}
}
