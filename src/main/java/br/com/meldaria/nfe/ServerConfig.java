/*
 * Holds the single process-wide configuration for the NF-e server and its related documents. The
 * static load reads conf/san-nfe.conf and a schemas file into Properties, and copies each setting
 * into typed fields. Missing keys keep the constructor defaults; out-of-range values abort the
 * load with an exception. The admin password lives encrypted in a separate file in the user's
 * home. save and saveProperty write the Properties back to san-nfe.conf and usually call load
 * again to refresh the fields. Callers must run load before getInstance. The static
 * configurableParameters map describes the editable keys (label, type, options) for a console.
 */
package br.com.meldaria.nfe;

import br.com.meldaria.nfe.io.FileInputStream;
import br.com.meldaria.nfe.io.FileNoAttributes;
import br.com.meldaria.nfe.io.FileOutputStream;
import br.com.meldaria.nfe.util.CSVUtil;
import br.com.meldaria.nfe.util.CryptUtil;


import com.meldaria.util.MapUtils;
import com.meldaria.util.StringComparator;
import com.meldaria.util.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ServerConfig {
	private static Logger log = Logger.getLogger(ServerConfig.class.getName());

	//-------------------
	// NOME DE PROPRIEDADES NFE
	//-------------------
	public static final String PORT_NAME = "port";
	public static final String KEY_STORE_TYPE = "keyStoreType";
	public static final String KEY_STORE = "keyStore";
	// Arquivo do truststore com os certificados raiz dos webservices da SEFAZ e SEFAZ VIRTUAL
	public static final String TRUST_STORE = "trustStore";
	public static final String TRUST_STORE_TYPE = "trustStoreType";
	/** Senha do JKS com certificados raiz */
	public static final String TRUST_STORE_SENHA = "trustStore.senha";
	public static final String DIRETORIO_SCHEMAS = "dir.schemas";
	public static final String VERSAO_SCHEMAS = "versao.schemas";
	public static final String VERSAO_SCHEMAS_DPEC = "versao.schemas.dpec";
	public static final String VERSAO_SCHEMAS_CTE = "versao.schemas.cte";
	public static final String VERSAO_SCHEMAS_MDFE = "versao.schemas.mdfe";
	public static final String VERSAO_SCHEMAS_MDE = "versao.schemas.mde";
	public static final String VERSAO_SCHEMAS_DFE_CTE = "versao.schemas.dfe.cte";
    public static final String PROXY_ENDERECO = "proxy.endereco";
    public static final String PROXY_PORTA = "proxy.porta";
    public static final String PROXY_USUARIO = "proxy.usuario";
    public static final String PROXY_SENHA = "proxy.senha";
    public static final String PROXY_HABILITADO = "proxy.habilitado";
    public static final String PROXY_ENDERECOS_SEM_PROXY = "sem.proxy.para";
    /**
     * Kept encrypted with CryptUtil, both in san-nfe.conf and in senha_sannfe.txt; the field
     * senhaAdmin holds the decrypted form.
     */
    public static final String SENHA_ADMIN = "senha.admin";
    public static final String PORTA_WEBCONSOLE = "porta.webconsole";	
	public static final String NUMERO_TENTATIVAS_EXECUCOES_WEB_SERVICE = "numero.tentativas.execucoes.webservice";
	public static final String TEMPO_ESPERA_EXECUCOES_WEB_SERVICE = "tempo.espera.execucoes.webservice";
	public static final String TEMPO_MAXIMO_TENTATIVAS_EXECUCOES_WEB_SERVICE = "tempo.max.execucoes.webservice";
	public static final String TIMEOUT_WEB_SERVICE = "timeout.webservice";
	private static final String INTERNET_TEST_SLEEP = "internet.test.sleep";
	public static final String INTERNET_TEST_URLS = "internet.test.urls";
	private static final String DF_USA_VIRTUAL = "df.usa.virtual";
	private static final String SESSION_TIMEOUT = "sannfe.session.timeout";
	private static final String TIMEOUT_DINAMICO_MULTIPLICADOR_MEDIA = "timeout.dinamico.multiplicador.media";
	private static final String TIMEOUT_DINAMICO_TEMPO_RESET_ESTATISTICA = "timeout.dinamico.tempo.reset.estatistica";
	private static final String TIMEOUT_DINAMICO_TEMPO_MEDIO_INICIAL = "timeout.dinamico.tempo.medio.inicial";
	private static final String USA_TIMEOUT_DINAMICO = "usa.timeout.dinamico";
	private static final String TIMEOUT_HAND_SHAKE = "timeout.handshake";
	private static final String DIRETORIO_SCHEMAS_CARTA_CORRECAO = "diretorio.schemas.carta.correcao";
	private static final String DIRETORIO_SCHEMAS_EVENTO_CANCELAMENTO_NFE = "diretorio.schemas.evento.cancelamento.nfe";
	private static final String DIRETORIO_SCHEMAS_EVENTO_EPEC = "diretorio.schemas.evento.epec";

	/**
	 * Looked up first as a JVM system property and only then in san-nfe.conf, so -Dmock.sefaz.url
	 * overrides the file.
	 */
	private static final String SEFA_MOCK_URL = "mock.sefaz.url";
	/**
	 * Resolved against the configDir given to the first load; every other read and write of the
	 * main settings goes through this file.
	 */
	private static final String SANNFE_FILE_CONF = "conf/san-nfe.conf";
	/**
	 * If this file is missing, the constructor points fileConfSchemas at san-nfe.conf instead, so
	 * schema versions can also live in the main file.
	 */
	private static final String SANNFE_FILE_SCHEMAS_CONF = "conf/schemas.conf";
	public static final String URL_RENRIVEL = "url.renrivel";  // Endereço do WebService do RENRIVEL
	
	
	private static final String SSL_CONTEXT = "ssl.context";
	private static final String SSL_CONTEXT_NFE4 = "ssl.context.nfe4";
	private static final String SSL_CONTEXT_NFSE = "ssl.context.nfse";
	private static final String SSL_CONTEXT_CTE = "ssl.context.cte";
	private static final String SSL_CONTEXT_MDFE = "ssl.context.mdfe";
	private static final String SSL_CONTEXT_MDE = "ssl.context.mde";
	private static final String SSL_CONTEXT_DFE_CTE = "ssl.context.dfecte";
	private static final String SSL_DYNAMIC_CONTEXT = "contexto.ssl.dinamico";
	private static final String RETORNO_ALTERNATIVO_SVAN = "svan.retorno.alternativo";
	
    /**
     * Only the keys matter; they are the protocol names that configSSLContext accepts. The values
     * are all null.
     */
    private static final Map<String, String> SSL_CONTEXT_LIST = new HashMap<String, String>();
    /**
     * Singleton slot: set by the first load, cleared by restart. Every static helper reads through
     * it.
     */
    private static ServerConfig serverConfig = null;
	private Collection<String> internetTestURLs;
	/**
	 * Read by load and saveProperty, and overwritten by saveServerConfig.
	 */
	private FileNoAttributes fileConf;
	/**
	 * Either conf/schemas.conf or, as a fallback, conf/san-nfe.conf; load throws if the chosen
	 * file does not exist.
	 */
	private br.com.meldaria.nfe.io.File fileConfSchemas;
	private Properties propertiesConf;
	/**
	 * Source of every versao.schemas* lookup, including the DPEC version; it is separate from
	 * propertiesConf, which holds the other settings.
	 */
	private Properties propertiesSchemasConf;
	private String arquivoUrlWebServices;
	private String dirSchemas;
	private String diretorioCertificados;
	private String enderecoProxy;
	private String keyStore;
	private String keyStoreType;
	private String portaProxy;
	private String senhaAdmin;
	private String senhaProxy;
	private boolean usaProxy;
	private String usuarioProxy;
	private String urlRenrivel;
	private Collection<String> enderecosSemProxy;

	private String versaoSchemaDPEC;
	private String versaoSchemaCTe;
	private String versaoDefaultSchemaMDFe;
	private String versaoDefaultSchemaMDe;
	private String versaoDefaultSchemaCTe;
	
	private String versaoDefaultSchemaDFeCTe;
	/**
	 * Loaded from "sefaz.ou.scan.cache.timeout" with a default of "0"; a present but non-numeric
	 * value makes load throw NumberFormatException.
	 */
	private long sefazOuScanCacheTimeout;
    private int numeroTentativasExecWebService;
    private int port;    
    private int portaWebConsole;
	private int tempoEsperaExecWebServices;
	private int tempoMaximoTentativasExecWebServices;
	private int tempoTimeOutWebService;
	private long internetTestSleep;
	private boolean dfUsaVirtual;
	private String sefazMockUrl;
	private long sessionTimeout;
	private double timeoutDinamicoMultiplicador;
	private long timeoutDinamicoTempoResetEstatistica;
	private boolean timeoutDinamico;
	private long timeoutDinamicoTempoMedioInicial;
	private long timeoutHandshake;
	private boolean dynamicSslContext;
	private boolean retornoAlternativoSVAN;
	private List<String> versoesSchema;
	private List<String> versoesSchemaMDFe;
	private List<String> versoesSchemaMDe;
	private List<String> versoesSchemaCTe;
	private List<String> versoesSchemaDFeCTe;
	/**
	 * Only the proxy setters (address, port, enabled) notify these listeners, and they also fire
	 * during each load, since load calls those setters.
	 */
	private Collection<ConfigPropertyChangeListener> configListeners;
	private String dirSchemaCCe;
	private CryptUtil cryptUtil;

	private String dirSchemaEventoCancelamentoNFe;
	private String dirSchemaEventoEpec;
	private String sslContext;
	private String sslContextNfe4;
	private String sslContextNfse;
	private String sslContextCte;
	private String sslContextMdfe;
	private String sslContextMde;
	private String sslContextDfeCte;
	//-------------------------
	// Variaveis Especificas
	//-------------------------
	private static final File  REG_SANNFE_CONF_DIR = new File(System.getProperty("user.home"), ".sannfe_conf");
	/**
	 * Points to senha_sannfe.txt inside the .sannfe_conf directory under user.home; the static
	 * block creates that directory.
	 */
	private File fileWithPassword = null;
	/**
	 * Stays null unless senha_sannfe.txt existed when load ran; isPropertyPasswordExists and
	 * getConfigPropertyPassword are only called on that path.
	 */
	private Properties propertiesPassWord;
	
	/**
	 * Maps a property key to its display metadata for a settings editor; after the static block it
	 * holds 22 entries.
	 */
	public static Map<String, ConfigurableParametersMD> configurableParameters;

	static {
		// The metadata entries are built first; the protocol names go into SSL_CONTEXT_LIST
		// further down.
		configurableParameters = new HashMap<String, ConfigurableParametersMD>();
		configurableParameters.put(VERSAO_SCHEMAS, new ConfigurableParametersMD("Versão dos Schemas NFe", true));
		configurableParameters.put(VERSAO_SCHEMAS_CTE, new ConfigurableParametersMD("Versão dos Schemas CTe", true));
		configurableParameters.put(VERSAO_SCHEMAS_MDFE, new ConfigurableParametersMD("Versão dos Schemas MDFe", true));
		configurableParameters.put(VERSAO_SCHEMAS_MDE, new ConfigurableParametersMD("Versão dos Schemas MDe", true));
		configurableParameters.put(VERSAO_SCHEMAS_DFE_CTE, new ConfigurableParametersMD("Versão dos Schemas DFeCTe", true));
		configurableParameters.put(NUMERO_TENTATIVAS_EXECUCOES_WEB_SERVICE, new ConfigurableParametersMD("Número de tentativas execuções WEBService", "I"));
		configurableParameters.put(TEMPO_ESPERA_EXECUCOES_WEB_SERVICE, new ConfigurableParametersMD("Tempo de espera execuções WEBService(ms)", "I"));
		configurableParameters.put(TEMPO_MAXIMO_TENTATIVAS_EXECUCOES_WEB_SERVICE, new ConfigurableParametersMD("Tempo de máximo execuções WEBService(ms)", "I"));
		configurableParameters.put(TIMEOUT_WEB_SERVICE, new ConfigurableParametersMD("Timeout WEBService(ms)", "I"));
		configurableParameters.put(INTERNET_TEST_SLEEP, new ConfigurableParametersMD("Tempo para execução de internet teste(ms)", "I"));
		configurableParameters.put(URL_RENRIVEL, new ConfigurableParametersMD("URL Renrivel"));
		// keySet() is a live view of SSL_CONTEXT_LIST, so the protocol names added at the end of
		// this block still show up in these options.
		configurableParameters.put(SSL_CONTEXT, new ConfigurableParametersMD("Contexto SSL", SSL_CONTEXT_LIST.keySet()));
		configurableParameters.put(SSL_CONTEXT_NFE4, new ConfigurableParametersMD("Contexto SSL NFe 4", SSL_CONTEXT_LIST.keySet()));
		configurableParameters.put(SSL_CONTEXT_NFSE, new ConfigurableParametersMD("Contexto SSL NFse", SSL_CONTEXT_LIST.keySet()));
		configurableParameters.put(SSL_CONTEXT_CTE, new ConfigurableParametersMD("Contexto SSL CTe", SSL_CONTEXT_LIST.keySet()));
		configurableParameters.put(SSL_CONTEXT_MDFE, new ConfigurableParametersMD("Contexto SSL MDFe", SSL_CONTEXT_LIST.keySet()));
		configurableParameters.put(SSL_CONTEXT_MDE, new ConfigurableParametersMD("Contexto SSL MDe", SSL_CONTEXT_LIST.keySet()));
		configurableParameters.put(SSL_CONTEXT_DFE_CTE, new ConfigurableParametersMD("Contexto SSL DFeCTe", SSL_CONTEXT_LIST.keySet()));
		configurableParameters.put(SSL_DYNAMIC_CONTEXT, new ConfigurableParametersMD("Contexto SSL dinâmico", "B"));
		configurableParameters.put(RETORNO_ALTERNATIVO_SVAN, new ConfigurableParametersMD("Retorno Alternativo SVAN", "B"));
		configurableParameters.put(SESSION_TIMEOUT, new ConfigurableParametersMD("Timeout de comunicação com WEB Service(ms)", "I"));
		configurableParameters.put(TIMEOUT_DINAMICO_MULTIPLICADOR_MEDIA, new ConfigurableParametersMD("Multiplicador de média timeout dinâmico", "I"));
		configurableParameters.put(TIMEOUT_DINAMICO_TEMPO_MEDIO_INICIAL, new ConfigurableParametersMD("Tempo médio inicial timeout dinâmico(ms)", "I"));
		configurableParameters.put(USA_TIMEOUT_DINAMICO, new ConfigurableParametersMD("Utiliza timeout dinâmico(ms)", "B"));
		// Only this boolean entry gets explicit true/false strings; they match load, which enables
		// the dynamic timeout only when the value equals "true".
		configurableParameters.get(USA_TIMEOUT_DINAMICO).setTrueValue("true");
		configurableParameters.get(USA_TIMEOUT_DINAMICO).setFalseValue("false");
		// Replaces the map with what MapUtils.sortByValue returns when given a comparator that
		// orders entries by their label text.
		configurableParameters = MapUtils.sortByValue(configurableParameters, new Comparator<ConfigurableParametersMD>() {
			@Override
			public int compare(ConfigurableParametersMD o1, ConfigurableParametersMD o2) {
				return StringComparator.compare(o1.getLabel(), o2.getLabel());
			}
		});
		// Matches keys shaped as non-digits, any char, non-digits, any char, digits at the end.
		// For example "versao.schemas.2" matches, and "versao.schemas" does not, because it lacks
		// trailing digits.
		VERSAO_SCHEMA_NFE = Pattern.compile("^\\D+.\\D+.\\d+$");
		// Adding one of these names here is enough for configSSLContext to accept it and for the
		// editor list to offer it.
		SSL_CONTEXT_LIST.put("SSL", null);
		SSL_CONTEXT_LIST.put("SSLv2", null);
		SSL_CONTEXT_LIST.put("SSLv3", null);
		SSL_CONTEXT_LIST.put("TLS", null);
		SSL_CONTEXT_LIST.put("TLSv1", null);
		SSL_CONTEXT_LIST.put("TLSv1.1", null);
		SSL_CONTEXT_LIST.put("TLSv1.2", null);
		// Created ahead of time so that buildPasswordFile can write senha_sannfe.txt into it.
		if(!REG_SANNFE_CONF_DIR.exists()){
			REG_SANNFE_CONF_DIR.mkdirs();
		}
	}
	
	
	/**
	 * Sets the default for every setting that load only overrides when its key is present, and
	 * resolves the file locations against configDir.
	 */
	@SuppressWarnings("static-access")
	private ServerConfig(File configDir) {
		this.port = 2020;
	    this.keyStoreType = "PKCS11";
	    this.dirSchemas = "Schemas";
	    this.keyStore = "";
	    this.arquivoUrlWebServices = "conf/url-webservices.xml";
	    this.fileConf = new FileNoAttributes(configDir, SANNFE_FILE_CONF);
	    this.fileConfSchemas = new br.com.meldaria.nfe.io.File(configDir, SANNFE_FILE_SCHEMAS_CONF);
	    // If schemas.conf is absent, schema keys are read from san-nfe.conf itself.
	    if(!this.fileConfSchemas.exists()){
	    	this.fileConfSchemas = new br.com.meldaria.nfe.io.File(configDir, SANNFE_FILE_CONF);
	    }
	    this.diretorioCertificados = "certificados";
	    this.senhaAdmin = "admin";
	    this.tempoEsperaExecWebServices = 1000;
	    this.portaWebConsole = 9090;
	    this.tempoMaximoTentativasExecWebServices = 30000;
	    this.tempoTimeOutWebService = 5000;
	    this.numeroTentativasExecWebService = 2;
	    this.versaoSchemaDPEC = "PL_DPEC_101a_prod";
	    this.versaoDefaultSchemaCTe = "PL_CTe_200a_NT2015.004";
	    this.versaoDefaultSchemaMDFe = "PL_MDFe_100";
	    this.versaoDefaultSchemaMDe = "PL_MDe_v1.02";
	    this.versaoDefaultSchemaDFeCTe = "PL_CTeDistDFe_100";
	    this.internetTestSleep = 120000;
	    this.internetTestURLs = new ArrayList<String>();
	    this.dfUsaVirtual = true;
	    this.sessionTimeout = 1200000;
	    this.timeoutDinamicoMultiplicador = 1.5D;
	    this.timeoutDinamicoTempoResetEstatistica = 600000L;
	    this.timeoutDinamico = false;
	    this.timeoutDinamicoTempoMedioInicial = 300000L;
	    this.timeoutHandshake = 10000L;
	    this.enderecosSemProxy = new ArrayList<String>();
	    this.configListeners = new ArrayList<ConfigPropertyChangeListener>();
	    this.dirSchemaCCe = "CCe_v1.00a";
	    this.dirSchemaEventoCancelamentoNFe = "Evento_Canc_PL_v1.00";
	    this.dirSchemaEventoEpec = "Evento_EPEC_PL_v1.01";
	    this.cryptUtil = new CryptUtil();
	    this.versoesSchema = new ArrayList<String>();
	    this.versoesSchemaMDFe = new ArrayList<String>();
	    this.versoesSchemaMDe = new ArrayList<String>();
	    this.versoesSchemaCTe = new ArrayList<String>();
	    this.versoesSchemaDFeCTe = new ArrayList<String>();
	    // Stored outside configDir, so the admin password survives replacing the conf directory.
	    fileWithPassword = new File(REG_SANNFE_CONF_DIR.getPath(), "senha_sannfe.txt");
	}


	/**
	 * Once this runs, getInstance throws until the next load; that load builds a fresh instance
	 * with constructor defaults.
	 */
	public static void restart() {
		serverConfig = null;
	}


	/**
	 * Obtém a instância atual do objeto de configuração do SanNFe.
	 *
	 * @return Instância do objeto de configuração
	 */
	public static ServerConfig getInstance() {
		// Throws instead of lazily creating, because an instance needs configDir, which only load
		// receives.
		if (serverConfig == null) {
			throw new IllegalArgumentException("Arquivo de configuração não carregado");
		}
		return serverConfig;
	}


	/**
	 * Lets callers test for a loaded instance without catching the exception getInstance throws.
	 */
	public static boolean isInitialized() {
		return serverConfig != null;
	}


	/**
	 * Lê o arquivo de configuração do SANNFE e inicializa o objeto de configuração
	 *
	 * @param configDir
	 *            - Diretório de arquivos de configuração
	 * @throws Exception
	 *             - Caso o arquivo não seja encontrado ou alguma configuração esteja incorreta.
	 */
	public static void load(File configDir) throws Exception {
		// The constructor runs only on the first call, so a later load(null) reuses the existing
		// instance. It re-reads the files it located, and fields whose key is now absent keep
		// their earlier values.
		if (serverConfig == null) {
			serverConfig = new ServerConfig(configDir);
		}
		// With no san-nfe.conf, the method returns silently. propertiesConf stays null, so the
		// defaults apply and save and saveProperty fail in validaServerConfig.
		if (serverConfig.fileConf.exists()) {
			if (!serverConfig.fileConfSchemas.exists()) {
				throw new Exception("Arquivo de configuração de shemas "
						+ serverConfig.fileConfSchemas.getPath() + " não encontrado.");
			}
			serverConfig.propertiesConf = new Properties();
			serverConfig.propertiesSchemasConf = new Properties();
			// Both Properties objects must be filled before the isPropertyExists and
			// getConfigProperty calls below, which read them through the singleton.
			FileInputStream inConf = new FileInputStream(serverConfig.fileConf);
			try {
				serverConfig.propertiesConf.load(inConf);
			} finally {
				inConf.close();
			}
			FileInputStream inSchemas = new FileInputStream(serverConfig.fileConfSchemas);
			try {
				serverConfig.propertiesSchemasConf.load(inSchemas);
			} finally {
				inSchemas.close();
			}
			// A non-numeric port escapes as NumberFormatException, with no wrapping message.
			if (isPropertyExists(PORT_NAME)) {
				serverConfig.setPort(Integer.parseInt(getConfigProperty(PORT_NAME)));
			}
			if (isPropertyExists(DIRETORIO_SCHEMAS)) {
				// The directory is stored as configDir joined with the configured name, not as the
				// raw value.
				serverConfig.setDirSchemas(new br.com.meldaria.nfe.io.File(configDir, getConfigProperty(DIRETORIO_SCHEMAS)).toString());
			}
			serverConfig.setUrlRenrivel(getConfigProperty(URL_RENRIVEL));
			// Boolean.parseBoolean yields false for a missing key or any text other than "true"
			// (case ignored).
			serverConfig.setUsaProxy(Boolean.parseBoolean(getConfigProperty(PROXY_HABILITADO)));
			// Blank address or port become null. This lets the check below treat "" and a missing
			// key the same, and makes save remove those keys.
			String endProxy = StringUtils.getEmptyAsNull(getConfigProperty(PROXY_ENDERECO));
			String pProxy = StringUtils.getEmptyAsNull(getConfigProperty(PROXY_PORTA));
			if (serverConfig.getUsaProxy() && ((endProxy == null) || (pProxy == null))) {
				throw new IllegalArgumentException("Quando a propriedade: "+PROXY_HABILITADO+" estivar ativa (true), endereço e porta do proxy são obrigatórios");
			}

			serverConfig.setEnderecoProxy(endProxy);
			serverConfig.setPortaProxy(pProxy);
			serverConfig.setUsuarioProxy(getConfigProperty(PROXY_USUARIO));
			serverConfig.setSenhaProxy(getConfigProperty(PROXY_SENHA));
			// The system property wins even if it is empty; the value is trimmed either way.
			if (System.getProperty(SEFA_MOCK_URL) != null) {
			serverConfig.setSefazMockUrl(StringUtils.trim(System.getProperty(SEFA_MOCK_URL)));
			} else {
				serverConfig.setSefazMockUrl(StringUtils.trim(getConfigProperty(SEFA_MOCK_URL)));
			}
			if (isPropertyExists(PROXY_ENDERECOS_SEM_PROXY)) {
				serverConfig.setEnderecosSemProxy(CSVUtil.csvToCollection(getConfigProperty(PROXY_ENDERECOS_SEM_PROXY)));
			}
			// Only the key's presence is checked here; the trust store password itself is not
			// copied into a field.
			if (!isPropertyExists(TRUST_STORE_SENHA)) {
				throw new Exception("Senha do JKS com certificados raiz deve ser informada. Propriedade: "
						+ TRUST_STORE_SENHA);
			}
			// If senha_sannfe.txt exists, it is the only source of the admin password, and
			// senha.admin in san-nfe.conf is ignored.
			if( serverConfig.fileWithPassword.exists() ){
				serverConfig.propertiesPassWord = new Properties();
				java.io.FileInputStream inSenha = new java.io.FileInputStream(serverConfig.fileWithPassword);
				try {
					serverConfig.propertiesPassWord.load(inSenha);
				} finally {
					inSenha.close();
				}
				if (isPropertyPasswordExists(SENHA_ADMIN)) {
					serverConfig.setSenhaAdmin(serverConfig.cryptUtil.decrypt(getConfigPropertyPassword(SENHA_ADMIN)));
				}
			}else{
				// First run without the file: the encrypted value from san-nfe.conf is decrypted
				// into the field and copied unchanged into a new senha_sannfe.txt.
				if (isPropertyExists(SENHA_ADMIN)) {
		            String senhaCriptografada = getConfigProperty(SENHA_ADMIN);
					serverConfig.setSenhaAdmin(serverConfig.cryptUtil.decrypt(senhaCriptografada));
		            buildPasswordFile(SENHA_ADMIN+"="+senhaCriptografada);
				}
			}
			
			// Values below 500 ms abort the load; see loadTempoEsperaExecWebService.
			if (isPropertyExists(TEMPO_ESPERA_EXECUCOES_WEB_SERVICE)) {
				loadTempoEsperaExecWebService(getConfigProperty(TEMPO_ESPERA_EXECUCOES_WEB_SERVICE));
			}
			if (isPropertyExists(NUMERO_TENTATIVAS_EXECUCOES_WEB_SERVICE)) {
				serverConfig.setNumeroTentativasExecWebService(Integer.parseInt(getConfigProperty(NUMERO_TENTATIVAS_EXECUCOES_WEB_SERVICE)));
			}
			// NF-e schema versions have no built-in default, so an empty list after this call
			// aborts the load. The other document types fill in a default version inside their own
			// loaders.
			serverConfig.carregarSchemasNFe();
			if(serverConfig.getVersoesSchema().isEmpty()){
				throw new Exception("É necessário configurar a propriedade '" + VERSAO_SCHEMAS
						+"' do arquivo '" + SANNFE_FILE_CONF + "'.");
			}

			serverConfig.carregarSchemasMDFe();
			if(serverConfig.getVersoesSchemaMDFe().isEmpty()){
				throw new Exception("É necessário configurar a propriedade '" + VERSAO_SCHEMAS_MDFE
						+"' do arquivo '" + SANNFE_FILE_CONF + "'.");
			}

			serverConfig.carregarSchemasMDe();
			if(serverConfig.getVersoesSchemaMDe().isEmpty()){
				throw new Exception("É necessário configurar a propriedade '"+VERSAO_SCHEMAS_MDE+"' do arquivo '" + SANNFE_FILE_CONF + "'.");
			}

			serverConfig.carregarSchemasCTe();
			if(serverConfig.getVersoesSchemaCTe().isEmpty()){
				throw new Exception("É necessário configurar a propriedade '" + VERSAO_SCHEMAS_CTE
						+ "' do arquivo '" + SANNFE_FILE_CONF + "'.");
			}

			serverConfig.carregarSchemasDFeCTe();
			if(serverConfig.getVersoesSchemaDFeCTe().isEmpty()){
				throw new Exception("É necessário configurar a propriedade '" + VERSAO_SCHEMAS_DFE_CTE
						+ "' do arquivo '" + SANNFE_FILE_CONF + "'.");
			}
			// Non-numeric ports are rewrapped with a readable message and the original exception
			// as cause.
			if (isPropertyExists(PORTA_WEBCONSOLE)) {
				int numPorta = 0;
				try {
					numPorta = Integer.parseInt(getConfigProperty(PORTA_WEBCONSOLE));
				} catch (NumberFormatException e) {
					Exception ex = new Exception("Porta do WebConsole inválida: " + getConfigProperty(PORTA_WEBCONSOLE));
					ex.initCause(e);
					throw ex;
				}
				serverConfig.setPortaWebConsole(numPorta);
			}
			// Zero or negative values are skipped. Positive values under 1000 reach the setter,
			// which prints a warning and keeps the current value.
			if (isPropertyExists(TIMEOUT_WEB_SERVICE)) {
				loadTimeoutWebService(getConfigProperty(TIMEOUT_WEB_SERVICE));
			}
			// A value of 0 or less is ignored and the current limit kept (30000 ms by default).
			// Only non-numeric text throws.
			if (isPropertyExists(TEMPO_MAXIMO_TENTATIVAS_EXECUCOES_WEB_SERVICE)) {
				int time = 0;
				try {
					time = Integer.parseInt(getConfigProperty(TEMPO_MAXIMO_TENTATIVAS_EXECUCOES_WEB_SERVICE));
					if(time > 0){
						serverConfig.setTempoMaximoTentativasExecWebServices(time);
					}
				} catch (NumberFormatException e) {
					Exception ex = new Exception("Tempo máximo de tentativas de execução de webservice inválido: " + getConfigProperty(TEMPO_MAXIMO_TENTATIVAS_EXECUCOES_WEB_SERVICE));
					ex.initCause(e);
					throw ex;
				}
			}
			// Read from the schemas Properties, unlike most keys, so it lives alongside the other
			// schema versions.
			if(isPropertyExists(VERSAO_SCHEMAS_DPEC, serverConfig.propertiesSchemasConf)) {
				serverConfig.setVersaoSchemaDPEC(getConfigProperty(VERSAO_SCHEMAS_DPEC, serverConfig.propertiesSchemasConf));
			}
			if (isPropertyExists(INTERNET_TEST_SLEEP)) {
				serverConfig.setInternetTestSleep(Long.parseLong(getConfigProperty(INTERNET_TEST_SLEEP)));
			}
			if (isPropertyExists(INTERNET_TEST_URLS)) {
				serverConfig.setInternetTestURLs(CSVUtil.csvToCollection(getConfigProperty(INTERNET_TEST_URLS)));
			}
			// Uses the two-argument getProperty, so a missing key gives 0 rather than skipping the
			// setter.
			serverConfig.setSefazOuScanCacheTimeout(Long.parseLong(serverConfig.propertiesConf.getProperty("sefaz.ou.scan.cache.timeout", "0")));
			// Only "S" or "s" enables it; any other non-empty value, such as "N" or "true", turns
			// it off. A missing key keeps the default true.
			if (isPropertyExists(DF_USA_VIRTUAL)) {
				serverConfig.setDfUsaVirtual("S".equals(getConfigProperty(DF_USA_VIRTUAL))||"s".equals(getConfigProperty(DF_USA_VIRTUAL)));
			}
			log.info("DF virtual="+serverConfig.isDfUsaVirtual());
			// The 60000 ms floor also applies to the next two timing settings. For example, 30000
			// throws while 60000 is accepted.
			if (isPropertyExists(SESSION_TIMEOUT)) {
				long timeout = Long.parseLong(getConfigProperty(SESSION_TIMEOUT));
				if (timeout < 60000L) {
					throw new Exception("Timeout da sessão não pode ser inferior a 60000 (1 minuto)");
				}
				serverConfig.setSessionTimeout(timeout);
			}
			if (isPropertyExists(TIMEOUT_DINAMICO_TEMPO_RESET_ESTATISTICA)) {
				long timeout = Long.parseLong(getConfigProperty(TIMEOUT_DINAMICO_TEMPO_RESET_ESTATISTICA));
				if (timeout < 60000L) {
					throw new Exception("Tempo de reset da estatisticas do timeout dinâmico não pode ser inferior a 60000 (1 minuto)");
				}
				serverConfig.setTimeoutDinamicoTempoResetEstatistica(timeout);
			}
			if (isPropertyExists(TIMEOUT_DINAMICO_MULTIPLICADOR_MEDIA)) {
				double timeout = Double.parseDouble(getConfigProperty(TIMEOUT_DINAMICO_MULTIPLICADOR_MEDIA));
				if (timeout < 1) {
					throw new Exception("Multiplicador para média de timeout não pode ser menor que 1");
				}
				serverConfig.setTimeoutDinamicoMultiplicador(timeout);
			}
			// Exactly "true" enables the dynamic timeout; "TRUE" or "S" disable it, unlike the S/N
			// flags nearby.
			if (isPropertyExists(USA_TIMEOUT_DINAMICO)) {
				serverConfig.setTimeoutDinamico("true".equals(getConfigProperty(USA_TIMEOUT_DINAMICO)));
			}
			if (isPropertyExists(TIMEOUT_DINAMICO_TEMPO_MEDIO_INICIAL)) {
				long timeout = Long.parseLong(getConfigProperty(TIMEOUT_DINAMICO_TEMPO_MEDIO_INICIAL));
				if (timeout < 60000L) {
					throw new Exception("Tempo médio inicial não pode ser inferior a 60000 (1 minuto)");
				}
				serverConfig.setTimeoutDinamicoTempoMedioInicial(timeout);
			}
			// The limit here is 1000 ms rather than 60000. For example, 500 throws and 1000 is
			// accepted.
			if (isPropertyExists(TIMEOUT_HAND_SHAKE)) {
				long timeout = Long.parseLong(serverConfig.propertiesConf.getProperty(TIMEOUT_HAND_SHAKE));
				if (timeout < 1000L) {
					throw new Exception("Tempo médio inicial não pode ser inferior a 1000 (1 segundo)");
				}
				serverConfig.setTimeoutHandshake(timeout);
			}
			if (isPropertyExists(DIRETORIO_SCHEMAS_CARTA_CORRECAO)) {
				serverConfig.setDirSchemaCCe(getConfigProperty(DIRETORIO_SCHEMAS_CARTA_CORRECAO));
			}
			if (isPropertyExists(DIRETORIO_SCHEMAS_EVENTO_CANCELAMENTO_NFE)) {
				serverConfig.setDirSchemaEventoCancelamentoNFe(getConfigProperty(DIRETORIO_SCHEMAS_EVENTO_CANCELAMENTO_NFE));
			}
			if (isPropertyExists(DIRETORIO_SCHEMAS_EVENTO_EPEC)) {
				serverConfig.setDirSchemaEventoEpec(getConfigProperty(DIRETORIO_SCHEMAS_EVENTO_EPEC));
			}
			// Runs after the other settings, since it reads propertiesConf through the singleton
			// and sets all seven SSL context fields together.
			serverConfig.configSSLContext();
			// Unlike dynamic timeout, these flags use "S", case ignored, as the true value.
			if (isPropertyExists(SSL_DYNAMIC_CONTEXT)) {
				serverConfig.setUseDynamicSslContext("S".equalsIgnoreCase(getConfigProperty(SSL_DYNAMIC_CONTEXT)));
			}
			if (isPropertyExists(RETORNO_ALTERNATIVO_SVAN)) {
				serverConfig.setRetornoAlternativoSVAN("S".equalsIgnoreCase(getConfigProperty(RETORNO_ALTERNATIVO_SVAN)));
			}
		}
	}
	
    /**
     * Verifica se o valor da propriedade está correto e verifica as necessidades de alterar o arquivo 'senha_sannfe.txt' na home do usuário.
     * @throws Exception
     */
	private static void resolveSenhaAdmin() throws Exception {
        // Decrypts senha.admin from propertiesConf into the field and overwrites senha_sannfe.txt
        // with the encrypted form. This keeps the two files in step before a reload.
        if (isPropertyExists(SENHA_ADMIN)) {
            String senhaCriptografada = getConfigProperty(SENHA_ADMIN);
            serverConfig.setSenhaAdmin(serverConfig.cryptUtil.decrypt(senhaCriptografada));
            buildPasswordFile(SENHA_ADMIN+"="+senhaCriptografada);
        }
	}

	protected static void loadTempoEsperaExecWebService(String timeExpected)throws Exception{
		// Non-numeric text throws with "Valor inválido"; numbers under 500 throw with the property
		// name. For example, "499" fails and "500" is stored.
		int tempo = safeParserInt(timeExpected);
		if (tempo < 500) {
			throw new Exception("Propriedade: " + TEMPO_ESPERA_EXECUCOES_WEB_SERVICE
					+ " deve ser maior ou igual a 500 (500 milisegundos)");
		}
		serverConfig.setTempoEsperaExecWebServices(tempo);		
	}
	
	/**
	 * Leitura de uma propriedade do 'conf/san-nfe.conf' informada como parāmetro
	 * @param prop - Propriedade a qual se deseja obter o valor
	 * @return Valor da propriedade
	 */
	private static String getConfigProperty(String prop) {
		// Reads only san-nfe.conf; schema keys need the two-argument overload with
		// propertiesSchemasConf.
		return getConfigProperty(prop, serverConfig.propertiesConf);
	}
	
	/**
	 * Leitura de uma propriedade qualquer informada como parāmetro
	 * @param prop - Propriedade a qual se deseja obter o valor
	 * @return Valor da propriedade
	 */
	private static String getConfigProperty(String prop, Properties fProp) {
		return fProp.getProperty(prop);
	}
	
	/**
	 * Leitura de uma propriedade do arquivo 'senha_sannfe.txt' informada como parāmetro
	 * @param prop - Propriedade a qual se deseja obter o valor
	 * @return Valor da propriedade
	 */
	private static String getConfigPropertyPassword(String prop) {
		// Throws NullPointerException if senha_sannfe.txt was absent at load, because
		// propertiesPassWord is then null.
		return serverConfig.propertiesPassWord.getProperty(prop);
	}
	
	
	protected static void loadTimeoutWebService(String timeoutValue) throws Exception{
		int timeOut = 0;
		// Wraps a NumberFormatException in an Exception whose message ends with the bad text.
		timeOut = safeParserInt(timeoutValue, "Tempo de timeout de execução de webservice inválido: ");
		// The positive check skips 0 and negatives silently; the 1000 ms floor is enforced later
		// in setTempoTimeOutWebService.
		if(timeOut > 0){
			serverConfig.setTempoTimeOutWebService(timeOut);
		}		
	}
	
	
	
	/**
	 * Turns NumberFormatException into a checked Exception whose message includes the value and
	 * keeps the original as cause.
	 */
	protected static int safeParserInt(String value)throws Exception{
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Exception ex = new Exception("Valor inválido: " + value);
			ex.initCause(e);
			throw ex;
		}		
	}

	/**
	 * Same as the one-argument form, but the caller picks the message prefix; the bad value is
	 * appended to it.
	 */
	protected static int safeParserInt(String value, String errorMsg)throws Exception{
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Exception ex = new Exception(errorMsg + value);
			ex.initCause(e);
			throw ex;
		}		
	}
	
	/**
	 * Verifica se a propriedade existe e possui valor
	 * @param property - Nome da propriedade
	 * @return True caso a propriedade exista na no arquivo de propriedades.
	 */
	protected static boolean isPropertyExists(String property, Properties fProperties) {
		// Empty values count as missing, so "key=" in the file behaves like no key.
		// Whitespace-only values count as present.
		String prop = fProperties.getProperty(property);
		return (prop != null) && (!prop.isEmpty());
	}
	
	/**
	 * Verifica se a propriedade existe e possui valor
	 * @param property - Nome da propriedade
	 * @return True caso a propriedade exista na no arquivo de propriedades.
	 */
	protected static boolean isPropertyExists(String property) {
		// Goes through getInstance, so it throws if no instance has been loaded.
		return isPropertyExists(property, getInstance().propertiesConf);
	}
	
	/**
	 * Verifica se a propriedade existe e possui valor
	 * @param property - Nome da propriedade
	 * @return True caso a propriedade exista no arquivo 'senha_sannfe.txt'.
	 */
	protected static boolean isPropertyPasswordExists(String property) {
		// Follows the same empty-means-missing rule as isPropertyExists, applied to
		// senha_sannfe.txt.
		String prop = getInstance().propertiesPassWord.getProperty(property);
		return (prop != null) && (!prop.isEmpty());
	}
	
	/**
	 * Grava a propriedade informada no arquivo 'senha_sannfe.txt'
	 * @throws Exception
	 */
	private static void buildPasswordFile( String senha ) throws Exception{
		FileWriter arquivo = null;
		try {
			// FileWriter truncates the file, so the whole content becomes the single line
			// "senha.admin=<encrypted>".
			arquivo = new FileWriter(serverConfig.fileWithPassword);
			arquivo.write( senha );

		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
			if( arquivo != null ){
				arquivo.close();
			}
		}
	}
	
	public String getArquivoUrlWebServices() {
		return this.arquivoUrlWebServices;
	}
	
	public String getDirSchemas() {
		return this.dirSchemas;
	}

	public String getDiretorioCertificados() {
		return this.diretorioCertificados;
	}

	public String getEnderecoProxy() {
		return this.enderecoProxy;
	}	
	
	public Collection<String> getInternetTestURLs() {
		return internetTestURLs;
	}

	public boolean isConnectionTestConfigured() {
		// True only when load read at least one URL from internet.test.urls; the constructor
		// starts with an empty list.
		return (this.internetTestURLs != null) && (!this.internetTestURLs.isEmpty());
	}

	public long getInternetTestSleep() {
		return internetTestSleep;
	}

	/** A san-nfe.conf value as last loaded; null when the file was missing or lacks it. */
	public String getConfigValue(String prop, String padrao) {
		// Returns padrao when load never read a file (propertiesConf null) or when the key is
		// absent; an empty value in the file is returned as "".
		return propertiesConf == null ? padrao : propertiesConf.getProperty(prop, padrao);
	}

	public String getKeyStore() {
		return keyStore;
	}

	public String getKeyStoreType() {
		return keyStoreType;
	}

	public String getSefazMockUrl() {
		return sefazMockUrl;
	}

	public void setSefazMockUrl(String sefazMockUrl) {
		this.sefazMockUrl = sefazMockUrl;
	}

	public boolean useSefazMock() {
		// Treats a blank mock URL the same as none, so "mock.sefaz.url=" in the file keeps real
		// SEFAZ calls.
		return StringUtils.getEmptyAsNull(sefazMockUrl) != null;
	}

	public int getNumeroTentativasExecWebService() {
		return this.numeroTentativasExecWebService;
	}
	
	public int getPort() {
		return this.port;
	}

	public String getPortaProxy() {
		return this.portaProxy;
	}
	
	public int getPortaWebConsole() {
		return this.portaWebConsole;
	}

	public String getSenhaAdmin() {
		return this.senhaAdmin;
	}	
	
	public String getSenhaProxy() {
		return this.senhaProxy;
	}

	public int getTempoEsperaExecWebServices() {
		return this.tempoEsperaExecWebServices;
	}
	
	public int getTempoMaximoTentativasExecWebServices() {
		return this.tempoMaximoTentativasExecWebServices;
	}	

	public int getTempoTimeOutWebService() {
		return this.tempoTimeOutWebService;
	}	
	public boolean getUsaProxy() {
		return this.usaProxy;
	}
	public String getUsuarioProxy() {
		return this.usuarioProxy;
	}
	
	public String getUrlRenrivel(){
		return this.urlRenrivel;
	}
	
	public List<String> getVersoesSchema(){	
		return this.versoesSchema;
	}
	
	public String getVersaoSchemaDPEC(){	
		return this.versaoSchemaDPEC;
	}

	public String getVersaoSchemaCTe(){	
		return this.versaoSchemaCTe;
	}
	
	public List<String> getVersoesSchemaMDFe(){
		return this.versoesSchemaMDFe;
	}
	
	public List<String> getVersoesSchemaMDe(){
		return this.versoesSchemaMDe;
	}
	
	public List<String> getVersoesSchemaCTe(){
		return this.versoesSchemaCTe;
	}
	
	public List<String> getVersoesSchemaDFeCTe() {
		return this.versoesSchemaDFeCTe;
	}

	//-------------
	// SETS
	//-------------

	public void save() throws Exception{
		// Copies the in-memory values back into propertiesConf. A null or blank value removes its
		// key, which is why an unset proxy address disappears from the file.
		validaServerConfig();
		// getDirSchemas holds the path that load joined with configDir, so the path is written
		// back in that joined form.
		setOrRemoveProperty(PORT_NAME, Integer.toString(getPort()));
		setOrRemoveProperty(DIRETORIO_SCHEMAS, getDirSchemas());
		setOrRemoveProperty(PROXY_HABILITADO, Boolean.toString(getUsaProxy()));
		setOrRemoveProperty(PROXY_ENDERECO, getEnderecoProxy());
		setOrRemoveProperty(PROXY_PORTA, getPortaProxy());
		setOrRemoveProperty(PROXY_USUARIO, getUsuarioProxy());
		setOrRemoveProperty(PROXY_SENHA, getSenhaProxy());
		// The conf file gets the encrypted password, and senha_sannfe.txt is rewritten with it,
		// since the reload run by saveServerConfig takes senha.admin from that file whenever it exists.
		setOrRemoveProperty(SENHA_ADMIN, cryptUtil.encrypt(getSenhaAdmin()));
		resolveSenhaAdmin();
		// Only these fields are persisted; the timeouts, schema versions and SSL settings stay as
		// they were in propertiesConf.
		setOrRemoveProperty(TEMPO_ESPERA_EXECUCOES_WEB_SERVICE, Integer.toString(getTempoEsperaExecWebServices()));			
		setOrRemoveProperty(NUMERO_TENTATIVAS_EXECUCOES_WEB_SERVICE, Integer.toString(getNumeroTentativasExecWebService()));
		setOrRemoveProperty(INTERNET_TEST_SLEEP, Long.toString(getInternetTestSleep()));
		// An empty URL collection becomes an empty CSV string, which removes the key.
		setOrRemoveProperty(INTERNET_TEST_URLS, CSVUtil.CollectionToCsv(getInternetTestURLs()));
		saveServerConfig();
	}
	/**
	 * Salva uma propriedade do arquivo 'san-nfe.conf' 
	 *
	 * @param property
	 *            - Nome da propriedade a ser alterada.
	 * @param value
	 *            - Novo valor da propriedade.
	 * @throws Exception
	 */
	public void saveProperty(String property, String value) throws Exception{
        // Refreshes the singleton reference and throws if no conf file was read.
        validaServerConfig();
        // The console saves other keys straight to the file; re-read it so they are not overwritten.
        propertiesConf = new Properties();
        FileInputStream inConf = new FileInputStream(fileConf);
        try {
            propertiesConf.load(inConf);
        } finally {
            inConf.close();
        }
        // The value goes into the fresh Properties just read, so other keys saved meanwhile are
        // preserved.
        setOrRemoveProperty(property, value);
        //Caso altere a senha do admin, recria o arquivo 'senha_sannfe.txt' com a senha criptografada.
        if(SENHA_ADMIN.equals(property)){
        	// For senha.admin, the value passed must already be encrypted, since resolveSenhaAdmin
        	// decrypts it. The reload is skipped because the fields are already current.
        	resolveSenhaAdmin();
        	saveServerConfig(false);
        }else{
        	saveServerConfig();
        }
    }
	
    /**
     * Atualiza a instância
     * @throws Exception 
     */
    private void validaServerConfig() throws Exception {
        // Reassigns the static slot from getInstance, which throws if restart cleared it.
        serverConfig = getInstance();
        if(serverConfig.propertiesConf == null){
        	throw new Exception("Arquivo de configuração não carregado");
        }
    }
	
	private void saveServerConfig() throws Exception{
		saveServerConfig(true);
	}
	
	private void saveServerConfig(boolean reload) throws Exception{
		// store rewrites the whole file, with the comment line first and the keys in the order
		// Properties stores them.
		FileOutputStream fout = new FileOutputStream(fileConf);
		propertiesConf.store(fout, "Configuração salva pelo ServerConfig");
		fout.close();
		if (reload) {
			// Passing null is only possible because the singleton exists, so the constructor, the
			// sole user of configDir for file paths, is not called again.
			load(null);
		}
	}	
	
	public void setArquivoUrlWebServices(String arquivoUrlWebServices) {
		this.arquivoUrlWebServices = arquivoUrlWebServices;
	}
	
	public void setDirSchemas(String dirSchemas) {
		this.dirSchemas = dirSchemas;
	}
	
	public void setDiretorioCertificados(String diretorioCertificados) {
		this.diretorioCertificados = diretorioCertificados;
	}
	
	/**
	 * The listeners receive the key name and the old and new values, both possibly null.
	 */
	public void setEnderecoProxy(String enderecoProxy) {
		String oldValue = this.enderecoProxy;
		this.enderecoProxy = enderecoProxy;
		fireChangePropertyListener(PROXY_ENDERECO, oldValue, this.enderecoProxy);

	}
	
	public void setInternetTestURLs(Collection<String> internetTestURLs) {
		this.internetTestURLs = internetTestURLs;
	}

	public void setInternetTestSleep(long internetTestSleep) {
		this.internetTestSleep = internetTestSleep;
	}

	public void setKeyStore(String keyStore) {
		this.keyStore = keyStore;
	}

	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}
	
	public void setNumeroTentativasExecWebService(int numeroTentativasExecWebService) {
		this.numeroTentativasExecWebService = numeroTentativasExecWebService;	
	}

	public void setOrRemoveProperty(String name, String value){
		// Null, or anything StringUtils.getEmptyAsNull maps to null, deletes the key rather than
		// storing an empty value.
		if(StringUtils.getEmptyAsNull(value) == null){
			propertiesConf.remove(name);
		}else{
			propertiesConf.setProperty(name, value);
		}
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public void setPortaProxy(String portaProxy) {
		String oldValue = this.portaProxy;
		this.portaProxy = portaProxy;
		fireChangePropertyListener(PROXY_PORTA, oldValue, this.portaProxy);
	}
	
	public void setPortaWebConsole(int portaWebConsole) {
		this.portaWebConsole = portaWebConsole;
	}	

	public void setSenhaAdmin(String senhaAdmin) {
		this.senhaAdmin = senhaAdmin;
	}	
	
	public void setSenhaProxy(String senhaProxy) {
		this.senhaProxy = senhaProxy;
	}
	
	public void setTempoEsperaExecWebServices(int tempoEsperaExecWebServices) {
		// Values under 500 are ignored silently. load reaches this only through
		// loadTempoEsperaExecWebService, which has already thrown for them.
		if (tempoEsperaExecWebServices >= 500) {
			this.tempoEsperaExecWebServices = tempoEsperaExecWebServices;
		}
	}

	public void setTempoMaximoTentativasExecWebServices(int tempoMaximoTentativasExecWebServices) {
		this.tempoMaximoTentativasExecWebServices = tempoMaximoTentativasExecWebServices;
	}	

	public void setTempoTimeOutWebService(int tempoTimeOutWebService) {
		// A value under 1000 prints two lines on stdout and leaves the field unchanged, whatever
		// value it held before.
		if (tempoTimeOutWebService >= 1000) {
			this.tempoTimeOutWebService = tempoTimeOutWebService;
		}else {
			System.out.println("Tempo de timeout de execução do webservice não pode ser menor que 1 segundo (1000ms).");
			System.out.println("Será utilizado o default de 5 segundos");
		}
	}	
	
	public void setUsaProxy(boolean usaProxy) {
		// Boxes the old value so listeners get Boolean objects for both old and new values.
		Boolean oldValue = new Boolean(this.usaProxy);
		this.usaProxy = usaProxy;
		fireChangePropertyListener(PROXY_HABILITADO, oldValue, this.usaProxy);
	}
	
	public void setUrlRenrivel(String urlRenrivel){
		this.urlRenrivel = urlRenrivel;
	}
	public void setUsuarioProxy(String usuarioProxy) {
		this.usuarioProxy = usuarioProxy;
	}

	public void addVersaoSchema(String versaoSchema){
		versoesSchema.add(versaoSchema);
	}
	
	public void addVersaoSchemaMDFe(String versaoSchemaMDFe){
		versoesSchemaMDFe.add(versaoSchemaMDFe);
	}
	
	public void addVersaoSchemaMDe(String versaoSchemaMDe){
		versoesSchemaMDe.add(versaoSchemaMDe);
	}

	public void addVersaoSchemaCTe(String versaoSchemaCTe){
		versoesSchemaCTe.add(versaoSchemaCTe);
	}

	public void addVersaoSchemaDFeCTe(String versaoSchemaDFeCTe){
		versoesSchemaDFeCTe.add(versaoSchemaDFeCTe);
	}
	
	public void setVersaoSchemaDPEC(String versaoSchemaDPEC){
		this.versaoSchemaDPEC = versaoSchemaDPEC;
	}

	//---------
	// CONTROLE DE CACHE DOS WEBSERVICES SEFAZ E SEFAZ VIRTUAL
	//-------------
	public long getSefazOuScanCacheTimeout() {
		return sefazOuScanCacheTimeout;
	}
	
	public void setSefazOuScanCacheTimeout(long sefazOuScanCacheTimeout) {
		this.sefazOuScanCacheTimeout = sefazOuScanCacheTimeout;
	}

	public boolean isDfUsaVirtual() {
		return dfUsaVirtual;
	}

	public void setDfUsaVirtual(boolean dfUsaVirtual) {
		this.dfUsaVirtual = dfUsaVirtual;
	}

	public long getSessionTimeout() {
	  return sessionTimeout;
	}

	public void setSessionTimeout(long sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public double getTimeoutDinamicoMultiplicador() {
		return timeoutDinamicoMultiplicador;
	}

	public void setTimeoutDinamicoMultiplicador(double timeoutDinamicoMultiplicador) {
		this.timeoutDinamicoMultiplicador = timeoutDinamicoMultiplicador;
	}

	public long getTimeoutDinamicoTempoResetEstatistica() {
		return this.timeoutDinamicoTempoResetEstatistica;
	}

	public void setTimeoutDinamicoTempoResetEstatistica(long timeoutDinamicoTempoRestEstatistica) {
		this.timeoutDinamicoTempoResetEstatistica = timeoutDinamicoTempoRestEstatistica;
	}

	public boolean isTimeoutDinamico() {
		return timeoutDinamico;
	}

	public void setTimeoutDinamico(boolean usaTimeoutDinamico) {
		this.timeoutDinamico = usaTimeoutDinamico;
	}

	public long getTimeoutDinamicoTempoMedioInicial() {
		return timeoutDinamicoTempoMedioInicial;
	}

	public void setTimeoutDinamicoTempoMedioInicial(long timeoutDinamicoTempoMedioInicial) {
		this.timeoutDinamicoTempoMedioInicial = timeoutDinamicoTempoMedioInicial;
	}
	public long getTimeoutHandshake() {
		return timeoutHandshake;
	}
	public void setTimeoutHandshake(long timeoutHandshake) {
		this.timeoutHandshake = timeoutHandshake;
	}

	public FileNoAttributes getFileConf() {
		return fileConf;
	}

	public Collection<String> getEnderecosSemProxy() {
		return enderecosSemProxy;
	}

	public void setEnderecosSemProxy(Collection<String> enderecosSemProxy) {
		this.enderecosSemProxy = enderecosSemProxy;
	}

	public void addConfigPropertyChangeListener(ConfigPropertyChangeListener listener  ) {
		configListeners.add(listener);
	}

	public void removeConfigPropertyChangeListener(ConfigPropertyChangeListener listener ) {
		configListeners.remove( listener );
	}
	private void fireChangePropertyListener( String propertyName,Object oldValue, Object newValue )
	{
		// Calls listeners in registration order on the caller's thread; an exception from one
		// listener stops the loop.
		for( ConfigPropertyChangeListener listener: configListeners ){
			listener.propertyChange(propertyName, oldValue, newValue );
		}
	}

	public String getDirSchemaCCe() {
		return dirSchemaCCe;
	}

	public void setDirSchemaCCe(String dirSchemaCCe) {
		this.dirSchemaCCe = dirSchemaCCe;
	}

	public String getDirSchemaEventoCancelamentoNFe() {
		return dirSchemaEventoCancelamentoNFe;
	}

	public void setDirSchemaEventoCancelamentoNFe(String dirSchemaEventoCancelamentoNFe) {
		this.dirSchemaEventoCancelamentoNFe = dirSchemaEventoCancelamentoNFe;
	}

	public String getDirSchemaEventoEpec() {
		return dirSchemaEventoEpec;
	}

	public void setDirSchemaEventoEpec(String dirSchemaEventoEpec) {
		this.dirSchemaEventoEpec = dirSchemaEventoEpec;
	}

	public CryptUtil getCryptUtil() {
		return cryptUtil;
	}

	public void setRetornoAlternativoSVAN(boolean usaRetornoAlternativo) {
		retornoAlternativoSVAN = usaRetornoAlternativo;
	}
	
	public boolean isRetornoAlternativoSVAN() {
		return this.retornoAlternativoSVAN;
	}
	
	public void setSSLContext(String value ) {
		this.sslContext = value;
	}

	public void setSSLContextNfe4(String value) {
		this.sslContextNfe4 = value;
	}

	public void setSSLContextNfse(String value) {
		this.sslContextNfse = value;
	}

	public void setSSLContextCte(String value) {
		this.sslContextCte = value;
	}

	public void setSSLContextMdfe(String value) {
		this.sslContextMdfe = value;
	}

	public void setSSLContextMde(String value) {
		this.sslContextMde = value;
	}

	public void setSSLContextDfeCte(String value) {
		this.sslContextDfeCte = value;
	}

	public String getSSLContext() {
		// The first session flag set to Boolean.TRUE decides, in the order NFe, NFSe, CTe, MDFe,
		// MDe, DFeCTe. With no session or no flag, the general sslContext is used.
		if(SanNFeSession.getCurrentSession() != null){
			if(Boolean.TRUE.equals(SanNFeSession.getCurrentSession().getProperty("isNFeCommand"))){
				return this.sslContextNfe4;
			}else if(Boolean.TRUE.equals(SanNFeSession.getCurrentSession().getProperty("isNFSeCommand"))){
				return this.sslContextNfse;
			}else if(Boolean.TRUE.equals(SanNFeSession.getCurrentSession().getProperty("isCTeCommand"))){
				return this.sslContextCte;
			}else if(Boolean.TRUE.equals(SanNFeSession.getCurrentSession().getProperty("isMDFeCommand"))){
				return this.sslContextMdfe;
			}else if(Boolean.TRUE.equals(SanNFeSession.getCurrentSession().getProperty("isMDeCommand"))){
				return this.sslContextMde;
			}else if(Boolean.TRUE.equals(SanNFeSession.getCurrentSession().getProperty("isDFeCTeCommand"))){
				return this.sslContextDfeCte;
			}else{
				return this.sslContext;
			}
		}else{
			return this.sslContext;
		}
	}

	public void setUseDynamicSslContext(boolean dynamicSslContext) {
		this.dynamicSslContext = dynamicSslContext;
	}
	
	public boolean getUseDynamicSslContext(){
		return this.dynamicSslContext;
	}

	/**
	 * Configura o protocolo SSL através de um arquivo de configuração
	 */
	private void configSSLContext() {
		// An absent key leaves "TLS". A name outside SSL_CONTEXT_LIST is logged and also falls
		// back to "TLS", so "TLSv1.3" would give "TLS".
		String prop = serverConfig.propertiesConf.getProperty(SSL_CONTEXT);
		String sslContextProtocol = "TLS";
		if (prop != null) {
			if (SSL_CONTEXT_LIST.containsKey(prop)) {
				sslContextProtocol = prop;
			} else {
				log.info("Protocolo SSL '" + prop + "' inválido. Verifique a configuração da propriedade 'ssl.context' no arquivo /SanNFe/conf/san-nfe.conf");
			}
		}
		// Must be set before the per-document calls below, because each one takes its fallback
		// from getSSLContext.
		serverConfig.setSSLContext(sslContextProtocol);
		
		// Each document type falls back to the base protocol. For example, ssl.context=TLSv1.2
		// with no ssl.context.cte gives CTe "TLSv1.2".
		serverConfig.setSSLContextNfe4(getOutrasConfiguracoesSSLContext(SSL_CONTEXT_NFE4));
		serverConfig.setSSLContextNfse(getOutrasConfiguracoesSSLContext(SSL_CONTEXT_NFSE));
		serverConfig.setSSLContextCte(getOutrasConfiguracoesSSLContext(SSL_CONTEXT_CTE));
		serverConfig.setSSLContextMdfe(getOutrasConfiguracoesSSLContext(SSL_CONTEXT_MDFE));
		serverConfig.setSSLContextMde(getOutrasConfiguracoesSSLContext(SSL_CONTEXT_MDE));
		serverConfig.setSSLContextDfeCte(getOutrasConfiguracoesSSLContext(SSL_CONTEXT_DFE_CTE));
	}

	private String getOutrasConfiguracoesSSLContext(String property){
		// The fallback comes from getSSLContext. With no current session, or no flag set, that is
		// the base sslContext stored just before.
		String sslContextProtocol = serverConfig.getSSLContext();
		String prop = serverConfig.propertiesConf.getProperty(property);
		if(prop != null){
			if(SSL_CONTEXT_LIST.containsKey(prop)){
				sslContextProtocol = prop;
			}else{
				log.info("Protocolo SSL '"+prop+"' inválido. Verifique a configuração da propriedade '"+property+"' no arquivo /SanNFe/conf/san-nfe.conf. Utilizando como padrão " + sslContextProtocol + "." );
			}
		}
		return sslContextProtocol;
	}
	
	
	private static final Pattern VERSAO_SCHEMA_NFE;

	/**
	 * Procura no arquivo de configuração 'schemas.conf' todas as versões de
	 * schemas passadas ex: 'PL_008f' 'PL2009_X5'. As versões encontradas serão
	 * adicionadas ao objeto de configuração.
	 * @throws Exception 
	 */
	private void carregarSchemasNFe() throws Exception {
		// Cleared first so a reload does not append duplicates of earlier versions.
		serverConfig.versoesSchema.clear();
		// The value of the exact key versao.schemas goes first; the loop below adds values of
		// other matching keys in Set iteration order.
		if (this.isPropertyExists(VERSAO_SCHEMAS, serverConfig.propertiesSchemasConf)) {
			serverConfig.addVersaoSchema(getConfigProperty(VERSAO_SCHEMAS, serverConfig.propertiesSchemasConf));
		}
		Set<String> propertiesNames = serverConfig.propertiesSchemasConf.stringPropertyNames();
		for (String propertyName : propertiesNames) {
			// Keys for the other document types also fit the pattern. For example,
			// "versao.schemas.mdfe.1" matches, and "ssl.context.nfe4" matches too, with
			// "ssl.context" and "nf" as the non-digit runs.
			Matcher m = VERSAO_SCHEMA_NFE.matcher(propertyName);
			if (m.find()) {
				// Names that fit VERSAO_SCHEMA_NFE but belong to MDF-e, MD-e, CT-e or DFeCTe
				// versions or SSL settings are skipped. Any other matching name in the schemas file
				// is taken as an NF-e version.
				if (!(propertyName.contains(VERSAO_SCHEMAS_MDFE) || propertyName.contains(VERSAO_SCHEMAS_MDE)
						|| propertyName.contains(VERSAO_SCHEMAS_CTE) || propertyName.contains(VERSAO_SCHEMAS_DFE_CTE)
						|| propertyName.contains(SSL_CONTEXT))) {
					// The value of the key is stored, not the key name. Duplicate values are kept,
					// since the list does not check for them.
					serverConfig.addVersaoSchema(serverConfig.propertiesSchemasConf.getProperty(propertyName));
				}
			}
		}
	}

	/**
	 * Procura no arquivo de configuração 'schemas.conf' todas as versões de schemas mdfe passadas
	 * @throws Exception 
	 */
	private void carregarSchemasMDFe() throws Exception {
		// Same layout as the NF-e loader: clear, exact key first, then every other key containing
		// versao.schemas.mdfe.
		serverConfig.versoesSchemaMDFe.clear();
		if(this.isPropertyExists(VERSAO_SCHEMAS_MDFE, serverConfig.propertiesSchemasConf)) {
			serverConfig.addVersaoSchemaMDFe(getConfigProperty(VERSAO_SCHEMAS_MDFE, serverConfig.propertiesSchemasConf));
		}
		Set<String> propertiesNames = serverConfig.propertiesSchemasConf.stringPropertyNames();
		for (String propertyName : propertiesNames) {
			// Matches by substring, so every other key containing "versao.schemas.mdfe" counts. A key
			// like "versao.schemas.mde.1" does not contain it, so MD-e and MDF-e versions stay
			// apart.
			if (propertyName.contains(VERSAO_SCHEMAS_MDFE) && !propertyName.equals(VERSAO_SCHEMAS_MDFE)) {
				serverConfig.addVersaoSchemaMDFe(serverConfig.propertiesSchemasConf.getProperty(propertyName));
			}
		}
		// Falls back to versaoDefaultSchemaMDFe set in the constructor, so this list leaves the
		// method with at least one entry.
		if (serverConfig.getVersoesSchemaMDFe().isEmpty()) {
			serverConfig.addVersaoSchemaMDFe(versaoDefaultSchemaMDFe);
		}

	}

	/**
	 * Procura no arquivo de configuração 'schemas.conf' todas as versões de schemas mde passadas
	 * @throws Exception
	 */
	private void carregarSchemasMDe() throws Exception {
		// "versao.schemas.mdfe..." keys do not contain "versao.schemas.mde", so they never land in
		// this list.
		serverConfig.versoesSchemaMDe.clear();
		if(this.isPropertyExists(VERSAO_SCHEMAS_MDE, serverConfig.propertiesSchemasConf)) {
			serverConfig.addVersaoSchemaMDe(getConfigProperty(VERSAO_SCHEMAS_MDE, serverConfig.propertiesSchemasConf));
		}
		Set<String> propertiesNames = serverConfig.propertiesSchemasConf.stringPropertyNames();
		for (String propertyName : propertiesNames) {
			if (propertyName.contains(VERSAO_SCHEMAS_MDE) && !propertyName.equals(VERSAO_SCHEMAS_MDE)) {
				serverConfig.addVersaoSchemaMDe(serverConfig.propertiesSchemasConf.getProperty(propertyName));
			}
		}
		// Falls back to versaoDefaultSchemaMDe, so the MD-e list is never empty after this call.
		if (serverConfig.getVersoesSchemaMDe().isEmpty()) {
			serverConfig.addVersaoSchemaMDe(versaoDefaultSchemaMDe);
		}
	}

	/**
	 * Procura no arquivo de configuração 'schemas.conf' todas as versões de schemas CTe passadas
	 * @throws Exception 
	 */
	private void carregarSchemasCTe() throws Exception {
		// "versao.schemas.dfe.cte" does not contain "versao.schemas.cte", so DFeCTe keys stay out
		// of this list.
		serverConfig.versoesSchemaCTe.clear();
		if(this.isPropertyExists(VERSAO_SCHEMAS_CTE, serverConfig.propertiesSchemasConf)) {
			serverConfig.addVersaoSchemaCTe(getConfigProperty(VERSAO_SCHEMAS_CTE, serverConfig.propertiesSchemasConf));
		}
		Set<String> propertiesNames = serverConfig.propertiesSchemasConf.stringPropertyNames();
		for (String propertyName : propertiesNames) {
			if (propertyName.contains(VERSAO_SCHEMAS_CTE) && !propertyName.equals(VERSAO_SCHEMAS_CTE)) {
				serverConfig.addVersaoSchemaCTe(serverConfig.propertiesSchemasConf.getProperty(propertyName));
			}
		}
		if (serverConfig.getVersoesSchemaCTe().isEmpty()) {
			serverConfig.addVersaoSchemaCTe(versaoDefaultSchemaCTe);
		}
	}

	/**
	 * Procura no arquivo de configuração 'schemas.conf' todas as versões de schemas DFeCTe passadas
	 * @throws Exception
	 */
	private void carregarSchemasDFeCTe() throws Exception {
		// Clears the list, takes versao.schemas.dfe.cte first, then the other keys that contain
		// that name; it falls back to versaoDefaultSchemaDFeCTe if the list is empty.
		serverConfig.versoesSchemaDFeCTe.clear();
		if(this.isPropertyExists(VERSAO_SCHEMAS_DFE_CTE, serverConfig.propertiesSchemasConf)) {
			serverConfig.addVersaoSchemaDFeCTe(getConfigProperty(VERSAO_SCHEMAS_DFE_CTE, serverConfig.propertiesSchemasConf));
		}
		Set<String> propertiesNames = serverConfig.propertiesSchemasConf.stringPropertyNames();
		for (String propertyName : propertiesNames) {
			if (propertyName.contains(VERSAO_SCHEMAS_DFE_CTE) && !propertyName.equals(VERSAO_SCHEMAS_DFE_CTE)) {
				serverConfig.addVersaoSchemaDFeCTe(serverConfig.propertiesSchemasConf.getProperty(propertyName));
			}
		}
		if (serverConfig.getVersoesSchemaDFeCTe().isEmpty()) {
			serverConfig.addVersaoSchemaDFeCTe(versaoDefaultSchemaDFeCTe);
		}
	}
	
	public br.com.meldaria.nfe.io.File getFileConfigSchemas(){
		return this.fileConfSchemas;
	}

	/**
	 * Display metadata for one editable key: a label, a type code, optional list choices, a
	 * read-only flag and optional strings for a boolean's true and false values.
	 */
	public static class ConfigurableParametersMD {
		private String label;
		private String type;
		private Set<String> options;
		private boolean isReadOnly;
		private String trueValue = null;
		private String falseValue = null;
		
		/**
		 * Parâmetro customizado para definição das propriedades do san-nfe
		 * @param label - Nome do parâmetro exibido ao usuário
		 * @param type - Valores aceitos L(lista) I(Inteiro) B(Booleano) T(Texto)
		 * @param options - Opções para as listas
		 * @param isReadOnly - Se o parâmetro é editavel
		 */
		public ConfigurableParametersMD(String label, String type, Set<String> options, boolean isReadOnly) {
			// options is stored as given, so passing SSL_CONTEXT_LIST.keySet() keeps it in step
			// with that map.
			this.label = label;
			this.type = type;
			this.options = options;
			this.isReadOnly = isReadOnly;
		}

		/**
		 * Parâmetro customizado para definição das propriedades do san-nfe
		 * @param label - Nome do parâmetro exibido ao usuário
		 */
		public ConfigurableParametersMD(String label) {
			// Defaults to type "T" (text), no options and editable.
			this(label, "T", null, false);
		}

		/**
		 * Parâmetro customizado para definição das propriedades do san-nfe
		 * @param label - Nome do parâmetro exibido ao usuário
		 * @param type - Valores aceitos L(lista) I(Inteiro) B(Booleano) T(Texto)
		 */
		public ConfigurableParametersMD(String label, String type) {
			this(label, type, null, false);
		}

		/**
		 * Parâmetro customizado para definição das propriedades do san-nfe
		 * @param label - Nome do parâmetro exibido ao usuário
		 * @param options - Opções para as listas
		 */
		public ConfigurableParametersMD(String label, Set<String> options) {
			// Type "L" means the editor offers the given options set as the choices.
			this(label, "L", options, false);
		}

		/**
		 * Parâmetro customizado para definição das propriedades do san-nfe
		 * @param label - Nome do parâmetro exibido ao usuário
		 * @param isReadOnly - Se o parâmetro é editavel
		 */
		public ConfigurableParametersMD(String label, boolean isReadOnly) {
			// Text-type entry; the schema version entries use this form with true.
			this(label, "T", null, isReadOnly);
		}

		public String getLabel() {
			return this.label;
		}

		public String getType() {
			return this.type;
		}

		public Set<String> getOptions() {
			return this.options;
		}

		public boolean isReadOnly() {
			return this.isReadOnly;
		}

		/**
		 * Left null for booleans created without a call here; only the dynamic timeout entry sets
		 * it in the static block.
		 */
		public void setTrueValue(String trueValue) {
			this.trueValue = trueValue;
		}

		public String getTrueValue() {
			return this.trueValue;
		}

		public void setFalseValue(String falseValue) {
			this.falseValue = falseValue;
		}

		public String getFalseValue() {
			return this.falseValue;
		}
	}
}
