/*
 * Turns a base64 text-report model into rendered text for each note number listed in a request XML
 * and returns the results to the caller. execute checks the three login parameters and opens one
 * database connection, then confirms the key against TSIPAR before any rendering. traduzirNotas
 * decodes the model and calls traduzirNota once per note. traduzirNota builds a fresh model and
 * gives it variables, TSIPAR parameters and helper JavaScript, with all model SQL run on that
 * connection. buildRetornoMGE packs the texts as one line per note, and the connection is closed
 * whatever the outcome.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.util.DBUtil;
import br.com.meldaria.skw.environment.DataSource;

import com.meldaria.util.JdbcUtils;
import com.meldaria.util.SWTextReportUtils;
import com.meldaria.util.StringUtils;
import com.meldaria.util.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.axis.encoding.Base64;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.textreport.core.DefaultSQLType;
import org.textreport.core.ExecutionContext;
import org.textreport.core.SQLType;
import org.textreport.core.SQLTypeFactory;
import org.textreport.core.TextModel;

public class TradutorModeloTXT implements NFeCommand {

	private static Logger log = Logger.getLogger(TradutorModeloTXT.class.getName());

	/**
	 * The values of these constants are used both as the TSIPAR column that getParameter selects
	 * and as the switch for how that column is read.
	 */
	private static final String TEXTO = "TEXTO";
	/** Tipo inteiro do TSIPAR. */
	private static final String INTEIRO = "INTEIRO";
	/** Tipo l\u00f3gico do TSIPAR. */
	private static final String LOGICO = "LOGICO";

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		// The three parameters are the login proof; they are checked for emptiness before any
		// numeric parsing or database access.
		String chaveChecagem = param.get("chave");
		String inteiroStr = param.get("inteiro");
		String codUsuStr = param.get("codusu");

		if (StringUtils.getEmptyAsNull(chaveChecagem) == null) {
			throw new Exception("Erro interno: Parametro de login 'chave' n\u00e3o encontrado ou vazio.");
		}
		if (StringUtils.getEmptyAsNull(inteiroStr) == null) {
			throw new Exception("Erro interno: Parametro de login 'inteiro' n\u00e3o encontrado ou vazio.");
		}
		if (StringUtils.getEmptyAsNull(codUsuStr) == null) {
			throw new Exception("Erro interno: Parametro de login 'codusu' n\u00e3o encontrado ou vazio.");
		}

		// new BigDecimal throws NumberFormatException for non-numeric text, so a value like "12a"
		// fails here rather than in the query.
		BigDecimal codUsu = new BigDecimal(StringUtils.getEmptyAsNull(codUsuStr));
		BigDecimal inteiro = new BigDecimal(StringUtils.getEmptyAsNull(inteiroStr));

		Connection connection = null;
		NFeServiceReturn nfeServiceReturn = null;
		try {
			DataSource ds = DBUtil.buildDataSourceFromConfig();
			connection = DBUtil.getDBConnection(ds);
			// The key check runs before the XML is read, so a wrong key stops the call without
			// rendering anything; the key is trimmed but codusu and inteiro are not.
			verificaChaveAcesso(connection, codUsu, chaveChecagem.trim(), inteiro);
			log.debug(xml);
			Map<BigDecimal, String> notasTraduzidas = traduzirNotas(empresaInfo, connection, codUsu, xml);
			nfeServiceReturn = new NFeServiceReturn(buildRetornoMGE(notasTraduzidas));
		} finally {
			// Runs on both success and failure; when an exception escapes, the null
			// nfeServiceReturn is never returned.
			JdbcUtils.closeConnection(connection);
		}
		return nfeServiceReturn;
	}

	private Map<BigDecimal, String> traduzirNotas(EmpresaInfo empresaInfo, final Connection connection, BigDecimal codUsu, String xml) throws Exception {
		log.info("iniciando tradu\u00e7\u00e3o de notas");
		Element impressaoTxtElem = null;
		try {
			impressaoTxtElem = XMLUtils.buildDocumentFromString(xml).getRootElement();
		} catch (Exception ex) {
			// Parse failures are rethrown with the parser message appended, so the caller sees the
			// cause.
			throw new Exception("Erro interno: XML de requisi\u00e7\u00e3o inv\u00e1lido.\n" + ex.getMessage());
		}

		// Only direct children named "nota" of the root count; nested ones are ignored.
		List<Element> notasElem = impressaoTxtElem.getChildren("nota");
		if (notasElem == null || notasElem.isEmpty()) {
			throw new Exception("Erro interno: Elemento 'nota' n\u00e3o encontrado ou vazio.");
		}

		String modeloTxtBase64 = XMLUtils.getContentChildAsString(impressaoTxtElem, "modelo");
		if (modeloTxtBase64 == null || StringUtils.isEmpty(modeloTxtBase64)) {
			throw new Exception("Erro interno: Elemento 'modelo' n\u00e3o encontrado ou vazio.");
		}

		byte[] b = Base64.decode(modeloTxtBase64);
		if (b == null) {
			throw new Exception("Erro interno: N\u00e3o foi possivel decodificar o modelo em base64.");
		}
		// ISO-8859-1 maps each byte to exactly one char, so traduzirNota can turn the text back
		// into the same bytes.
		String modeloTxt = new String(b, "ISO-8859-1");

		// With a HashMap, a repeated note number keeps only the last rendering, and the order of
		// the returned lines is not fixed.
		Map<BigDecimal, String> result = new HashMap<BigDecimal, String>();
		for (Element notaElem : notasElem) {
			// The text content of each nota element must be the note number; a missing or
			// non-numeric value throws and stops the whole batch.
			BigDecimal nuNota = XMLUtils.getRequiredContentAsBigDecimal(notaElem);
			result.put(nuNota, traduzirNota(empresaInfo, connection, codUsu, modeloTxt, nuNota));
		}

		return result;
	}

	private String traduzirNota(EmpresaInfo empresaInfo, final Connection connection, BigDecimal codUsu, String modeloTxt, BigDecimal nuNota) throws Exception {
		// A new model is built for each note so that variables and state from one run do not carry
		// into the next.
		TextModel m = TextModel.build(new ByteArrayInputStream(modeloTxt.getBytes("ISO-8859-1")));
		ExecutionContext executionContext = m.getExecutionContext();

		// Every SQL statement the model issues is bound to the connection opened in execute, so it
		// sees the same database the key was checked against.
		executionContext.setSqlTypeFactory(new SQLTypeFactory() {
			@Override
			public SQLType build(String sql) {
				SQLType xsql = new DefaultSQLType(connection);
				xsql.setSql(sql);
				return xsql;
			}
		});

		executionContext.putVariable("PNUNOTA", nuNota);
		executionContext.putVariable("PURLCONSNFCE", getUrlConsultaNFCe(empresaInfo));
		// A missing TSIPAR row or a null value gives BigDecimal.ZERO, so the model always receives
		// a number here.
		executionContext.putVariable("PTIPTITGNREST",
				getParameter(connection, "TIPTITGNREST", TradutorModeloTXT.INTEIRO, BigDecimal.ZERO));
		executionContext.putVariable("TIPIMPNAOFISCAL",
				getParameter(connection, "TIPIMPNAOFISCAL", TradutorModeloTXT.INTEIRO, BigDecimal.ZERO));
		executionContext.putVariable("PNATTITNAONOT",
				getParameter(connection, "NATTITNAONOT", TradutorModeloTXT.TEXTO, DefaultSQLType.NullParameter.TEXT));
		executionContext.putVariable("swTextReportUtils", new SWTextReportUtils());
		// The helper script is loaded after the variables are set, so its functions can use them.
		executionContext.evalJavaScript(getTextReportFunctions());

		return m.run();
	}

	private StringBuilder buildRetornoMGE(Map<BigDecimal, String> notasTraduzidas) throws Exception {
		log.debug("criando retorno");
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<BigDecimal, String> notasTraduzidasEntrySet : notasTraduzidas.entrySet()) {
			BigDecimal nuNota = notasTraduzidasEntrySet.getKey();
			String notaTraduzida = notasTraduzidasEntrySet.getValue();

			// Newlines from the encoder are removed so that each note stays on a single output
			// line.
			String notaTraduzidaBase64 = Base64.encode(notaTraduzida.getBytes("ISO-8859-1")).replaceAll("\n", "");

			// For note 123 whose text encodes to "QUJD", the appended line is "123=[QUJD]"
			// followed by a newline.
			builder.append(nuNota).append("=").append("[").append(notaTraduzidaBase64).append("]").append("\n");
		}
		log.debug("retorno criado");
		log.debug(builder.toString());

		return builder;
	}

	private void verificaChaveAcesso(Connection connection, BigDecimal codUsu, String chaveAcesso, BigDecimal inteiro) throws Exception {
		PreparedStatement st = null;
		try {
			// Passes only when one TSIPAR row matches key, user and inteiro together.
			st = connection.prepareStatement("SELECT 1 FROM TSIPAR WHERE CHAVE = ? AND CODUSU = ? AND INTEIRO = ?");
			st.setString(1, chaveAcesso);
			st.setBigDecimal(2, codUsu);
			st.setBigDecimal(3, inteiro);
			ResultSet rset = st.executeQuery();
			if (!rset.next()) {
				// The message includes the key that was checked, to help compare the configuration
				// of both systems.
				throw new Exception("Checagem de login falhou." + "\nO SanNfe n\u00e3o est\u00e1 usando o mesmo banco de dados do sistema."
						+ " Verifique o par\u00e2metro '" + chaveAcesso + "' e as config. de BD de ambos os sistemas.");
			}
		} finally {
			JdbcUtils.closeStatement(st);
		}
	}

	/**
	 * Tries the URLConsNFCe entry first and uses the QRCode entry only if that throws; if both
	 * throw, the result is an empty string.
	 */
	private Object getUrlConsultaNFCe(EmpresaInfo empresaInfo) throws Exception {
		URL urlWs = null;
		// Tenta a URL de consulta da NFC-e e, na falta dela, a URL do QRCode
		try {
			urlWs = NFeWebServiceManager.getInstance().getUrlEstado(empresaInfo, "URLConsNFCe");
		} catch (Exception ex1) {
			try {
				urlWs = NFeWebServiceManager.getInstance().getUrlEstado(empresaInfo, "QRCode");
			} catch (Exception ex2) {
			}
		} finally {
			// SanNFeSession.end runs whether or not either lookup succeeded.
			SanNFeSession.end();
		}
		return urlWs != null ? urlWs.getProtocol() + "://" + urlWs.getHost() + urlWs.getPath() : "";
	}

	private String getTextReportFunctions() throws Exception {
		// The script is read from the package of SWTextReportUtils on each call and kept line by
		// line, with a newline after every line.
		InputStream in = SWTextReportUtils.class.getResourceAsStream("SWTextReportUtils.js");
		Scanner s = new Scanner(in);
		StringBuffer result = new StringBuffer();
		while (s.hasNextLine()) {
			result.append(s.nextLine()).append("\n");
		}
		s.close();
		return result.toString();
	}

	/**
	 * Reads the TSIPAR value for chave with CODUSU 0, selecting the column named by tipo and
	 * reading only the first row. The default is returned when no row exists or the value is null,
	 * or for TEXTO when it is empty. For LOGICO it is also returned when the value is neither S
	 * nor N, in any case.
	 */
	private Object getParameter(final Connection connection, String chave, String tipo, Object defaultValue) throws Exception {
		Statement sqlStatement = null;
		ResultSet rset = null;
		Object returnValue = null;
		try {
			StringBuffer sqlBuf = new StringBuffer(128);
			sqlBuf.append(" SELECT ");
			sqlBuf.append(tipo);
			sqlBuf.append(" FROM TSIPAR");
			sqlBuf.append(" WHERE");
			sqlBuf.append(" CHAVE = '" + chave + "' AND CODUSU = 0");

			sqlStatement = connection.createStatement();
			rset = sqlStatement.executeQuery(sqlBuf.toString());

			if (rset.next()) {
				if (TradutorModeloTXT.TEXTO.equalsIgnoreCase(tipo)) {
					returnValue = StringUtils.getEmptyAsNull(rset.getString(1));
				} else if (TradutorModeloTXT.INTEIRO.equalsIgnoreCase(tipo)) {
					returnValue = rset.getBigDecimal(1);
				} else if (TradutorModeloTXT.LOGICO.equalsIgnoreCase(tipo)) {
					String valorLogico = StringUtils.getEmptyAsNull(rset.getString(1));
					if ("S".equalsIgnoreCase(valorLogico)) {
						returnValue = Boolean.TRUE;
					} else if ("N".equalsIgnoreCase(valorLogico)) {
						returnValue = Boolean.FALSE;
					}
				}

			}
		} finally {
			JdbcUtils.closeStatement(sqlStatement);
		}
		return (returnValue == null) ? defaultValue : returnValue;
	}

}
