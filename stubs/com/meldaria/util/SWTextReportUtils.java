// Stand-in for the maker's utility library: formatting helpers that text print models call
// through the functions of SWTextReportUtils.js.
package com.meldaria.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SWTextReportUtils {

	private static final Locale PT_BR = new Locale("pt", "BR");

	/** Number with a DecimalFormat pattern in Brazilian style: 1234.5 and "#,##0.00" give "1.234,50". */
	public String formatarNumero(Object valor, String padrao) {
		return valor == null ? "" : new DecimalFormat(padrao, new DecimalFormatSymbols(PT_BR)).format(valor);
	}

	/** Date with a SimpleDateFormat pattern, e.g. "dd/MM/yyyy". */
	public String formatarData(Object valor, String padrao) {
		return valor == null ? "" : new SimpleDateFormat(padrao, PT_BR).format(valor);
	}

	/** Text filled on the left with car up to tamanho characters, or cut to them. */
	public String lpad(Object valor, int tamanho, String car) {
		StringBuilder s = new StringBuilder(valor == null ? "" : valor.toString());
		while (s.length() < tamanho) {
			s.insert(0, car);
		}
		return s.substring(0, tamanho);
	}

	/** Text filled on the right with car up to tamanho characters, or cut to them. */
	public String rpad(Object valor, int tamanho, String car) {
		StringBuilder s = new StringBuilder(valor == null ? "" : valor.toString());
		while (s.length() < tamanho) {
			s.append(car);
		}
		return s.substring(0, tamanho);
	}
}
