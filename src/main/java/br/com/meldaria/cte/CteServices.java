/*
 * Contract for a facade with one method per CT-e operation. Each method takes a JDOM Document and
 * a string parameter map, returns an NFeServiceReturn, and may throw any Exception.
 */
package br.com.meldaria.cte;

import br.com.meldaria.nfe.NFeServiceReturn;

import java.util.Map;

import org.jdom.Document;

public interface CteServices {

	public NFeServiceReturn cteRecepcaoLote(Document doc, Map<String, String> param) throws Exception;
	
	public NFeServiceReturn cteRetRecepcao(Document doc, Map<String, String> param) throws Exception;
	
	public NFeServiceReturn cteInutilizacaoCT(Document doc, Map<String, String> param) throws Exception;
	
	public NFeServiceReturn cteConsultaCT(Document doc, Map<String, String> param) throws Exception;
	
	public NFeServiceReturn cteStatusServicoCT(Document doc, Map<String, String> param) throws Exception;
	
	/**
	 * Unlike its neighbours, this method name has no cte prefix.
	 */
	public NFeServiceReturn consultaCadastro(Document doc, Map<String, String> param) throws Exception;	
	
	public NFeServiceReturn cteRecepcaoEvento(Document doc, Map<String, String> param) throws Exception;

    /**
     * Signing and validation use the same signature as the remote calls, so they also take a
     * Document and a parameter map and yield an NFeServiceReturn.
     */
    public NFeServiceReturn cteAssinarXml(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn cteAssinarXmlEvento(Document doc, Map<String, String> param) throws Exception;
    
    public NFeServiceReturn cteValidarXmlEnvio(Document doc, Map<String, String> param) throws Exception;
    
    public NFeServiceReturn validarCTe(Document doc, Map<String, String> param) throws Exception;

    public NFeServiceReturn cteValidarXmlEvento(Document doc, Map<String, String> param) throws Exception;
    
	public NFeServiceReturn cteRecepcaoOS(Document doc, Map<String, String> param) throws Exception;
	
	public NFeServiceReturn cteRecepcaoLoteSincrono(Document doc, Map<String, String> param) throws Exception;
	
	/**
	 * The matching CteService entry, CTE_QRCODE, has the operation name cteMontarQRCode and no
	 * SOAP endpoint data.
	 */
	public NFeServiceReturn montarQRCodeCTe(Document doc, Map<String, String> param) throws Exception;

}
