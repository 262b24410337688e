package br.com.meldaria.nfe;

import java.net.URL;

/**
 * Subclasses perform one service call. WebServiceExecutor repeats the call while verifyStatus
 * returns false.
 */
public abstract class WebServiceInvoker {
	/**
	 * Executa chamada ws.
	 *
	 * @param urlWs - URL do web service
	 * @param xmlCab - Cabecalho da requisicao
	 * @param xml - Requisicao a ser chamada no WS
	 * @return Retorno do web service
	 * 
	 * @throws Exception - Podera falhar.
	 */
	public abstract String execute(URL urlWs, String xmlCab, String xml) throws Exception;
	
	/**
	 * Verifica o status do retorno do servico; quando falso, uma nova tentativa e feita.
	 */
	public boolean verifyStatus(String xml) throws Exception {
	    // Accepts every response, so by default a completed call is never repeated.
	    return true;
	}
	
	/**
	 * @deprecated Sem uso.
	 * @return Valor dado em milisegundos.
	 */
	@Deprecated
	public int getExtraSleepTimeInMs() { return 0; }
}
