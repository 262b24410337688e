/*
 * V3 uses this class for "nfeRetRecepcao" in PR. It keeps the identifiers of
 * nfeRetRecepcao3Executor but names the return element "nfeRetAutorizacaoResult".
 */
package br.com.meldaria.nfe.command.v3.executors;

public class NfeRetRecepcaoNF3PrExecutor 
extends nfeRetRecepcao3Executor {
	public NfeRetRecepcaoNF3PrExecutor() throws Exception {
		super();
	}
	@Override
	public String getXmlElementRetName(){
		return "nfeRetAutorizacaoResult";
	}
}
