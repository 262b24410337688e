/*
 * Reports the validity period of the certificate loaded for the company's CNPJ as two lines,
 * validadeIni and validadeFim, formatted as day/month/year hour:minute.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;

import java.text.SimpleDateFormat;
import java.util.Map;

public class CertificadoInfo implements Command {
	/**
	 * Shared across threads; SimpleDateFormat is not thread-safe, so every use sits inside
	 * synchronized(sf).
	 */
	private static SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		String cnpj = empresaInfo.getCnpj();
		// A missing CNPJ fails before any certificate is loaded.
		if (cnpj == null) {
			throw new Exception("Parâmetro CNPJ não informado.");
		}
		
		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(cnpj);
		StringBuilder buf = new StringBuilder();
		synchronized (sf) {
			buf.append("validadeIni=").append(sf.format(assinadorNFe.getX509Certificate().getNotBefore())).append('\n');
			buf.append("validadeFim=").append(sf.format(assinadorNFe.getX509Certificate().getNotAfter())).append('\n');
		}
		
		NFeServiceReturn ret = new NFeServiceReturn();
		ret.appendMgeFormatList(buf.toString());
		return ret;
	}
}
