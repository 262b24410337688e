/*
 * Keeps the web-service URL files under conf/ in step with a remote repository. On its first call,
 * getInstance creates the singleton and starts a daemon thread whose run loop calls
 * updateUrlsIfNedeed, sleeps for sleepTime, and repeats until stop is called or the thread is
 * interrupted. updateUrlsIfNedeed fetches a JSON descriptor for the installed package version and
 * compares its apkgHash with the HASHPKGURLS row in TSIPAR. When they differ, updateUrls downloads
 * the zip, checks its MD5, checks that every entry parses as XML, overwrites the files, reloads
 * NFe and NFSe, and stores the new hash. The return codes are 1 for updated, 0 for already
 * current, 2 for skipped by the throttle and -1 for failure or a missing version; forceUpdate,
 * forceUpdateByUser and stop rely on getInstance having set updateUrls.
 */
package br.com.meldaria.nfe.util;

import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.db.DbHelper;
import br.com.meldaria.nfe.io.IODbUtils;
import br.com.meldaria.skw.environment.utils.EnvironmentUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.meldaria.util.StringUtils;
import com.meldaria.util.XMLUtils;
import com.meldaria.util.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class UpdateUrls {

	/**
	 * Sleep used after a non-200 response or invalid descriptor JSON, so the thread retries sooner
	 * than the normal period.
	 */
	private static final long TIMEOUT_UPDATE_REQUEST_ERROR = 600000; // 10 minutos
	
	/**
	 * A call that is not forced and comes within this many milliseconds of the last attempt
	 * returns 2 without contacting the repository.
	 */
	private static final long TIME_MIN_ATTEMPT_UPDATE = 600000; // 10 minutos
	
	/**
	 * System property, in milliseconds, that replaces DEFAULT_TIMEOUT_UPDATE in the static block
	 * below.
	 */
	private static final String PROPERTY_DEFAULT_TIMEOUT_UPDATE="sannfe.default.timeout.update.urls";
	
	/**
	 * Not final because the static block may overwrite it; it is the normal sleep after a
	 * successful request.
	 */
	private static long DEFAULT_TIMEOUT_UPDATE = 86400000; //24h
	
	private static final long MIN_TIMEOUT_UPDATE = 900000; // 15min
	
	static {
		if (System.getProperty(PROPERTY_DEFAULT_TIMEOUT_UPDATE) != null) {
			long timeoutProperty = 0;
			
			try {
				timeoutProperty = Long.parseLong(System.getProperty(PROPERTY_DEFAULT_TIMEOUT_UPDATE));
			} catch (NumberFormatException ex) {
				// Se ocorrer erro sera considerado o valor minimo configurado pela constante.
			}
			
			// Clamped to the floor: "60000" gives max(900000, 60000) = 900000, an unparseable
			// value leaves 0 and also gives 900000, and "172800000" is kept.
			DEFAULT_TIMEOUT_UPDATE = Math.max(MIN_TIMEOUT_UPDATE, timeoutProperty);
		}
	}
	
	private static UpdateUrls instance;
	
	private static Logger log = Logger.getLogger(UpdateUrls.class.getName());
	
	private static Thread threadUpdateUrls;
	
	private static ThreadUpdateUrls updateUrls;
	
	private UpdateUrls(){
		
	}
	
	/**
	 * The NoSuchAlgorithmException comes from the MD5 digest created in the ThreadUpdateUrls
	 * constructor; once threadUpdateUrls is non-null, later calls never start a second thread.
	 */
	public static UpdateUrls getInstance() throws NoSuchAlgorithmException {
		if (instance == null) {
			instance = new UpdateUrls();
		}
		
		if (threadUpdateUrls == null) {
			updateUrls = instance.new ThreadUpdateUrls();
			threadUpdateUrls = new Thread(updateUrls);
			// A daemon thread does not keep the JVM alive when other threads end.
			threadUpdateUrls.setDaemon(true);
			threadUpdateUrls.start();
		}
		
		return instance;
	}
	
	/**
	 * Passing true bypasses the throttle and also becomes ignoreRestore in updateUrls, so a failed
	 * reload does not put the old files back; passing false keeps both the throttle and the
	 * restore.
	 */
	public int forceUpdate(boolean fromSendFiles) {
		log.info("Inicializando update de Urls forçadamente.");
		return updateUrls.updateUrlsIfNedeed(fromSendFiles, false);
	}
	
	/**
	 * forceByUser bypasses the throttle but keeps the restore of previous files when a reload
	 * fails.
	 */
	public int forceUpdateByUser() {
		log.info("Inicializando update de Urls pelo usuário.");
		return updateUrls.updateUrlsIfNedeed(false, true);
	}
	
	/**
	 * Only sets the flag, so the loop ends after its current sleep; isStarted still returns true
	 * afterwards because updateUrls stays set.
	 */
	public void stop() {
		updateUrls.stop();
	}
	
	public static boolean isStarted() {
		return updateUrls != null;
	}
	
	private class ThreadUpdateUrls implements Runnable {
		
		/**
		 * Set by stop, cleared by initialize, and tested by run before each cycle.
		 */
		private boolean finalize = false;
		
		private static final String PLACE_HOLDER_SANNFE_VERSION = "{v_sannfe}";

		/**
		 * Can be redirected with the sannfe.update.url system property.
		 */
		private final String BASE_REPOSITORY_URL = System.getProperty("sannfe.update.url", "https://update.vendor.example/sannfe-apkgs-descriptors");

		/**
		 * The placeholder is replaced by the package version, so version 3.2 requests
		 * BASE_REPOSITORY_URL/v_3.2.json.
		 */
		private final String PATH_PROPERTIES_VERSION = BASE_REPOSITORY_URL + "/v_" + PLACE_HOLDER_SANNFE_VERSION + ".json";
		
		private static final String QUERY_GET_HASH_APKG_URLS = "SELECT TEXTO FROM TSIPAR WHERE CHAVE = 'HASHPKGURLS'";
		
		/**
		 * Null until the first attempt, so the first call is never throttled.
		 */
		private Long lastAttemptUpdate;
		
		/**
		 * A single digest is reused; digest() resets it, and both update methods synchronize on
		 * this object, so two threads never use it at once.
		 */
		private MessageDigest md;
		
		/**
		 * Each request outcome writes this value, and run reads it after every check.
		 */
		private long sleepTime;
		
		public ThreadUpdateUrls() throws NoSuchAlgorithmException {
			sleepTime = DEFAULT_TIMEOUT_UPDATE;			
			md = MessageDigest.getInstance("MD5");
		}
		
		public void stop() {
			synchronized(this) {
				finalize = true;
			}
		}
		
		public void initialize() {
			synchronized(this) {
				finalize = false;
			}
		}
		
		/**
		 * A null TEXTO becomes an empty string, which never equals a non-empty descriptor hash, so
		 * an update follows; a missing row throws, and the caller turns that into -1.
		 */
		public String getHashPkgUrlsOfParameter() throws Exception {
			Connection conn = DbHelper.getJdbcConnection();
			PreparedStatement pstm = null;
			ResultSet rs = null;
			
			try{
				pstm = conn.prepareStatement(QUERY_GET_HASH_APKG_URLS);
				
				rs = pstm.executeQuery();
				
				if (rs.next()) {
					return StringUtils.getNullAsEmpty(rs.getString("TEXTO"));
				} else {
					throw new Exception("Parâmetro HASHPKGURLS não encontrado.");
				}
			} finally {
				EnvironmentUtil.close(rs, pstm, conn);
			}
			
		}
		
		/**
		 * Synchronized so forced calls and the background loop cannot run an update at the same
		 * time.
		 */
		public synchronized int updateUrlsIfNedeed(boolean fromSendFiles, boolean forceByUser) {
			
			/** Se não feito nenhum atualização nos ultimos 10min, um novo processo de atualização será iniciado.*/
			if (lastAttemptUpdate != null && System.currentTimeMillis() - lastAttemptUpdate < TIME_MIN_ATTEMPT_UPDATE 
					&& !fromSendFiles && !forceByUser) {
				return 2;
			}
			
			// The timestamp is set before any network work, so a failed attempt also starts the
			// throttle window.
			lastAttemptUpdate = System.currentTimeMillis();
			
			String sanfeVersion = IODbUtils.getInstance().getPkgVersion();
			
			if (StringUtils.isEmpty(sanfeVersion)) {
				return -1;
			}
			
			HttpClient httpClient = new HttpClient();
			HttpMethodBase method = new GetMethod(PATH_PROPERTIES_VERSION.replace(PLACE_HOLDER_SANNFE_VERSION, sanfeVersion));
			
			try {
				int statusCode = httpClient.executeMethod(method);
				
				if (statusCode != 200) {
					sleepTime = TIMEOUT_UPDATE_REQUEST_ERROR;
					log.warn("Erro ao obter versão das URL's no repositório do sannfe: " + method.getStatusLine());
					return -1;
				}
				
				sleepTime = DEFAULT_TIMEOUT_UPDATE;
				byte[] bytesResponse = method.getResponseBody();
				JsonObject properties;
				// A top-level JSON value that is not an object raises ClassCastException, which
				// the general handler turns into -1 without shortening sleepTime.
				properties = (JsonObject) new JsonParser().parse(new String(bytesResponse));
					
				if (properties == null) {
					throw new Exception("Arquivo de versão de URLs inválido.");
				}
				
				JsonElement hashJsonElement = properties.get("apkgHash"); 
				
				if (hashJsonElement == null) {
					throw new Exception("Propriedade hash não encontrada no arquivo de versão de URLs.");
				}
				
				String hashPkg = hashJsonElement.getAsString();
				String hashPkgUrlsOfParameter = getHashPkgUrlsOfParameter();
				
				// Only string equality decides; any difference, not only a newer package, triggers
				// the download.
				if (!hashPkg.equals(hashPkgUrlsOfParameter)) {
					log.info("Iniciando atualização de URL's");
					return updateUrls(properties, fromSendFiles);
				} else {
					log.info("As URL's já estão com a versão mais recente, nada será atualizado.");
					return 0;
				}
			} catch (JsonSyntaxException e) {
				sleepTime = TIMEOUT_UPDATE_REQUEST_ERROR;
				log.error("Json descriptor inválido para o pacote de URLs.", e);
				return -1;
			} catch (Exception e) {
				log.error("Erro ao atualizar URL's de webservices.", e);
				return -1;
			} finally {
				method.releaseConnection();
			}
		}

		/**
		 * ignoreRestore is the caller's fromSendFiles flag.
		 */
		private synchronized int updateUrls(JsonObject properties, boolean ignoreRestore) throws Exception {
			JsonElement urlJsonElement = properties.get("url");
			JsonElement apkgHashJsonElement = properties.get("apkgHash");
			if (urlJsonElement == null) {
				throw new Exception("Propriedade url não encontrada no arquivo de versão de URLs.");
			}
			
			if (apkgHashJsonElement == null) {
				throw new Exception("Propriedade apkgHash não encontrada no arquivo de versão de URLs.");
			}
			
			String hashPkg = apkgHashJsonElement.getAsString();
			
			HttpClient httpClient = new HttpClient();
			HttpMethodBase method = new GetMethod(urlJsonElement.getAsString());
			
			boolean errorNfe = false;
			boolean errorNfse = false;
			
			int statusCode = httpClient.executeMethod(method);
			
			if (statusCode != 200) {
				sleepTime = TIMEOUT_UPDATE_REQUEST_ERROR;
				log.warn("Erro ao obter pacote de URL's no repositório do sannfe: " + method.getStatusLine());
				method.releaseConnection();
				return -1;
			}
			
			sleepTime = DEFAULT_TIMEOUT_UPDATE;
			byte[] bytesResponse = method.getResponseBody();
			method.releaseConnection();
			String md5Response;
			
			// The whole downloaded zip is hashed and hex-encoded, then compared with apkgHash
			// using case-sensitive equals; a mismatch throws before any file is touched.
			md5Response = StringUtils.toHexString(md.digest(bytesResponse));
			
			if (!md5Response.equals(hashPkg)) {
				throw new SecurityException("Arquivo .apkg de URL's inválido.");
			}
			
			// This first pass only validates, so a non-XML entry aborts the update before any file
			// is written.
			ZipInputStream zipStreamValidate = new ZipInputStream(new ByteArrayInputStream(bytesResponse));
			
			ZipEntry entry = null;
			
			while ((entry = zipStreamValidate.getNextEntry())!=null) {
				if (!entry.isDirectory()) {
					try {
						// Valida se é um xml válido.
						XMLUtils.buildDocumentFromString(new String(IOUtils.toByteArray(zipStreamValidate)));
					} catch (Exception ex) {
						throw new Exception("Arquivo: " + entry.getName() + " do pacote de Urls inválido.");
					}
				}
			}
			
			zipStreamValidate.close();
			
			// The second pass reads the same bytes again, this time to write each entry.
			ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(bytesResponse));
			
			// Holds the previous contents keyed by the name ZipUtils derives from each entry, so a
			// failed reload can put them back.
			Map<String, byte[]> bkpOldUrlsByName = new HashMap<>();
			
			while ((entry = zipStream.getNextEntry())!=null) {
				if (!entry.isDirectory()) {
					String fileName = ZipUtils.getFileNameFromZip(entry);
					File file = new File("conf/" + fileName);
					
					try {
						// A missing or unreadable current file is ignored, so there is no backup
						// and any later restore logs that no previous file exists.
						bkpOldUrlsByName.put(fileName, IODbUtils.getInstance().getContentFile(file));
					} catch (Exception e) {}
					
					IODbUtils.getInstance().writeContentFile(file, IOUtils.toByteArray(zipStream));
				}
			}
			
			zipStream.close();
			
			// The cache is cleared so the reloads below read the newly written contents.
			IODbUtils.getInstance().clearCache();
			
			/* Verifica se o SanNFe já foi inicizado, caso positivo tentar recarregar no mesmo instante.*/
			if (NFeWebServiceManager.isInitialized()) {
				try {
					NFeWebServiceManager.getInstance().reloadUrlsNfe();
				} catch (Exception e) {
					errorNfe = true;
					
					// Only url-webservices.xml is restored for NFe; the other files written from
					// the zip keep their new contents.
					if (!ignoreRestore) {
						log.warn("Foi detectado um erro ao iniciar o SanNFe com as URLs de NFe atualizadas." +
								" Restaurando urls para versão anterior.", e);
						
						try {
							byte[] contentUrl = bkpOldUrlsByName.get("url-webservices.xml");
							
							if (contentUrl != null) {
								File file = new File("conf/url-webservices.xml");
								IODbUtils.getInstance().writeContentFile(file, contentUrl);
								IODbUtils.getInstance().clearCache();
								NFeWebServiceManager.getInstance().reloadUrlsNfe();
								log.warn("Versão anterior de provedores de NFe restaurado com sucesso.");
							} else {
								log.warn("Não existe arquivo provedores de NFe anterior, por esse motivo a restauração não será realizada.");
							}
						} catch (Exception exRestore) {
							log.error("Erro ao restaurar urls de NFe, por esse motivo alguns serviços so sannfe podem não funcionar corretamente.", exRestore);
						}
					} else {
						log.warn("Foi detectado um erro ao iniciar o SanNFe com as URLs de NFe atualizadas.", e);
					}
				}

				// NFSe is reloaded whatever the NFe outcome was.
				try {
					NFeWebServiceManager.getInstance().reloadUrlsNfse();
				} catch (Exception e) {
					errorNfse = true;
					
					if (!ignoreRestore) {
						log.warn("Foi detectado um erro ao iniciar o SanNFe com as URLs de NFSe atualizadas." +
								" Restaurando urls para versão anterior.", e);
						
						try {
							byte[] contentUrl = bkpOldUrlsByName.get("provedores-nfse.xml");
							
							if (contentUrl != null) {
								File file = new File("conf/provedores-nfse.xml");
								IODbUtils.getInstance().writeContentFile(file, contentUrl);
								IODbUtils.getInstance().clearCache();
								NFeWebServiceManager.getInstance().reloadUrlsNfse();
								log.warn("Versão anterior de provedores de NFSe restaurado com sucesso.");
							} else {
								log.warn("Não existe arquivo provedores de NFSe anterior, por esse motivo a restauração não será realizada.");
							}					
						} catch (Exception exRestore) {
							log.error("Erro ao restaurar urls de NFSe, por esse motivo alguns serviços so sannfe podem não funcionar corretamente.", exRestore);
						}
					} else {
						log.warn("Foi detectado um erro ao iniciar o SanNFe com as URLs de NFSe atualizadas.", e);
					}
				}				
			}
					
			// The hash is stored only when both reloads succeed, so after a failure the old hash
			// remains and the next check downloads the package again.
			if (!errorNfe && !errorNfse) {
				log.info("Url's atualizadas.");
				updatePkgHashParameter(hashPkg);
				return 1;
			} else if (errorNfe && errorNfse) {
				log.warn("Houveram erros durante o recarregamento das URLs.");
			} else {
				// Exactly one of the two reloads failed in this branch.
				log.warn("Houveram erros durante o recarregamento das URLs de: " + (errorNfse ? "NFse." : "NFe."));
			}
			
			return -1;
		}

		/**
		 * If the HASHPKGURLS row is missing, the UPDATE changes no rows and raises no error.
		 */
		private void updatePkgHashParameter(String newHash) throws Exception {
			Connection conn = DbHelper.getJdbcConnection();
			PreparedStatement pstm = null;
			
			try{
				pstm = conn.prepareStatement("UPDATE TSIPAR SET TEXTO = ? WHERE CHAVE = 'HASHPKGURLS'");
				pstm.setString(1, newHash);
				
				pstm.executeUpdate();
			} finally {
				EnvironmentUtil.close(pstm, conn);
			}	
		}
		
		@Override
		public void run() {
			while (!finalize && !Thread.currentThread().isInterrupted()) {
				try {
					log.info("Inicializando Update automátio de URLs.");
					
					updateUrlsIfNedeed(false, false);
					// Sleeps for the value the attempt just set, for example 600000 ms after a
					// non-200 response.
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					log.error("Update de Urls interrompido por InterruptedException.", e);
					break;
				} catch (Exception e) {
					// Other exceptions are logged and the loop moves on to its next cycle.
					log.warn("Ocorreu um erro na Thread de update de URLs.", e);
				}
			}
		}
	}
}
