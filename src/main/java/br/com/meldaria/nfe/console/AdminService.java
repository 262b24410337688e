/*
 * Backs an administration console: each public method takes a ServiceContext, reads its XML
 * request body when it needs input, and answers by adding elements to the response body or by
 * setting a JSON response. Most operations read or change the process-wide singletons
 * ServerConfig, DBConfig and SanNFe. The save operations follow one pattern: load the current
 * properties file, change some keys, rewrite the whole file through saveFileProperties, and in
 * several cases then apply the same values to the in-memory singleton. The combo and URL list
 * operations parse the web service XML files and turn attribute values into sorted data/value maps
 * serialized with Gson.
 */
package br.com.meldaria.nfe.console;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.DBConfig;
import br.com.meldaria.nfe.SanNFe;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.command.nfse.ProvedorNFSe;
import br.com.meldaria.nfe.io.CustomProperties;
import br.com.meldaria.nfe.io.FileOutputStream;
import br.com.meldaria.nfe.util.CSVUtil;
import br.com.meldaria.nfe.util.CryptUtil;
import br.com.meldaria.nfe.util.DBUtil;
import br.com.meldaria.nfe.util.InternetTester;
import br.com.meldaria.nfe.util.UpdateUrls;
import br.com.meldaria.skw.environment.DataSource;
import br.com.meldaria.ws.ServiceContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.meldaria.util.StringUtils;
import com.meldaria.util.UIDGenerator;
import com.meldaria.util.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.zip.GZIPOutputStream;

import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class AdminService {
	
	/**
	 * Maps state and environment codes, including the contingency environments, to display names;
	 * buildComboOptions uses it only for the "uf" attribute, to turn each code into its label.
	 */
	private static Map<String, String> estadoPorSigla = new HashMap<String, String>();
	
	static {
		estadoPorSigla.put("AC","Acre"); estadoPorSigla.put("AL","Alagoas");
		estadoPorSigla.put("AM","Amazonas"); estadoPorSigla.put("AN","Ambiente Nacional (AN)");
		estadoPorSigla.put("AP","Amapá"); estadoPorSigla.put("BA","Bahia");
		estadoPorSigla.put("CE","Ceará"); estadoPorSigla.put("DF","Distrito Federal");
		estadoPorSigla.put("DPEC","Sistema de Contingência Eletrônica (DPEC)"); estadoPorSigla.put("EPEC_SP","EPEC-SP");
		estadoPorSigla.put("ES","Espírito Santo"); estadoPorSigla.put("GO","Goiás");
		estadoPorSigla.put("MA","Maranhão"); estadoPorSigla.put("MG","Minas Gerais");
		estadoPorSigla.put("MS","Mato Grosso do Sul"); estadoPorSigla.put("MT","Mato Grosso");
		estadoPorSigla.put("PA","Pará"); estadoPorSigla.put("PB","Paraíba");
		estadoPorSigla.put("PE","Pernambuco"); estadoPorSigla.put("PI","Piauí");
		estadoPorSigla.put("PR","Paraná"); estadoPorSigla.put("RJ","Rio de Janeiro");
		estadoPorSigla.put("RN","Rio Grande do Norte"); estadoPorSigla.put("RO","Rondônia");
		estadoPorSigla.put("RR","Roraima"); estadoPorSigla.put("RS","Rio Grande do Sul");
		estadoPorSigla.put("SC","Santa Catarina"); estadoPorSigla.put("SCAN","SCAN - Descontinuado");
		estadoPorSigla.put("SE","Sergipe"); estadoPorSigla.put("SP","São Paulo");
		estadoPorSigla.put("SVC_AN","Contingência Nacional (SVC-AN)"); estadoPorSigla.put("SVC_RS","Contingência Rio Grande do Sul (SVC-RS)");
		estadoPorSigla.put("SVC_SP","Contingência São Paulo (SVC-SP)"); estadoPorSigla.put("TO","Tocantins");
		estadoPorSigla.put("VN","Virtual Nacional (VN)");
		
	}

	public void getLog(ServiceContext ctx) throws Exception {
		CDATA logCdata = null;
		// Only in standalone mode is the log file read; in the other mode the response gets an
		// empty log element.
		if (SanNFe.getInstance().getSanNFeMode() == SanNFe.SanNFeMode.STANDALONE) {
			File logFile = getLogFile();
			FileInputStream input = new FileInputStream(logFile);
			byte[] logBytes = new byte[(int) logFile.length()];
			input.read(logBytes);
			// Escapes the angle brackets and turns each newline into a br tag, so the client can
			// show the log as HTML text inside the CDATA without its content being taken as
			// markup.
			logCdata = new CDATA(new String(logBytes).replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\n", "<br/>"));
			input.close();
		} else {
			logCdata = new CDATA(new String(""));			
		}

		Element logElem = new Element("log");
		logElem.addContent(logCdata);
		ctx.getBodyElement().addContent(logElem);
	}

	public void getProxyConf(ServiceContext ctx) throws Exception {
		Element proxyElem = new Element("proxy");
		// The habilitado attribute is always sent, but address, port and bypass list are added
		// only when a proxy is enabled, each with null mapped to an empty string.
		proxyElem.setAttribute("habilitado", String.valueOf(ServerConfig.getInstance().getUsaProxy()));

		if (ServerConfig.getInstance().getUsaProxy()) {
			String endereco = ServerConfig.getInstance().getEnderecoProxy();
			String porta = ServerConfig.getInstance().getPortaProxy();
			String enderecoSemProxy = CSVUtil.CollectionToCsv(ServerConfig.getInstance().getEnderecosSemProxy());
			proxyElem.setAttribute("endereco", endereco == null ? "" : endereco);
			proxyElem.setAttribute("porta", porta == null ? "" : porta);
			proxyElem.setAttribute("semproxy", enderecoSemProxy == null ? "" : enderecoSemProxy);
		}
		ctx.getBodyElement().addContent(proxyElem);
	}

	/**
	 * Resolved against the process working directory; failing early with a message gives both log
	 * operations the same error when the file is absent.
	 */
	private File getLogFile() throws Exception {
		File logFile = new File("log/server.log");
		if (!logFile.exists()) {
			throw new Exception("Arquivo de log não encontrado.");
		}
		return logFile;
	}

	public void alterarSenha(ServiceContext ctx) throws Exception {
		Element senhaElem = ctx.getRequestBody().getChild("senha");
		// The current password arrives Base64-encoded; getEmptyAsNull makes an empty attribute
		// count as missing, while the new password is only checked for null, so an empty new value
		// passes.
		String senhaAtual = StringUtils.getEmptyAsNull(senhaElem.getAttributeValue("atual"));
		if (senhaAtual == null)
			throw new Exception("Senha atual inválida.");
		senhaAtual = new String(CryptUtil.decodeBase64(senhaAtual));

		String senhaNova = senhaElem.getAttributeValue("nova");
		if (senhaNova == null)
			throw new Exception("Nova senha inválida.");

		ServerConfig serverConfig = ServerConfig.getInstance();
		// Compares the decoded current password with the admin password held by ServerConfig
		// before anything changes.
		if (!serverConfig.getSenhaAdmin().equals(senhaAtual)) {
			throw new Exception("Senha atual não confere.");
		}

		senhaNova = new String(CryptUtil.decodeBase64(senhaNova));
		// Updates the in-memory password first, then persists it encrypted by ServerConfig's own
		// CryptUtil under senha.admin.
		serverConfig.setSenhaAdmin(senhaNova);
		serverConfig.saveProperty("senha.admin", serverConfig.getCryptUtil().encrypt(senhaNova));
	}


	/**
	 * Compresses the whole log into memory rather than sending it inline; the response carries
	 * only a freshly generated key under which FileItemCache holds the gzip bytes.
	 */
	public void getZipLog(ServiceContext ctx) throws Exception {

		FileInputStream fin = new FileInputStream(getLogFile());
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		GZIPOutputStream zipOut = new GZIPOutputStream(bout);

		int byteRead;
		while ((byteRead = fin.read()) > -1) {
			zipOut.write(byteRead);
		}
		fin.close();

		// finish writes the gzip trailer before bout.toByteArray is taken; without it the cached
		// bytes would be an incomplete stream.
		zipOut.finish();
		zipOut.flush();
		zipOut.close();

		String sessionKey = UIDGenerator.getNextID();
		FileItemCache.getInstance().putBytes(sessionKey, bout.toByteArray());

		Element logElem = new Element("log");
		logElem.setAttribute("sessionKey", sessionKey);
		ctx.getBodyElement().addContent(logElem);
	}

	public void getVersao(ServiceContext ctx) throws Exception {
		// informa a versao do serivdor
		Element retVersao = new Element("versaoInfo");
		retVersao.setAttribute("versao", SanNFe.getInstance().getVersion());
		retVersao.setAttribute("uptime", "1");
		
		// Strips the square brackets from the collection's toString form, so a list printed as
		// [4.00, 3.10] is sent as 4.00, 3.10.
		String versoesSchema = ServerConfig.getInstance().getVersoesSchema().toString();
		versoesSchema = versoesSchema.replaceAll("\\[", "");
		versoesSchema = versoesSchema.replaceAll("\\]", "");
		
		retVersao.setAttribute("versaoSchema", versoesSchema);
		retVersao.setAttribute("versaoSchemaDPEC", ServerConfig.getInstance().getVersaoSchemaDPEC());

		Element urlListElem = new Element("urls");
		// The urls element is always present but stays empty unless a connection test is
		// configured.
		if (ServerConfig.getInstance().isConnectionTestConfigured()) {
			Collection<String> urls = ServerConfig.getInstance().getInternetTestURLs();
			for (String url : urls) {
				Element urlElem = new Element("url");
				urlElem.setText(url);
				urlListElem.addContent(urlElem);
			}
		}
		retVersao.addContent(urlListElem);
		ctx.getBodyElement().addContent(retVersao);
	}

	public void reiniciar(ServiceContext ctx) throws Exception {
		// A restart request is refused in standalone mode; otherwise the restart flag is set and
		// getInstance is called again, its return value unused.
		if (SanNFe.getInstance().getSanNFeMode() == SanNFe.SanNFeMode.STANDALONE)
			throw new IllegalStateException("Operação não permitida para o SanNFe executando como aplicação Standalone.");
		SanNFe.getInstance().setReStart();
		SanNFe.getInstance();
	}

	
	/**
	 * Salva a lista de URLs usadas no teste de conexão do servidor.
	 * 
	 * @param ctx
	 * @throws Exception
	 */
	
	public void saveUrlTestList(ServiceContext ctx) throws Exception {
		Element urlsElem = ctx.getRequestBody().getChild("urls");
		if (urlsElem == null)
			throw new Exception("Lista de URLs não informada.");

		// Builds two forms of the same list in one pass: a comma-joined string for the properties
		// file and a collection for the running config. With urls a and b, the string is a,b, with
		// no trailing comma because of the hasNext check.
		Collection<String> internetTestURLs = new ArrayList<String>();
		StringBuilder urlTestList = new StringBuilder();

		List urlList = urlsElem.getChildren();
		for (Iterator iterator = urlList.iterator(); iterator.hasNext();) {
			Element urlElem = (Element) iterator.next();
			urlTestList.append(urlElem.getText());
			internetTestURLs.add(urlElem.getText());
			if (iterator.hasNext()) {
				urlTestList.append(',');
			}
		}

		// Carrega conf atual
		CustomProperties confProp = new CustomProperties();
		confProp.load(new br.com.meldaria.nfe.io.FileInputStream(ServerConfig.getInstance().getFileConf()));

		confProp.setProperty("internet.test.urls", urlTestList.toString());

		// The file is written before the in-memory list is replaced, so a write failure leaves the
		// running configuration unchanged.
		saveFileProperties(confProp);
		ServerConfig.getInstance().setInternetTestURLs(internetTestURLs);
	}

	public void saveProxyConfig(ServiceContext ctx) throws Exception {

		Element proxyElem = ctx.getRequestBody().getChild("proxy");
		if (proxyElem == null) {
			throw new Exception("Atributos da configuração de proxy não informados.");
		}

		// Any value other than a case-insensitive true, including a missing attribute, disables
		// the proxy.
		boolean isProxySetting = Boolean.parseBoolean(proxyElem.getAttributeValue("habilitado"));

		// Carrega conf atual
		CustomProperties confProp = new CustomProperties();
		confProp.load(new br.com.meldaria.nfe.io.FileInputStream(ServerConfig.getInstance().getFileConf()));

		// Disabling clears address, port and bypass list in the file, so no stale proxy data
		// remains next to proxy.habilitado=false.
		if (!isProxySetting) {
			confProp.setProperty("proxy.habilitado", "false");
			confProp.setProperty("proxy.endereco", "");
			confProp.setProperty("proxy.porta", "");
			confProp.setProperty("sem.proxy.para", "");
		} else {
			confProp.setProperty("proxy.habilitado", "true");
			confProp.setProperty("proxy.endereco", proxyElem.getAttributeValue("endereco"));
			confProp.setProperty("proxy.porta", proxyElem.getAttributeValue("porta"));
			confProp.setProperty("sem.proxy.para", proxyElem.getAttributeValue("semproxy"));
		}

		saveFileProperties(confProp);

		// Seta configuracoes em tempo de execução
		ServerConfig.getInstance().setUsaProxy(isProxySetting);		
		if (!isProxySetting) {
			ServerConfig.getInstance().setEnderecoProxy("");
			ServerConfig.getInstance().setPortaProxy("");
			ServerConfig.getInstance().setEnderecosSemProxy(null);
		} else {
			ServerConfig.getInstance().setEnderecoProxy(proxyElem.getAttributeValue("endereco"));
			ServerConfig.getInstance().setPortaProxy(proxyElem.getAttributeValue("porta"));
			ServerConfig.getInstance().setEnderecosSemProxy(CSVUtil.csvToCollection(proxyElem.getAttributeValue("semproxy")));
		}
	}

	/**
	 * Convenience overload that rewrites the main server configuration file.
	 */
	private void saveFileProperties(CustomProperties confProp) throws FileNotFoundException, IOException {
		saveFileProperties(confProp, ServerConfig.getInstance().getFileConf());
	}

	/**
	 * Writes through the project's own FileOutputStream type, imported in place of the java.io
	 * one; the finally block closes the stream even when store fails.
	 */
	private void saveFileProperties(CustomProperties confProp, File file) throws FileNotFoundException, IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			confProp.store(out, "Alterado pelo AdminService");
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Realiza o teste de acesso a URLs a partir do servidor.
	 * 
	 * @param ctx
	 * @throws Exception
	 */
	public void testarUrl(ServiceContext ctx) throws Exception {
		Element urlsElem = ctx.getRequestBody().getChild("urls");
		if (urlsElem == null)
			throw new Exception("Lista de URLs não informada.");
		InternetTester internetTester = new InternetTester();
		// Detaching removes the urls element from the request so it can be attached to the
		// response body; a JDOM element that still has a parent cannot be added elsewhere.
		Element urlsRet = (Element) urlsElem.detach();
		List urlList = urlsRet.getChildren();
		for (Iterator iterator = urlList.iterator(); iterator.hasNext();) {
			Element urlElem = (Element) iterator.next();
			// Each url element is tested in turn and annotated with connect=true or false, so the
			// response echoes the request list with results attached.
			boolean isConnectionValid = internetTester.testInternet(urlElem.getText());
			urlElem.setAttribute("connect", Boolean.toString(isConnectionValid));
		}
		ctx.getBodyElement().addContent(urlsRet);
	}

	public void getDBConf(ServiceContext ctx) throws Exception {

		Element confElem = new Element("conf");
		confElem.setAttribute("databaseType", Integer.toString(DBConfig.getInstance().getDatabaseType()));
		confElem.setAttribute("databaseHost", DBConfig.getInstance().getDatabaseHost());
		confElem.setAttribute("databaseSidInstance", DBConfig.getInstance().getDatabaseSidInstance());
		confElem.setAttribute("databasePort", String.valueOf(DBConfig.getInstance().getDatabasePort()));
		confElem.setAttribute("databaseName", DBConfig.getInstance().getDatabaseName());
		confElem.setAttribute("databaseUser", DBConfig.getInstance().getDatabaseUser());
		// Sends the password as DBConfig holds it; saveDBConf stores the Base64-encoded form
		// there.
		confElem.setAttribute("databasePass", DBConfig.getInstance().getDatabasePass());

		ctx.getBodyElement().addContent(confElem);
	}

	public void saveDBConf(ServiceContext ctx) throws Exception {
		Element confElem = ctx.getRequestBody().getChild("conf");

		try {
			// Opens and closes a connection before touching any file, so a configuration that
			// cannot connect is never persisted.
			DataSource ds = DBUtil.buildDataSourceFromXml(confElem);
			// testa conexao com o banco de dados
			DBUtil.getDBConnection(ds).close();

			// codifica a senha em Base64 antes de salvar
			String encodedBase64Pass = CryptUtil.encodeBase64(ds.getPass().getBytes());

			// salva dados no arquivo de configuracao do banco
			DBConfig dbConfig = DBConfig.getInstance();
			CustomProperties confProp = new CustomProperties();
			confProp.load(new br.com.meldaria.nfe.io.FileInputStream(dbConfig.getFileConf()));

			// Every connection key is overwritten in the database properties file, which has its
			// own path separate from the server configuration file.
			confProp.setProperty("database.Type", String.valueOf(ds.getDbType().getId()));
			confProp.setProperty("database.Host", ds.getHost());
			confProp.setProperty("database.Port", String.valueOf(ds.getPort()));
			confProp.setProperty("database.sidInstance", ds.getSidInstance());
			confProp.setProperty("database.Name", ds.getDatabaseName());
			confProp.setProperty("database.User", ds.getUser());
			confProp.setProperty("database.Pass", encodedBase64Pass);
			saveFileProperties(confProp, dbConfig.getFileConf());

			// After the file is saved, the same values go to the DBConfig singleton, again keeping
			// the password in its Base64 form.
			dbConfig.setDatabaseType(ds.getDbType().getId());
			dbConfig.setDatabaseHost(ds.getHost());
			dbConfig.setDatabasePort(ds.getPort());
			dbConfig.setDatabaseSidInstance(ds.getSidInstance());
			dbConfig.setDatabaseName(ds.getDatabaseName());
			dbConfig.setDatabaseUser(ds.getUser());
			dbConfig.setDatabasePass(encodedBase64Pass);
		} catch (Exception ex) {
			// Any failure, from parsing, connecting or saving, is rethrown with a fixed prefix and
			// the original message appended after a blank line.
			Exception e = new Exception("Erro ao tentar salvar dados de conexão com o banco de dados.\n\n" + ex.getMessage());
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same build-and-connect check as saveDBConf but with nothing saved; a failure is rethrown
	 * with its own prefix.
	 */
	public void testDBConf(ServiceContext ctx) throws Exception {
		Element confElem = ctx.getRequestBody().getChild("conf");
		try {
			DataSource ds = DBUtil.buildDataSourceFromXml(confElem);
			// testa configuracoes do banco de dados
			DBUtil.getDBConnection(ds).close();
		} catch (Exception ex) {
			Exception e = new Exception("Erro ao testar conexão com o banco de dados.\n\n" + ex.getMessage());
			e.printStackTrace();
			throw e;
		}
	}

	public void getMockInfo(ServiceContext ctx) throws Exception {
		Element mockInfo = new Element("mockInfo");
		// Reports whether the simulated SEFAZ endpoint is in use and its URL, both read from
		// ServerConfig.
		XMLUtils.addContentElement(mockInfo, "inUse", ServerConfig.getInstance().useSefazMock());
		XMLUtils.addContentElement(mockInfo, "url", ServerConfig.getInstance().getSefazMockUrl());
		ctx.getBodyElement().addContent(mockInfo);
	}
	
	
	/**
	 * Retorna uma árvore com os certificados da cadeia de certificação do certificado do CNPJ conforme parâmetro <b>cnpj</b>.<br />
	 * Requer parâmetro 'cnpj' no elemento <b>certificado</b> da requisição em formato de dados: <code>&lt;certificado cnpj='digitecnpj' &gt;</code>
	 * 
	 * @param ctx
	 * @throws Exception
	 */
	public void getHierarchyCertificate(ServiceContext ctx) throws Exception {
		
		// The request must carry a certificado element with a cnpj attribute naming whose signing
		// certificate to inspect.
		Element certElem = ctx.getRequestBody().getChild("certificado");
		String cnpj = certElem.getAttributeValue("cnpj");
	
		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(cnpj);
		
		assinadorNFe.getX509Certificate();
		
		Stack<X509Certificate> stack = new Stack<X509Certificate>();
		
		// Pushes the chain in array order so that popping starts with the last entry; the last
		// certificate becomes the outermost node and the first the deepest.
		X509Certificate[] certChain = (X509Certificate[]) assinadorNFe.getCertificateChain();
			for (int i=0; i<certChain.length; i++) {
				X509Certificate ca = (X509Certificate)certChain[i];
				stack.push(ca);
		}
		
		Element root = new Element("root");
		Stack<Element> elementStack = new Stack<Element>();
		elementStack.push(root);
		
		// Each popped certificate is nested under the one before it, so the tree is a single path.
		// With a chain [A, B, C] the result is root, then C, then B, then A.
		while (!stack.isEmpty()) {
			X509Certificate cert = stack.pop();
			
			// The display name is the subject's CN entry; issuerDN carries the issuer's full
			// distinguished name.
			String nome = (String) assinadorNFe.dnToMap(cert.getSubjectX500Principal().getName()).get("CN");
	        String nomeIssuer = cert.getIssuerDN().getName();
	        
	        Element e = new Element("no");
	        e.setAttribute("nome", nome);
	        e.setAttribute("nomeDN", cert.getSubjectX500Principal().getName());
	        e.setAttribute("issuerDN", nomeIssuer);
	        elementStack.peek().addContent(e);
			elementStack.push(e);       
		}
		
        ctx.getBodyElement().addContent(root);
    }
	
	public void getTabConfigMetadata(ServiceContext ctx) {

		Element metadata = new Element("fields");

		// Describes each configurable parameter so the client can build its form: label, type,
		// read-only flag, and when defined the option list and the strings used for true and
		// false.
		for (String key: ServerConfig.configurableParameters.keySet()) {
			Element field = new Element("field");
			field.setAttribute("fieldId", key);
			field.setAttribute("label", ServerConfig.configurableParameters.get(key).getLabel());
			field.setAttribute("type", ServerConfig.configurableParameters.get(key).getType());
			field.setAttribute("readOnly", Boolean.toString(ServerConfig.configurableParameters.get(key).isReadOnly()));
			
			if (ServerConfig.configurableParameters.get(key).getOptions() != null) {
				Element options = new Element("options");
				for (String option: ServerConfig.configurableParameters.get(key).getOptions()) {
					Element optionElement = new Element("option");
					optionElement.setAttribute("label", option);
					options.addContent(optionElement);					
				}
				field.addContent(options);
			}
			
			if (ServerConfig.configurableParameters.get(key).getTrueValue() != null) {
				field.setAttribute("trueValue", ServerConfig.configurableParameters.get(key).getTrueValue());
			}
			if (ServerConfig.configurableParameters.get(key).getFalseValue() != null) {
				field.setAttribute("falseValue", ServerConfig.configurableParameters.get(key).getFalseValue());
			}
			metadata.addContent(field);
		}
		
		ctx.getBodyElement().addContent(metadata);	
	}

    /**
     * Each configurable key is resolved from the schema configuration file first, then from the
     * main configuration file, and falls back to an empty string when neither has it.
     */
    public void getConfigs(ServiceContext ctx) throws FileNotFoundException, IOException {
        CustomProperties propsConf = new CustomProperties();
        propsConf.load(new br.com.meldaria.nfe.io.FileInputStream(ServerConfig.getInstance().getFileConf()));

        CustomProperties propsConfSchemas = new CustomProperties();
        propsConfSchemas.load(new br.com.meldaria.nfe.io.FileInputStream(ServerConfig.getInstance().getFileConfigSchemas()));
	
        Element propertiesElem = new Element("properties");
        for (Object key: ServerConfig.configurableParameters.keySet()) {
			Element propElement = new Element("prop");
            String strKey = (String)key;
            String value = propsConfSchemas.getProperty(strKey);
            if (value == null) {
                value = propsConf.get(strKey) != null ? (String) propsConf.get(strKey) : "";
            }
            propElement.setAttribute("name", strKey);
            propElement.setAttribute("value", value);
			propertiesElem.addContent(propElement);
        }
		ctx.getBodyElement().addContent(propertiesElem);
    }

    public void saveConfigs(ServiceContext ctx) throws Exception {
    	try {
			Element request = ctx.getRequestBody();
			// Expects a props element whose prop children carry name and value attributes.
			List<Element> props = request.getChild("props").getChildren("prop");
            CustomProperties confProp = new CustomProperties();
            confProp.load(new br.com.meldaria.nfe.io.FileInputStream(ServerConfig.getInstance().getFileConf()));
            
        	for (int i = 0; i < props.size(); i++) {
				Element prop = (Element)props.get(i);
				String propKey = prop.getAttributeValue("name");
				// Every submitted name must be a key of configurableParameters; otherwise the
				// lookup yields null and the call fails, surfacing as the wrapped exception below.
				// Read-only parameters are skipped silently.
				if(ServerConfig.configurableParameters.get(propKey).isReadOnly()){
				    continue;
                }
				// A key is written only if it already has a non-empty value in the file or the
				// request sends a non-empty one, so an empty field does not add a new empty key
				// but can blank out an existing one.
				if ((StringUtils.getEmptyAsNull(confProp.getProperty(propKey)) != null) || (StringUtils.getEmptyAsNull(prop.getAttributeValue("value")) != null))
					confProp.setProperty(propKey, prop.getAttributeValue("value"));
			}
        	
        	// Validation runs on the merged properties before writing, so an invalid value leaves
        	// the file untouched; only the file is rewritten here, no runtime setters are called.
        	validProps(confProp);

			saveFileProperties(confProp);
    	} catch (Exception e) {
			// Any failure, including validation, is rethrown with a fixed prefix and only the
			// original message.
			throw new Exception("Erro ao salvar configurações: " + e.getMessage());
		}
    }

	/**
	 * Checks four numeric settings, each only when present and non-empty; a non-numeric value
	 * makes the Integer constructor throw. The limits are a multiplier above 0, a wait of at least
	 * 500 ms, and an initial average and a session timeout of at least 60000 ms each, so 59999 is
	 * rejected and 60000 accepted.
	 */
	public void validProps(CustomProperties confProp) throws Exception {
		String multTimeDynamic = (String) confProp.get("timeout.dinamico.multiplicador.media");

		if (StringUtils.isNotEmpty(confProp.get("timeout.dinamico.multiplicador.media")))
			if (new Integer(multTimeDynamic).intValue() <= 0)
				throw new Exception("O campo '" + ServerConfig.configurableParameters.get("timeout.dinamico.multiplicador.media").getLabel() + "' deve ser maior que 1.");

		String timeAttempWS = (String) confProp.get("tempo.espera.execucoes.webservice");
		if (StringUtils.isNotEmpty(confProp.get("tempo.espera.execucoes.webservice")))
			if (new Integer(timeAttempWS).intValue() < 500)
				throw new Exception("O campo " + ServerConfig.configurableParameters.get("tempo.espera.execucoes.webservice").getLabel() + " deve ser maior que 500ms.");

		String timeDynamicInitTime = (String)confProp.get("timeout.dinamico.tempo.medio.inicial");
		if (StringUtils.isNotEmpty(confProp.get("timeout.dinamico.tempo.medio.inicial")))
			if (new Integer(timeDynamicInitTime).intValue() < (1000 * 60))
				throw new Exception("O campo " + ServerConfig.configurableParameters.get("timeout.dinamico.tempo.medio.inicial").getLabel() + "não pode ser inferior a 60000 (1 minuto).");

		String sessionTimeout = (String)confProp.get("sannfe.session.timeout");
		if (StringUtils.isNotEmpty(confProp.get("sannfe.session.timeout")))
			if (new Integer(sessionTimeout).intValue() < (1000 * 60))
				throw new Exception("O campo " + ServerConfig.configurableParameters.get("sannfe.session.timeout").getLabel() + " não pode ser inferior a 60000 (1 minuto)");
	}

	public void forceUrlsUpdate(ServiceContext ctx) throws Exception {
		Element respEle = new Element("status");
		// Reports the integer returned by the URL update that UpdateUrls runs at the user's
		// request.
		respEle.setAttribute("result", Integer.toString(UpdateUrls.getInstance().forceUpdateByUser()));
		ctx.getBodyElement().addContent(respEle);
	}
	
	public void isEmbedded(ServiceContext ctx) {
		Element embedded = new Element("result");
		// Boolean.getBoolean reads the JVM system property sannfe.db_fs and is true only when it
		// equals true, ignoring case; an unset property gives false.
		embedded.addContent(Boolean.getBoolean("sannfe.db_fs") ? "true" : "false");
		ctx.getBodyElement().addContent(embedded);
	}

	public void loadCombos(ServiceContext ctx) throws Exception{ 
		// The NFe web service file name comes from ServerConfig, while the NFSe provider file uses
		// a fixed relative path; both are resolved against the SanNFe config directory.
		File xmlNfeWsFile = new br.com.meldaria.nfe.io.File(SanNFe.getInstance().getConfigDir(), ServerConfig.getInstance().getArquivoUrlWebServices());
	    SAXBuilder saxBuilderNfe = new SAXBuilder();
	    Document docNfe = saxBuilderNfe.build(new br.com.meldaria.nfe.io.FileInputStream(xmlNfeWsFile));
	    Element rootElemNfe = docNfe.getRootElement();
		
	    File xmlNfseWsFile = new br.com.meldaria.nfe.io.File(SanNFe.getInstance().getConfigDir(), "conf/provedores-nfse.xml");
	    SAXBuilder saxBuilderNfse = new SAXBuilder();
	    Document docNfse = saxBuilderNfse.build(new br.com.meldaria.nfe.io.FileInputStream(xmlNfseWsFile));
	    Element rootElemNfse = docNfse.getRootElement();
		
	    // Six lists feed the client's selection boxes: four come from attribute values, and
	    // municipalities come from whole municipio elements because they need both a code and a
	    // description.
	    List<Map<String, String>> optionsUf = (List)buildComboOptions(rootElemNfe, "uf");
	    List<Map<String, String>> optionsVersao = (List)buildComboOptions(rootElemNfe, "versao");
	    List<Map<String, String>> optionsWsNfe = (List)buildComboOptions(rootElemNfe, "webService");
	    List<Map<String, String>> optionsProvedor = (List)buildComboOptions(rootElemNfse, "nome");
	    List<Map<String, String>> optionsMunicipio = (List)buildComboMunicipioOptions(rootElemNfse);
	    List<Map<String, String>> optionsWsNfse = (List)buildComboOptions(rootElemNfse, "ws");
		
		Gson gson = new GsonBuilder().create();
		JsonObject jsonObject = new JsonObject();
		jsonObject.add("listaUf", gson.toJsonTree(optionsUf));
		jsonObject.add("listaVersao", gson.toJsonTree(optionsVersao));
		jsonObject.add("listaWsNfe", gson.toJsonTree(optionsWsNfe));
		jsonObject.add("listaProvedor", gson.toJsonTree(optionsProvedor));
		jsonObject.add("listaMunicipio", gson.toJsonTree(optionsMunicipio));
		jsonObject.add("listaWsNfse", gson.toJsonTree(optionsWsNfse));
		
		ctx.setJsonResponse(jsonObject);
	}
	
	private Collection<Map<String, String>> buildComboOptions(Element rootElem, String attribute) throws Exception {
		// Each option is a map with data, the raw value, and value, the label; only uf values are
		// turned into state names, the others use the raw value as their label.
		List<String> list = getAttributeValueListFromXml(rootElem, attribute);
		List<Map<String, String>> optionsList = new ArrayList<Map<String, String>>();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			String str = (String) iterator.next();
			Map<String, String> map = new HashMap<String, String>();
			map.put("data", str);
			if ("uf".equals(attribute)) {
				map.put("value", estadoPorSigla.get(str));
			} else {
				map.put("value", str);
			}
			optionsList.add(map);
		}
		
		// Sorts by label ignoring case through toUpperCase, so every label must be non-null; each
		// uf code in the file must therefore be a key of estadoPorSigla.
		Collections.sort(optionsList, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> first, Map<String, String> second) {
				return first.get("value").toUpperCase().compareTo(second.get("value").toUpperCase());
			}
		});
		
		// The placeholder dash is inserted after sorting so it always stays the first option, and
		// only for the versao and ws lists.
		if ("versao".equals(attribute) || "ws".equals(attribute)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("data", "-");
			map.put("value", "-");
			optionsList.add(0, map);
		}
		return optionsList;
	}
	
	private List<String> getAttributeValueListFromXml(Element rootElem, String attribute) throws Exception {
		XPath xPath;
		// For nome the search is limited to provedor elements; for any other name it matches that
		// attribute on every element in the document.
		if ("nome".equals(attribute)) {
			xPath = XPath.newInstance("//provedor/@" + attribute);
		} else {
			xPath = XPath.newInstance("//@" + attribute);
		}

		Collection<Attribute> listAttribute = xPath.selectNodes(rootElem);
		StringBuilder sb = new StringBuilder();
		for (Iterator iterator = listAttribute.iterator(); iterator.hasNext();) {
			Attribute attibute = (Attribute) iterator.next();
			sb.append(attibute.getValue());
			if (iterator.hasNext())
				sb.append(", ");
		}
		
		// Joins all values with commas and splits again, so an attribute holding a comma list
		// contributes each item and repeated commas add no empty entries. The LinkedHashSet drops
		// duplicates in first-seen order: values "SP, MG" and "MG" give [SP, MG]. With no matching
		// attribute the result is one empty string.
		List<String> list = new ArrayList<>(Arrays.asList(sb.toString().split("\\s*(,\\s*)+")));
		List<String> uniqueList = new ArrayList<>(new LinkedHashSet<>(list));
		return uniqueList;
	}
	
	private Collection<Map<String, String>> buildComboMunicipioOptions(Element rootElem) throws Exception {
		XPath xPath = XPath.newInstance("//municipio");
		Collection<Element> listElement = xPath.selectNodes(rootElem);
		List<Map<String, String>> optionsList = new ArrayList<Map<String, String>>();
		for (Iterator iterator = listElement.iterator(); iterator.hasNext();) {
			Element municipioElement = (Element) iterator.next();
			Map<String, String> map = new HashMap<String, String>();
			// Every municipio element needs codigo and descr attributes; a missing one makes
			// getAttribute return null and the call fails.
			map.put("data", municipioElement.getAttribute("codigo").getValue());
			String desc = municipioElement.getAttribute("descr").getValue();
			// Re-decodes the description's bytes from the platform default charset as UTF-8 before
			// it is used as the label.
			map.put("value", new String(desc.getBytes(),"UTF-8"));
			optionsList.add(map);
		}
		// Same case-insensitive ordering by label as buildComboOptions, but without a placeholder
		// entry.
		Collections.sort(optionsList, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> first, Map<String, String> second) {
				return first.get("value").toUpperCase().compareTo(second.get("value").toUpperCase());
			}
		});
		return optionsList;
	}
	
	public void loadUrlsNfe(ServiceContext ctx) throws Exception{
		// Sends the NFe web service entries built by NFeWebServiceManager as a JSON array under
		// wslist.
		Collection<Map<String, String>> allws = NFeWebServiceManager.getInstance().getAllWs();
		Gson gson = new GsonBuilder().create();
		JsonObject jsonObject = new JsonObject();
		jsonObject.add("wslist", gson.toJsonTree(allws));
		ctx.setJsonResponse(jsonObject);
	}
	
	public void loadUrlsNfse(ServiceContext ctx) throws Exception{		
		// Same response shape as loadUrlsNfe, filled from the NFSe provider web services.
		Collection<Map<String, String>> allws = ProvedorNFSe.getInstance().buildWsNfse();
		Gson gson = new GsonBuilder().create();
		JsonObject jsonObject = new JsonObject();
		jsonObject.add("wslist", gson.toJsonTree(allws));
		ctx.setJsonResponse(jsonObject);
	}
	
	public void statusMonitoramento(ServiceContext ctx) throws Exception {
		Element result = new Element("result");		
		// Reports whether DetailedLogManager is currently recording the detailed log, as true or
		// false text.
		result.setText(String.valueOf(DetailedLogManager.getInstance().isRunning()));	
		ctx.getBodyElement().addContent(result);
	}
	
	public void iniciaMonitoramento(ServiceContext ctx) throws Exception {		
		// Starts and stops the detailed log through the shared DetailedLogManager instance;
		// neither call adds anything to the response.
		DetailedLogManager.getInstance().startDetailedLog();											
	}
	
	public void finalizaMonitoramento(ServiceContext ctx) throws Exception {
		DetailedLogManager.getInstance().stopDetailedLog();
	}

}
