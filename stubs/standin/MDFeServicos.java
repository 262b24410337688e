// Local stand-in for the SEFAZ MDF-e web services of the national environment (AN): the CT-e services' lots, receipts,
// consultation and events under MDF-e names, plus the query of the MDF-e not yet closed.
package standin;

import static standin.SefazStandIn.tag;
import static standin.SefazStandIn.txt;

import java.util.Map;

import standin.SefazStandIn.Pedido;

class MDFeServicos extends CTeServicos {

	MDFeServicos() {
		// 110111 cancels, 110112 closes, 110114 includes a driver
		super("mdfe", "MDF-e", "MDFe", "infMDFe", "110111", "110112", "110114");
	}

	/** The authorized MDF-e of the CNPJ that were neither closed nor cancelled. */
	String naoEncerrados(Pedido p) {
		String cnpj = txt(p.raiz, "CNPJ");
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, Doc> e : base(p).docs.entrySet()) {
			if (e.getKey().substring(6, 20).equals(cnpj) && !e.getValue().cancelado && !e.getValue().encerrado) {
				s.append("<infMDFe>" + tag("chMDFe", e.getKey()) + tag("nProt", e.getValue().nProt) + "</infMDFe>");
			}
		}
		String c = !p.tpAmb.equals(txt(p.raiz, "tpAmb")) ? stat("252") : s.length() > 0
				? tag("cStat", "111") + tag("xMotivo", "Consulta não encerrados localizou MDF-e nessa situação")
				: tag("cStat", "112") + tag("xMotivo", "Consulta não encerrados não localizou MDF-e nessa situação");
		return doc("retConsMDFeNaoEnc", p.versao(), amb(p) + c + tag("cUF", p.cUF) + (c.contains(">111<") ? s : ""));
	}
}
