/*
 * Checks the server's handling of the company parameters, its response cache and its flattening of
 * XML replies, all through ServidorTeste.enviar. The parameter and schema checks send
 * nfeStatusServicoNF once per case, each with the valid EMPRESA string changed in a single place,
 * and expect a message under the "erro" key. The cache check makes three calls in a fixed order
 * and compares their dhRecbto values. The last test calls CommandUtil.buildRetornoCommand directly
 * on a small document.
 */
package br.com.meldaria.nfe.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.nfe.ServidorTeste;
import br.com.meldaria.nfe.util.CommandUtil;

import java.util.Map;

import org.junit.Test;

/** The rules the NF-e family commands rest on, through the server's socket. */
public class SanNFeRegrasTest {

	/**
	 * Every error case is built from this string by String.replace, so it must keep the exact
	 * substrings "cnpj=", "tipoAmbiente=2" and "opcaoEnvio=1"; otherwise those replacements change
	 * nothing and the test sends valid parameters.
	 */
	private static final String EMPRESA = "uf=RS;cnpj=" + ServidorTeste.CNPJ + ";tipoAmbiente=2;opcaoEnvio=1;versao=4.00";

	/**
	 * Fails the test, showing the parameters and the whole reply, unless the reply has an "erro"
	 * key, and returns that message so callers can match its start.
	 */
	private static String erro(String parametros, String xml) throws Exception {
		Map<String, String> r = ServidorTeste.enviar("nfeStatusServicoNF", parametros, xml);
		assertTrue(parametros + " -> " + r, r.containsKey("erro"));
		return r.get("erro");
	}

	@Test
	public void dadosDaEmpresaFaltandoOuForaDaListaVoltamErro() throws Exception {
		String x = NFeConsultasTest.status("43", "4.00");
		// Renaming the key to "x=" leaves the value in place but removes the cnpj parameter.
		assertTrue(erro(EMPRESA.replace("cnpj=", "x="), x).startsWith("O CNPJ/CPF deve ser informad"));
		assertTrue(erro(EMPRESA.replace("tipoAmbiente=2", ""), x).startsWith("Tipo de ambiente deve ser informado"));
		assertTrue(erro(EMPRESA.replace("tipoAmbiente=2", "tipoAmbiente=3"), x).startsWith("Tipo de ambiente inválido: 3"));
		assertTrue(erro(EMPRESA.replace("opcaoEnvio=1", ""), x).contains("informar o parâmetro: 'opcaoEnvio'"));
		assertTrue(erro(EMPRESA.replace("opcaoEnvio=1", "opcaoEnvio=2"), x).startsWith("Parâmetro 'opcaoEnvio' com conteudo inválido: 2"));
		assertTrue(erro(EMPRESA + ";tipo=xyz", x).startsWith("Conteudo 'xyz' para o parâmetro 'tipo' é inválido"));
		// Dropping xServ makes the body break the schema, so the message starts with the
		// validator's "cvc-complex-type" code.
		assertTrue(erro(EMPRESA, x.replace("<xServ>STATUS</xServ>", "")).startsWith("cvc-complex-type"));
	}

	@Test
	public void respostaEmCacheNaoVaiAoServico() throws Exception {
		String x = NFeConsultasTest.status("43", "4.00").replace("<xServ>", " <xServ>");
		String cache = EMPRESA + ";tempoRespostaEmCache=60000";
		String primeira = ServidorTeste.enviar("nfeStatusServicoNF", cache, x).get("retConsStatServ.dhRecbto");
		// without the parameter the call goes out; the flow valve spaces it a second after the first
		String semCache = ServidorTeste.enviar("nfeStatusServicoNF", EMPRESA, x).get("retConsStatServ.dhRecbto");
		assertNotEquals(primeira, semCache);
		// Repeating the first cached request gives the same dhRecbto as the first call, while the
		// uncached call in between got a different one.
		assertEquals(primeira, ServidorTeste.enviar("nfeStatusServicoNF", cache, x).get("retConsStatServ.dhRecbto"));
	}

	@Test
	public void formatoCaminhoIgualValor() throws Exception {
		// Worked example: the namespace is dropped, the attribute versao becomes "r.versao",
		// nested elements join with dots ("r.b.c"), attributes follow their element's path
		// ("r.b.c.id"), the newline inside c's text is removed, and each pair ends with "\n".
		assertEquals("r.versao=1\nr.a=1\nr.b.c=doislinhas\nr.b.c.id=k\nr.b.d.v=2\n", CommandUtil.buildRetornoCommand(
				"<r xmlns=\"urn:x\" versao=\"1\"><a>1</a><b><c id=\"k\">dois\nlinhas</c><d v=\"2\"/></b></r>").toString());
	}
}
