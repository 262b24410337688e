package br.com.meldaria.nfe.db;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.stream.Stream;

import br.com.meldaria.nfe.ServidorTeste;

/**
 * Test database: the PostgreSQL of .ci/postgres.sh (database, user and password "sannfe"), its tables
 * made anew from SanNFe/db/postgresql.sql, and an install folder loaded into them as a host program
 * would load it.
 */
public class BancoTeste {

	/** The address of .ci/postgres.sh, which SanNFe/conf/san-nfe-db.conf and the README's host program name too. */
	public static final String URL = "jdbc:postgresql://localhost:55432/sannfe";

	public static Connection conectar() throws SQLException {
		return DriverManager.getConnection(URL, "sannfe", "sannfe");
	}

	/** Drops every table and runs the install's SQL. */
	public static void recriar() throws Exception {
		try (Connection c = conectar(); Statement st = c.createStatement()) {
			st.execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public;"
					+ new String(Files.readAllBytes(new File("SanNFe/db/postgresql.sql").toPath()), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Loads conf/ and schemas/ of the folder into TFSFILE (path relative to the folder with "/" at the end,
	 * "/" at its top; NO.VERSION for the files read without a version) and its test certificate into TSICTGT.
	 */
	public static void carregar(File instalacao) throws Exception {
		Path base = instalacao.toPath();
		try (Connection c = conectar();
				PreparedStatement arq = c.prepareStatement("INSERT INTO TFSFILE (PATH, FILENAME, PKGVERSION, CONTENT, ISDIRECTORY) "
						+ "VALUES (?, ?, ?, ?, ?)");
				PreparedStatement cert = c.prepareStatement("INSERT INTO TSICTGT (ALIAS, PASSW, FILENAME, ESTADO, CNPJ, MATRIZ, CERTIFICADO) "
						+ "VALUES ('teste', 'b9/fplcFEihUWZ/QS7w8Jg==', 'teste.pfx', 'RS', ?, 'S', ?)");
				Stream<Path> arquivos = Stream.concat(Files.walk(base.resolve("conf")), Files.walk(base.resolve("schemas")))) {
			for (Path p : (Iterable<Path>) arquivos::iterator) {
				String pasta = base.relativize(p.getParent()).toString();
				String nome = p.getFileName().toString();
				arq.setString(1, pasta.isEmpty() ? "/" : pasta + "/");
				arq.setString(2, nome);
				arq.setString(3, nome.equals("san-nfe.conf") || nome.equals("san-nfe-db.conf") ? "NO.VERSION" : "1.0");
				arq.setBytes(4, Files.isDirectory(p) ? null : Files.readAllBytes(p));
				arq.setInt(5, Files.isDirectory(p) ? 1 : 0);
				arq.executeUpdate();
			}
			cert.setString(1, ServidorTeste.CNPJ);
			cert.setBytes(2, Files.readAllBytes(base.resolve("certificados/teste.pfx")));
			cert.executeUpdate();
		}
	}
}
