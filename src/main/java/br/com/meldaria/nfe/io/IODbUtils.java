/*
 * Stores and reads files and PFX certificates in database tables in place of the file system,
 * keyed by a path relative to the install folder, a file name and a package version read from the
 * SANNFEVERSION parameter. The readers (exists, isDirectory, getContentFile and their NoAttributes
 * and Pfx variants) all go through getFile or getPfxFile, which query once and then serve later
 * calls from an in-memory map keyed by absolute path. Writers and deletePfxFile drop the map entry
 * after a change so the next read queries again, and clearCache empties the map and re-reads the
 * version.
 */
package br.com.meldaria.nfe.io;

import br.com.meldaria.nfe.SanNFe;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.db.DbHelper;
import br.com.meldaria.nfe.util.Certificado;
import br.com.meldaria.nfe.util.CryptUtil;
import br.com.meldaria.skw.environment.utils.EnvironmentUtil;

import com.meldaria.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class IODbUtils {

	private static final String QUERY_GET_PKG_VERSION = "SELECT TEXTO FROM TSIPAR WHERE chave = 'SANNFEVERSION'";
	/**
	 * Matching ignores case on all three columns, so "XSD/" and "xsd/" find the same row.
	 */
	public static final String QUERY_GET_FILE = "SELECT * FROM TFSFILE WHERE LOWER(PATH) = LOWER(?) AND LOWER(FILENAME) = LOWER(?) AND LOWER(PKGVERSION) = LOWER(?)";

	private static final String QUERY_GET_CERTIFICATE = "SELECT * FROM TSICTGT WHERE FILENAME = ?"; 

	private static final String QUERY_GET_CERTIFICATE_LIST = "SELECT ALIAS, PASSW, FILENAME, ESTADO, CNPJ, MATRIZ, INFO FROM TSICTGT";

	private static final String QUERY_DELETE_CERTIFICATE = "DELETE FROM TSICTGT WHERE LOWER(FILENAME) = LOWER(?)";

	public static final String INSERT_CERTIFICATES = "INSERT INTO TSICTGT (ALIAS, PASSW, FILENAME, ESTADO, CNPJ, MATRIZ, CERTIFICADO, INFO) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

	public static final String SAVE_FILE_CONTENT = "UPDATE TFSFILE SET CONTENT = ? WHERE LOWER(PATH) = LOWER(?) AND LOWER(FILENAME) = LOWER(?) AND LOWER(PKGVERSION) =  LOWER(?)";
	public static final String INSERT_FILE = "INSERT INTO TFSFILE (PATH, PKGVERSION, CONTENT, FILENAME, ISDIRECTORY) VALUES (?, ?, ?, ?, ?)";

	public static final String QUERY_GET_HASH_PKG_URLS = "SELECT TEXTO FROM TSIPAR WHERE chave = 'HASHPKGURLS'";

	/**
	 * Unlike the query constants, this value carries its own SQL quotes.
	 */
	public static final String CHAVE_HASH_PKG_URLS = "'HASHPKGURLS'";

	public static final String UPDATE_HASH_PKG_URLS = "UPDATE TSIPAR SET TEXTO = ? WHERE CHAVE = 'HASHPKGURLS'";

	public static final String DEFAULT_VERSION_PKG = "NO.VERSION";

	private static Logger log;

	private static IODbUtils instance = new IODbUtils();

	/**
	 * Stays "" if the parameter lookup in the constructor fails; clearCache can load it later.
	 */
	private String pkgVersion = "";

	private static String baseInstallPath;

	/**
	 * Holds both table files and certificates. The key is only the absolute path, so a cached
	 * entry is returned whichever package version the caller asks for.
	 */
	private Map<String, FileDbPojo> filesDbByAbasolutePath = new HashMap<>();

	public static synchronized IODbUtils getInstance() {
		if (instance == null)
			instance = new IODbUtils();
		return instance;
	}

	private IODbUtils() {

		log = Logger.getLogger(IODbUtils.class.getName());

		PreparedStatement pstmGetPkgVersion = null;
		ResultSet rsPkgVersion = null;
		try {

			// If this lookup throws, the catch below skips the install path setup too, so
			// baseInstallPath stays null and toRelativePath then fails for every file.
			pkgVersion = getPkgVersionFromParameter();

			baseInstallPath = SanNFe.getInstallFolderName();

			if (baseInstallPath != null) {

				// Backslashes become forward slashes so the prefix matches the normalised file
				// paths in toRelativePath.
				baseInstallPath = baseInstallPath.replaceAll("\\\\", "/");

			}

		} catch (Exception e) {

			log.error("Erro ao inicializar IODbUtils.", e);

		} finally {

			EnvironmentUtil.close(rsPkgVersion, pstmGetPkgVersion);

		}

	}


	public boolean exists(File f) {

		try {

			// getFile throws when the row is missing instead of returning null, so that exception
			// is the usual false path.
			return getFile(f, pkgVersion) != null;

		} catch (FileNotFoundException e) {

			return false;

		} catch (Exception e) {
			log.error("Erro ao buscar arquivo" + f.getPath() + " no banco de dados.", e);
			return false;
		}

	}

	public boolean existsPfx(File f) {

		try {

			return getPfxFile(f) != null;

		} catch (FileNotFoundException e) {

			return false;

		} catch (Exception e) {
			log.error("Erro ao buscar arquivo" + f.getPath() + " no banco de dados.", e);
			return false;
		}

	}

	public boolean existsNoAtributes(File f) {

		try {

			// Only SQLException is caught here, so other runtime failures reach the caller, unlike
			// exists.
			return getFile(f, DEFAULT_VERSION_PKG) != null;

		} catch (FileNotFoundException e) {

			return false;

		} catch (SQLException e) {

			log.error("Erro ao buscar arquivo" + f.getPath() + " no banco de dados.", e);

			return false;

		}

	}

	public boolean isDirectory(File f) {

		try {

			// No null check is needed: getFile either returns an entry or throws.
			return getFile(f, pkgVersion).getIsDirectory();

		} catch (FileNotFoundException e) {

			log.info("Arquivo: " + f.getPath() + " não encontrado no banco de dados.");

			return false;

		} catch (SQLException e) {

			log.error("Erro ao buscar arquivo" + f.getPath() + " no banco de dados.", e);

			return false;

		}

	}

	public boolean isDirectoryNoAttributes(File f) {

		try {

			return getFile(f, DEFAULT_VERSION_PKG).getIsDirectory();

		} catch (FileNotFoundException e) {

			log.info("Arquivo: " + f.getPath() + " não encontrado no banco de dados.");

			return false;

		} catch (SQLException e) {

			log.error("Erro ao buscar arquivo" + f.getPath() + " no banco de dados.", e);

			return false;

		}

	}

	public byte[] getContentFilePfx(File f) throws FileNotFoundException, SQLException {

		return getPfxFile(f).getContent();

	}

	public byte[] getContentFileNoAttributes(File f) throws FileNotFoundException, SQLException {

		return getFile(f, DEFAULT_VERSION_PKG).getContent();

	}

	public byte[] getContentFile(File f) throws FileNotFoundException, SQLException {

		return getFile(f, pkgVersion).getContent();

	}

	/**
	 * Queries by the relative directory, the bare file name and the given version; a miss throws
	 * FileNotFoundException, which write uses to choose between update and insert.
	 */
	private FileDbPojo getFile(File f, String pkgVersion) throws FileNotFoundException, SQLException {

		ResultSet rs = null;

		String absolutePath = f.getAbsolutePath();

		if (filesDbByAbasolutePath.get(absolutePath) != null)
			return filesDbByAbasolutePath.get(absolutePath);

		PreparedStatement pstmGetFileFromDb = null;

		Connection conn = null;

		try {

			conn = DbHelper.getJdbcConnection();
			pstmGetFileFromDb = conn.prepareStatement(QUERY_GET_FILE);

			String path = toRelativePath(f);

			pstmGetFileFromDb.setString(1, path);
			pstmGetFileFromDb.setString(2, f.getName());
			pstmGetFileFromDb.setString(3, pkgVersion);

			rs = pstmGetFileFromDb.executeQuery();

			if (rs.next()) {

				FileDbPojo fileDb = new FileDbPojo(rs.getString("PATH"), rs.getBytes("CONTENT"),
						rs.getString("PKGVERSION"), rs.getString("FILENAME"), rs.getBoolean("ISDIRECTORY"));

				filesDbByAbasolutePath.put(absolutePath, fileDb);

				return filesDbByAbasolutePath.get(absolutePath);

			}

			// Only rows that were found are cached, so a missing file is queried again on every
			// call.
			throw new FileNotFoundException("Caminho: " + path + ". Arquivo:" + f.getName() + "não encontrado");

		} finally {

			EnvironmentUtil.close(rs, pstmGetFileFromDb, conn);

		}

	}

	/**
	 * Certificates are found by file name alone with an exact match, and the entry stores the
	 * absolute path, the default version and isDirectory false.
	 */
	private FileDbPojo getPfxFile(File f) throws FileNotFoundException, SQLException {

		ResultSet rs = null;

		String absolutePath = f.getAbsolutePath();

		if (filesDbByAbasolutePath.get(absolutePath) != null)
			return filesDbByAbasolutePath.get(absolutePath);

		PreparedStatement pstmGetPfxFromDb = null;

		Connection conn = null;

		try {

			conn = DbHelper.getJdbcConnection();

			pstmGetPfxFromDb = conn.prepareStatement(QUERY_GET_CERTIFICATE);

			pstmGetPfxFromDb.setString(1, f.getName());

			rs = pstmGetPfxFromDb.executeQuery();

			if (rs.next()) {

				FileDbPojo fileDb = new FileDbPojo(absolutePath, rs.getBytes("CERTIFICADO"), DEFAULT_VERSION_PKG,
						rs.getString("FILENAME"), false);

				filesDbByAbasolutePath.put(absolutePath, fileDb);

				return filesDbByAbasolutePath.get(absolutePath);

			}

			throw new FileNotFoundException("Caminho: " + f.getAbsolutePath() + " não encontrado.");

		} finally {

			EnvironmentUtil.close(rs, pstmGetPfxFromDb, conn);

		}

	}

	/**
	 * Builds one "certificado" element per TSICTGT row; the passw attribute carries the value as
	 * stored, which savePfxFile writes encrypted.
	 */
	public Element getCertificatesList() throws FileNotFoundException {

		ResultSet rs = null;

		Element certificates = new Element("certificados");

		PreparedStatement pstmGetPfxList = null;

		Connection conn = null;

		try {

			conn = DbHelper.getJdbcConnection();

			pstmGetPfxList = conn.prepareStatement(QUERY_GET_CERTIFICATE_LIST);

			rs = pstmGetPfxList.executeQuery();

			while (rs.next()) {

				Element certificate = new Element("certificado");

				// A null alias becomes an empty attribute, and the CNPJ is trimmed.
				certificate.setAttribute("alias", StringUtils.getNullAsEmpty(rs.getString("ALIAS")));
				certificate.setAttribute("passw", rs.getString("PASSW"));
				certificate.setAttribute("filename", rs.getString("FILENAME"));
				certificate.setAttribute("estado", rs.getString("ESTADO"));
				certificate.setAttribute("cnpj", StringUtils.trim(rs.getString("CNPJ")));
				certificate.setAttribute("matriz", rs.getString("MATRIZ"));
				
				String info = rs.getString("INFO");
				
				// The info attribute is only added when the column has text, so readers must allow
				// it to be absent.
				if(StringUtils.isNotEmpty(info))
					certificate.setAttribute("info", rs.getString("INFO"));

				certificates.addContent(certificate);

			}

			return certificates;

		} catch (Exception e) {

			// Any failure, including SQL errors, reaches the caller as FileNotFoundException with
			// only the message kept.
			throw new FileNotFoundException("Erro ao buscar o arquivo: " + e.getMessage());

		} finally {

			EnvironmentUtil.close(rs, pstmGetPfxList, conn);

		}

	}

	public boolean deletePfxFile(FilePfx file) {

		Connection conn = null;

		PreparedStatement pstmDeletePfx = null;

		try {

			conn = DbHelper.getJdbcConnection();

			pstmDeletePfx = conn.prepareStatement(QUERY_DELETE_CERTIFICATE);

			pstmDeletePfx.setString(1, file.getName());

			// The name matches without regard to case, and the cache entry is dropped only when at
			// least one row went away.
			boolean hasDeleted = pstmDeletePfx.executeUpdate() != 0;

			if (hasDeleted)
				removeFileFromCache(file);

			return hasDeleted;

		} catch (Exception e) {

			log.error("Erro ao deletar arquivo de certificado: ", e);

			return false;

		} finally {

			EnvironmentUtil.close(pstmDeletePfx, conn);

		}

	}

	/**
	 * Replaces any certificate with the same file name: the old row is deleted first, then a new
	 * row is inserted with the password encrypted by CryptUtil.
	 */
	public void savePfxFile(Certificado certificate , byte[] fileBytes) throws Exception {

		PreparedStatement pstmInsertPfx = null;

		Connection conn = null;

		try {

			conn = DbHelper.getJdbcConnection();

			// deletePfxFile opens its own connection and swallows its errors by returning false,
			// so the insert still runs when the delete fails.
			deletePfxFile(new FilePfx(certificate.getFileName()));

			CryptUtil crypt = new CryptUtil();

			pstmInsertPfx = conn.prepareStatement(INSERT_CERTIFICATES);

			ServerConfig.getInstance().getDiretorioCertificados();

			pstmInsertPfx.setString(1, certificate.getAliase());
			pstmInsertPfx.setString(2, crypt.encrypt(certificate.getPassw()));
			pstmInsertPfx.setString(3, certificate.getFileName());
			pstmInsertPfx.setString(4, certificate.getEstado());
			pstmInsertPfx.setString(5, certificate.getCnpj());
			// The matriz flag is stored as "S" or "N".
			pstmInsertPfx.setString(6, certificate.isMatriz() ? "S" : "N");
			pstmInsertPfx.setBytes(7, fileBytes);
			
			String info = certificate.getInfo();
			
			// An empty info is stored as SQL NULL, which getCertificatesList then leaves out.
			pstmInsertPfx.setString(8, StringUtils.isNotEmpty(info) ? info : null);

			pstmInsertPfx.executeUpdate();

		} catch (Exception e) {

			throw new Exception("Erro ao inserir certificado no banco de dados.", e);

		} finally {

			EnvironmentUtil.close(pstmInsertPfx, conn);

		}

	}

	public void writeContentFile(File f, byte[] newContent) throws IOException {

		write(f, newContent, pkgVersion);

	}

	public void writeContentFileNoAttribute(File f, byte[] newContent) throws IOException {

		write(f, newContent, DEFAULT_VERSION_PKG);

	}

	/**
	 * Updates the row when getFile finds it, or inserts a new non-directory row when getFile
	 * throws FileNotFoundException.
	 */
	private void write(File f, byte[] newContent, String pkgVersion) throws IOException {

		PreparedStatement pstmUpdateContentFile = null;

		PreparedStatement pstmInsertFile = null;

		Connection conn = null;

		try {

			conn = DbHelper.getJdbcConnection();

			try {

				// Called only as an existence check; its result is discarded.
				getFile(f, pkgVersion);

				pstmUpdateContentFile = conn.prepareStatement(SAVE_FILE_CONTENT);

				pstmUpdateContentFile.setBytes(1, newContent);

				pstmUpdateContentFile.setString(2, toRelativePath(f));

				pstmUpdateContentFile.setString(3, f.getName());

				pstmUpdateContentFile.setString(4, pkgVersion);

				pstmUpdateContentFile.executeUpdate();

			} catch (FileNotFoundException e) {

				pstmInsertFile = conn.prepareStatement(INSERT_FILE);

				pstmInsertFile.setObject(1, toRelativePath(f));
				pstmInsertFile.setObject(2, pkgVersion);
				pstmInsertFile.setObject(3, newContent);
				pstmInsertFile.setObject(4, f.getName());
				// Inserted rows are always files, never directories.
				pstmInsertFile.setObject(5, 0);

				pstmInsertFile.executeUpdate();
			}

			// Dropping the entry makes the next read fetch the new content rather than the old
			// cached bytes.
			removeFileFromCache(f);

		} catch (Exception e) {

			// SQL and other failures surface to callers as IOException.
			throw new IOException(e);

		} finally {

			EnvironmentUtil.close(pstmUpdateContentFile, pstmInsertFile, conn);

		}

	}

	public void removeFileFromCache(File file) {

		filesDbByAbasolutePath.remove(file.getAbsolutePath());

	}

	public void clearCache() throws Exception {

		filesDbByAbasolutePath.clear();

		// The map is cleared first, so if the version lookup throws, the cache is already empty
		// and pkgVersion keeps its old value.
		pkgVersion = getPkgVersionFromParameter();
	}

	/**
	 * The base path and the file name are used as regular expressions, and every match is removed.
	 * Example: with base "C:/meldaria", "C:\sankhya\xsd\nfe.xsd" becomes "C:/meldaria/xsd/nfe.xsd",
	 * then "/xsd/nfe.xsd", then "/xsd/", and finally "xsd/". A file directly under the base gives
	 * "/".
	 */
	public static String toRelativePath(File file) throws FileNotFoundException {

		try {

			String ret = null;

			String fileName = file.getName();

			ret = file.getPath();

			ret = ret.replaceAll("\\\\", "/");

			ret = ret.replaceAll(baseInstallPath, "");

			ret = ret.replaceAll(fileName, "");

			if (ret.startsWith("/"))
				ret = ret.substring(1, ret.length());

			if (!ret.endsWith("/"))
				ret = ret + "/";

			return ret;

		} catch (Exception e) {

			// A null baseInstallPath makes replaceAll throw NullPointerException, which reaches
			// callers here as FileNotFoundException.
			throw new FileNotFoundException(e.getMessage());

		}

	}

	public String getPkgVersion() {

		return pkgVersion;

	}

	/**
	 * Reads the SANNFEVERSION text from TSIPAR; a null value becomes "", and a missing row throws.
	 */
	private String getPkgVersionFromParameter() throws Exception {

		Connection conn = null;

		PreparedStatement pstmGetPkgVersion = null;

		ResultSet rsPkgVersion = null;

		try {

			conn = DbHelper.getJdbcConnection();

			pstmGetPkgVersion = conn.prepareStatement(QUERY_GET_PKG_VERSION);

			rsPkgVersion = pstmGetPkgVersion.executeQuery();

			if (rsPkgVersion.next())
				return StringUtils.getNullAsEmpty(rsPkgVersion.getString(1));

			throw new Exception("Parâmetro SANNFEVERSION não encontrado.");

		} finally {

			EnvironmentUtil.close(rsPkgVersion, pstmGetPkgVersion, conn);

		}

	}

}
