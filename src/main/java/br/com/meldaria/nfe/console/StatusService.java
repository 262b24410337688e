/*
 * Answers a console request for the NF-e service status. It reads the status element's attributes,
 * maps the version code to a layout version and builds a consStatServ XML query. In standalone
 * mode the query goes over a local socket to the running server; otherwise it goes straight to
 * SanNFe in the same process. The text reply becomes a retStatus element with an error flag, a
 * cStat-xMotivo message and the full reply as CDATA, added to the response body. getDados
 * separately fills the body with certificate CNPJs and the states that have web services
 * configured.
 */
package br.com.meldaria.nfe.console;

import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.SanNFe;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.CertificationRegister;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;
import br.com.meldaria.ws.ServiceContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.Socket;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class StatusService {

	public void execute(ServiceContext ctx) throws Exception {

		Element statusElem = ctx.getRequestBody().getChild("status");
		String uf = statusElem.getAttributeValue("estado");
		String cnpj = statusElem.getAttributeValue("cnpj");
		String tipoAmbiente = statusElem.getAttributeValue("tipoAmbiente");
		String scan = statusElem.getAttributeValue("scan");
		String versaoNFe = statusElem.getAttributeValue("versaoNFe");

		// Throws when no version is given; "1", "2" and "3" pass this substring test against the
		// literal.
		if (versaoNFe == null || "1-2-3".indexOf(versaoNFe) < 0) {
			throw new Exception(
					"Erro interno: Versão da NFe não informada ou inválida.");
		}

		// Maps the console's version code to the layout version: "1" gives "2.00", "2" gives
		// "3.10", and "3" or any other value that passed the check gives "4.00".
		if ("1".equals(versaoNFe)) {
			versaoNFe = "2.00";
		} else if ("2".equals(versaoNFe)) {
			versaoNFe = "3.10";
		} else {
			// a partir da versão 4
			versaoNFe = "4.00";
		}

        //
		// Dados do WebService e schema
		//
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager
				.getInstance();
		// The schema entry supplies the versao attribute written on the root element below.
		SchemaInfo schemaInfoConsStatus = nfeWebServiceManager.getSchema(
				versaoNFe, "consStatServ");

		
        //
		// XML de consulta
		//
		StringBuilder builder = new StringBuilder();
		builder.append(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		    	    "<consStatServ " +
					"xmlns=\"http://www.portalfiscal.inf.br/nfe\" ")
					.append("versao=\"").append(schemaInfoConsStatus.getVersao()).append("\">");
		// tpAmb is escaped because it comes straight from the request attribute; e.g. a value
		// containing '<' becomes '&lt;', so the query stays well formed.
		builder.append("<tpAmb>")
			   .append(escapeXml(tipoAmbiente))
			   .append("</tpAmb>");

		// The state abbreviation must resolve to its numeric code for cUF; an unknown one aborts
		// before any connection is opened.
		String codUf = Estado.getCodigoEstado(uf);
		if (codUf == null) {
			throw new Exception("Não foi possível encontrar o código da UF: "
					+ uf);
		}

		// A missing scan attribute becomes an empty option, so neither the command line nor the
		// parameter map carries null for it.
		String opcaoEnvio = scan != null ? scan : "";

		// Declared outside the try so the finally block can close it whichever step fails.
		Socket socket = null;
		try {
			Element retStatus = new Element("retStatus");

			// cUF and xServ close the query; the XML is complete only after this step, before
			// either sending path reads builder.
			builder.append("<cUF>").append(codUf).append("</cUF>");
			builder.append(
					"<xServ>STATUS</xServ>")
					.append("</consStatServ>");

			StringBuilder buildRet = new StringBuilder();

			// In standalone mode the request goes through a local socket to the server's command
			// port; otherwise SanNFe is called in the same process.
			if (SanNFe.getInstance().getSanNFeMode() == SanNFe.SanNFeMode.STANDALONE) {
				// These values are joined into a key=value;... line with '@' before the XML, so
				// ';', '@', '=' or a line break in them would break that framing and are rejected.
				validaParametroComando("cnpj", cnpj);
				validaParametroComando("tipoAmbiente", tipoAmbiente);
				validaParametroComando("opcaoEnvio", opcaoEnvio);
				socket = new Socket("localhost", ServerConfig.getInstance()
						.getPort());
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream()));
				// Command format: name, colon, semicolon-separated parameters, '@', then the XML,
				// all on one line ended by newLine so the server can read it as a single line.
				writer.write("nfeStatusServicoNF:uf=" + uf + ";cnpj=" + cnpj
						+ ";tipoAmbiente=" + tipoAmbiente + ";opcaoEnvio="
						+ opcaoEnvio.toString() + ";versao=" + versaoNFe + "@"
						+ builder.toString());
				writer.newLine();
				// Flushes before reading; otherwise the command may stay buffered while this side
				// waits for a reply.
				writer.flush();

				// The server writes its answer in the platform charset, so it is read back in it.
				InputStreamReader input = new InputStreamReader(socket.getInputStream());
				int b = 0;
				// Reads until end of stream, so the server must close its side after answering or
				// this loop blocks.
				while (((b = input.read()) != -1)) {
					buildRet.append((char) b);
				}
			} else {
				// The same five parameters as the socket command, passed as a map to the
				// in-process call.
				Map<String, String> param = new HashMap<String, String>();
				param.put("uf", uf);
				param.put("cnpj", cnpj);
				param.put("tipoAmbiente", tipoAmbiente);
				param.put("opcaoEnvio", opcaoEnvio.toString());
				param.put("versao", versaoNFe);

				// The query string is parsed back into a JDOM document because nfeStatusServicoNF
				// takes a Document.
				InputStream input = new ByteArrayInputStream(builder.toString()
						.getBytes());
				SAXBuilder sax = new SAXBuilder();
				Document docXml = sax.build(input);

				NFeServiceReturn nfeServiceReturn = SanNFe.getInstance().nfeStatusServicoNF(
						docXml, param);
				Element retElem = nfeServiceReturn.getElement();
				// The returned element is turned into text so both paths feed the same parsing
				// below.
				buildRet = CommandUtil.elementToStringBuilder(retElem);
			}

			String log = null;

			// A reply starting with "erro=" marks a failure; only its first _CRLF_ marker is
			// turned into a line break for display.
			if (buildRet.indexOf("erro=") == 0) {
				log = buildRet.toString().replaceFirst("_CRLF_", "<br/>");
				retStatus.setAttribute("statusErro", "1");// indica erro
			} else {
				// as quebras de linha só são trocadas depois de extrair
				// as informações do status, no texto exibido ao usuário
				int cStat = Integer.parseInt(extraiCodigoStatus(
						"retConsStatServ.cStat", buildRet));
				// Above, cStat is read from a line such as "retConsStatServ.cStat=107" and parsed
				// as an int, so a non-numeric value throws NumberFormatException; xMotivo is read
				// the same way.
				String motivo = extraiCodigoStatus("retConsStatServ.xMotivo",
						buildRet);
				log = buildRet.toString().replaceAll("\n", "<br/>");

				retStatus.setAttribute("statusErro", "0");// indica sucesso
				// msg joins code and reason, e.g. cStat 107 with motivo "Servico em Operacao"
				// gives "107-Servico em Operacao".
				retStatus.setAttribute("msg", cStat + "-" + motivo);
			}

			// The whole reply goes into CDATA, so the <br/> tags inserted above are not parsed as
			// markup.
			CDATA logCData = new CDATA(log);
			retStatus.addContent(logCData);
			ctx.getBodyElement().addContent(retStatus);
		} finally {
			// Only the standalone path opens a socket; close failures are swallowed so they do not
			// hide the result or an earlier exception.
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Escapes the five XML special characters, e.g. "a&b" becomes "a&amp;b"; null returns null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static void validaParametroComando(String nome, String valor)
			throws Exception {
		// A null value passes; otherwise any of ';', '@', '=', CR or LF raises an exception naming
		// the parameter.
		if (valor != null
				&& (valor.indexOf(';') >= 0 || valor.indexOf('@') >= 0
						|| valor.indexOf('=') >= 0 || valor.indexOf('\r') >= 0
						|| valor.indexOf('\n') >= 0)) {
			throw new Exception("Valor inválido para o parâmetro " + nome + ".");
		}
	}

	/**
	 * Scans the reply line by line and returns the text between the first and second '=' of the
	 * first line containing token. A matching line with no value after '=' throws, and so does a
	 * reply with no matching line.
	 */
	private String extraiCodigoStatus(String token, StringBuilder buildRet)
			throws Exception {
		BufferedReader reader = new BufferedReader(new StringReader(
				buildRet.toString()));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.indexOf(token) >= 0) {
				String[] s = line.split("=");
				if (s.length >= 2)
					return s[1];
				else
					throw new Exception("Retorno inválido do serviço: " + line);
			}
		}
		throw new Exception("Retorno do status do serviço inválido.");
	}

	/**
	 * Builds the form data for the status screen: certificate CNPJs with their state, and the
	 * states that have web services configured.
	 */
	public void getDados(ServiceContext ctx) throws Exception {

		Element statusElem = new Element("status");

		// adiciona certificados
		Collection<Element> certificados = CertificationRegister.getInstance()
				.carregarCertificadosElement();

		// certificados

		Element cnpjsElem = new Element("cnpjs");
		
		for (Element element : certificados) {
			Element cnpjElem = new Element("cnpj");
			String cnpjCpf = element.getAttributeValue("cnpj");
			// Entries whose cnpj attribute is absent or shorter than 11 characters are left out of
			// the list.
			if (cnpjCpf != null && cnpjCpf.length() >= 11) {
				cnpjElem.setAttribute("cnpj", cnpjCpf);
				cnpjElem.setAttribute("estado", element
								.getAttributeValue("estado"));
				cnpjsElem.addContent(cnpjElem);
			}
		}

		statusElem.addContent(cnpjsElem);

		// estados

		Element estadosElem = new Element("estados");
		Map<String, Estado> estados = Estado.getEstadosAsMap();
		// Only states listed by the web service manager and also known to Estado are offered;
		// unknown abbreviations are skipped.
		for (Iterator iterator = NFeWebServiceManager.getInstance()
				.getWebServicePorEstado().iterator(); iterator.hasNext();) {
			String uf = (String) iterator.next();
			Estado estado = estados.get(uf);
			if (estado != null) {

				Element estadoElem = new Element("estado");
				estadoElem.setAttribute("sigla", estado.sigla);
				estadoElem.setAttribute("descricao", estado.descricao);

				estadosElem.addContent(estadoElem);
			}
		}
		statusElem.addContent(estadosElem);

		// add no retorno
		ctx.getBodyElement().addContent(statusElem);
	}
}
