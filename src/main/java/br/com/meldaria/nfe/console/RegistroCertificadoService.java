/*
 * Runs the console operations that manage signing certificates. They list registered certificates
 * with details read from each signer, save or replace an uploaded PFX, remove one, trust a state
 * server's certificate, and export or import batches of PFX files as one password-encrypted XML
 * package. Each public method reads its request from the ServiceContext body and appends its reply
 * element to ctx.getBodyElement(). Uploads come from FileItemCache in STANDALONE mode and
 * otherwise from the HTTP session that getMgeSession reaches by reflection. The system property
 * sannfe.db_fs decides whether PFX bytes go to IODbUtils or to a file plus the
 * CertificationRegister entry. The instance field passDecrypt is shared by salvar and
 * salvarCertificado and picks the password source of the latter.
 */
package br.com.meldaria.nfe.console;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.ImportCertificate;
import br.com.meldaria.nfe.OpcaoEnvio;
import br.com.meldaria.nfe.SanNFe;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.io.FileInputStream;
import br.com.meldaria.nfe.io.FilePfx;
import br.com.meldaria.nfe.io.IODbUtils;
import br.com.meldaria.nfe.util.Certificado;
import br.com.meldaria.nfe.util.CertificationRegister;
import br.com.meldaria.nfe.util.CryptUtil;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.ws.ServiceContext;

import com.google.common.io.ByteStreams;
import com.meldaria.util.SessionFile;
import com.meldaria.util.StringUtils;
import com.meldaria.util.TimeUtils;
import com.meldaria.util.UIDGenerator;
import com.meldaria.util.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.spec.KeySpec;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.servlet.http.HttpSession;

import org.apache.axis.encoding.Base64;
import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

public class RegistroCertificadoService  {
	/**
	 * Day/month/year with 24-hour time, used only for the validadeIni and validadeFim attributes
	 * built in getCertificados.
	 */
	private static final String DATE_PATTERN = ("dd/MM/yyyy HH:mm");
	private static Logger log = Logger.getLogger(RegistroCertificadoService.class.getName());
	/**
	 * Used with the first five characters of a CNPJ to key the CryptUtil that writes and reads the
	 * per-certificate info value, so encrypt and decrypt must keep using the same constant.
	 */
	private static final String SALT = "38MMx999";
	/**
	 * When non-empty, salvarCertificado decrypts this with the default CryptUtil and uses the
	 * result as the PFX password instead of the Base64 passw attribute; salvar clears it before a
	 * replacement and sets it only to restore the previous entry.
	 */
	private String passDecrypt;

	/**
	 * Retorna a lista dos certificados registrados
	 * 
	 * @param ctx
	 *            Servicecontext
	 * @throws Exception
	 *             Durante o processamento
	 */
	public void getCertificados(ServiceContext ctx) throws Exception {
		// A new formatter per call, since SimpleDateFormat keeps mutable state and must not be
		// shared between threads.
		SimpleDateFormat sf = new SimpleDateFormat(DATE_PATTERN);
		Element dadosElem = new Element("dadosCertificados");

		{
			Element regElem = new Element("certificados");
			// Reads every register entry; the reply carries one certificado element per entry,
			// whether or not its signer loads.
			Collection<Element> certificados = CertificationRegister.getInstance().carregarCertificadosElement();

			AssinadorNFe assinadorNFe = null;
			for (Element element : certificados) {
				// Detached because JDOM refuses to add an element that still has a parent, and
				// regElem must own it.
				Element certElem = (Element) element.detach();
				// Reset each pass so a CNPJ whose signer fails to load is not described with the
				// previous entry's signer.
				assinadorNFe = null;
				try{
					// A signer that cannot be built is logged and then treated exactly like a
					// missing file in the else branch.
					assinadorNFe = AssinadorNFe.getInstance(certElem.getAttributeValue("cnpj"));
				}catch(Exception ex){
					log.error("Falha ao carregar o certificado do CNPJ: " + certElem.getAttributeValue("cnpj"), ex);
				}
				if (assinadorNFe != null) {
					// The stored password is stripped so it never reaches the listing reply.
					certElem.removeAttribute("passw");
					certElem.setAttribute("empresaCert", assinadorNFe.getCommonName());
					certElem.setAttribute("cidadeCert", assinadorNFe.getLocalityName());
					certElem.setAttribute("estadoCert", assinadorNFe.getStateOrProvinceName());
					certElem.setAttribute("empresaEmissora", assinadorNFe.getIssuerName());
					certElem.setAttribute("validadeIni", sf.format(assinadorNFe.getX509Certificate().getNotBefore()));
					certElem.setAttribute("validadeFim", sf.format(assinadorNFe.getX509Certificate().getNotAfter()));
					// Only CertificateExpiredException marks the entry expired; a certificate
					// whose start date is still ahead is reported with expirado false.
					boolean expired = false;
					try {
						assinadorNFe.getX509Certificate().checkValidity();
					} catch (CertificateExpiredException e) {
						expired = true;
					} catch (CertificateNotYetValidException e) {
						expired = false;
					}
					certElem.setAttribute("expirado", Boolean.toString(expired));
					
					certElem.setAttribute("arqExiste", "true");
					
					if(assinadorNFe.getDataUtilizacaoCertificado() != null) {
						// Added only when the signer has a usage date, so the attribute can be
						// absent for loaded signers.
						certElem.setAttribute("dataUtilizacaoCertificado", TimeUtils.formataDDMMYYYY(assinadorNFe.getDataUtilizacaoCertificado()));
					}
					
					certElem.setAttribute("cadeiaHierarquica", Boolean.toString(assinadorNFe.isCompleteChain()));
				} else {
					// With no signer, the entry is reported as file missing and expired, with an
					// empty usage date and cadeiaHierarquica true.
					certElem.setAttribute("arqExiste", "false");
					certElem.setAttribute("expirado", "true");
					certElem.setAttribute("dataUtilizacaoCertificado", "");
					certElem.setAttribute("cadeiaHierarquica", "true");
				}
				
				// Register entries saved without a matriz flag are listed as "N".
				if(certElem.getAttribute("matriz") == null) {
					certElem.setAttribute("matriz", "N");
				}
				
				regElem.addContent(certElem);
			}
			
			dadosElem.addContent(regElem);
		}
		{
			// Lists every state from Estado.getEstadosAsMap in the map's value order, giving the
			// console its choices for the estado field.
			Element estadosElem = new Element("estados");
			Map<String, Estado> estados = Estado.getEstadosAsMap();
			for (Iterator iterator = estados.values().iterator(); iterator.hasNext();) {
				Estado estado = (Estado) iterator.next();
				Element estadoElem = new Element("estado");
				estadoElem.setAttribute("uf", estado.sigla);
				estadoElem.setAttribute("descricao", estado.descricao);
				estadosElem.addContent(estadoElem);
			}
			dadosElem.addContent(estadosElem);
		}
		
		// Reply shape: dadosCertificados holding a certificados list and an estados list.
		ctx.getBodyElement().addContent(dadosElem);
	}

	/**
	 * Salva um certificado
	 * 
	 * @param ctx
	 *            Servicecontext
	 * @throws Exception
	 *             Durante o processamento
	 */
	public void salvar(ServiceContext ctx) throws Exception {
		// Request: a certificado element carrying sessionKey, mgeSession, cnpj, Base64 passw,
		// filename, estado, optional alias, ehAlteracao and matriz.
		log.info("RegistrosCertificados.salvar");
		Element certElem = ctx.getRequestBody().getChild("certificado");
		String sessionKey = certElem.getAttributeValue("sessionKey");
		// Checked before the try block, so a missing key throws without the finally block touching
		// the cache.
		if (sessionKey == null) {
			throw new Exception("Chave para arquivo de certificado é obrigatória.");
		}
		FileItem fileItem = null;
		// STANDALONE keeps uploads in FileItemCache; any other mode finds the FileItem as an
		// attribute of the session returned for the mgeSession id.
		if (SanNFe.getInstance().getSanNFeMode() == SanNFe.SanNFeMode.STANDALONE) {
			fileItem = FileItemCache.getInstance().get(sessionKey);
		} else {
			String mgeSessionId = certElem.getAttributeValue("mgeSession");
			System.out.println(ctx.getHttpRequest().getContextPath() + " " + ctx.getHttpRequest().getQueryString());
			fileItem = (FileItem) this.getMgeSession(mgeSessionId).getAttribute(sessionKey);
		}
		if (fileItem == null) {
			throw new Exception("Arquivo de certificado não foi encontrado.");
		}

		// Stays false unless the user must pick an alias; the finally block then drops the upload
		// from FileItemCache on success and on every failure inside the try.
		boolean manterArquivo = false;
		try {
			String cnpj = certElem.getAttributeValue("cnpj");
			if (StringUtils.getEmptyAsNull(cnpj) == null) {
				throw new Exception("CNPJ é obrigatório");
			}

			CertificationRegister certReg = CertificationRegister.getInstance();
			Element cert = certReg.getCertificateElement(cnpj);
 			// Only the literal "true" marks a replacement; any other value or a missing attribute
 			// means a new registration.
 			boolean ehAlteracao = "true".equals(certElem.getAttributeValue("ehAlteracao"));

			// A new registration needs an unregistered CNPJ, and a replacement needs an existing
			// entry, so cert is non-null on the ehAlteracao path below.
			if (cert != null) {
				if (!ehAlteracao) {
					throw new Exception("CNPJ ja cadastrado.");
				}
			} else if (ehAlteracao) {
				throw new Exception("Não foi possível alterar o certificado para o \nCNPJ: " + cnpj);
			}

			String pass = certElem.getAttributeValue("passw");
			if (StringUtils.getEmptyAsNull(pass) == null) {
				throw new Exception("Senha é obrigatória");
			}

			String fileName = certElem.getAttributeValue("filename");
			if (StringUtils.getEmptyAsNull(fileName) == null) {
				throw new Exception("Arquivo de certificado é obrigatório");
			}

			String estado = certElem.getAttributeValue("estado");
			if (StringUtils.getEmptyAsNull(estado) == null) {
				throw new Exception("Estado é obrigatório");
			}
			
			String alias = StringUtils.getEmptyAsNull(certElem.getAttributeValue("alias"));
			InputStream byteInput = new ByteArrayInputStream(fileItem.get());
			// The password arrives Base64-encoded and is decoded with the platform default charset
			// before it opens the PFX.
			pass = new String(Base64.decode(pass));
			
			// A given alias comes back unchanged; with none, getAlias reads the PFX from byteInput
			// and may return the "aliases" marker.
			alias = getAlias(ctx, pass, byteInput, alias);
			
			if (StringUtils.getEmptyAsNull(alias) == null) {
			}

			// o arquivo tem mais de um alias: a lista foi devolvida para o usuario escolher
			if ("aliases".equals(alias)) {
				manterArquivo = true;
				return;
			}
			
			// getFile throws if filename would resolve outside the certificate directory.
			FilePfx fileCert = getFile(fileName);
			if (ehAlteracao) {
				// A replacement is refused when the new PFX's CN holds a valid CPF/CNPJ that
				// differs from the registered CNPJ.
				if (!contemCnpjNoCertificado(pass, fileItem.get(), cnpj, alias)) {
					throw new Exception("CNPJ atual é diferente do existente no arquivo certificado.");
				}
				
				String fileNameOld = cert.getAttributeValue("filename");
				FilePfx fileCertOld = getFile(fileNameOld);
				if (!fileCertOld.exists()) {
					throw new Exception("Arquivo solicitado para alteração não existe.");
				}

				// The old bytes are read before anything is removed, so the old certificate can be
				// written back if saving the new one fails.
				byte[] bytesCertOld = lerArquivoPfx(fileCertOld);
				// Cleared so the new save takes its password from the request's Base64 passw
				// attribute.
				passDecrypt = null;
				String oldAlias = cert.getAttributeValue("alias");
				
				// When the file name changes, the new name must be free and the old file and entry
				// are removed first; with the same name, salvarCertificado simply overwrites the
				// file.
				if (!fileName.equals(fileNameOld)) {
					if (fileCert.exists()) {
						throw new Exception("Arquivo: " + fileCert.getName() + " já existe para outro CNPJ.");
					}

					removerCertificado(cnpj, certReg, fileNameOld, fileCertOld);
				}
				// Saves the replacement; on any failure the old entry is saved again and a generic
				// exception is thrown, and an exception from that restore would propagate instead.
				try {
					salvarCertificado(ctx, certElem, fileItem.get(), certReg, fileCert, alias);
				} catch (Exception e) {
					// The register's passw attribute is the stored (encrypted) password, so it
					// goes through passDecrypt, which salvarCertificado decrypts with the default
					// CryptUtil.
					passDecrypt = cert.getAttributeValue("passw");					
					salvarCertificado(ctx, cert, bytesCertOld, certReg, fileCertOld, oldAlias);
					e.printStackTrace();
					throw new Exception("Não foi possível realizar alteração do certificado: " + fileCert.getName());
				}

			} else {
				// A new registration may not take over an existing file name.
				if (fileCert.exists()) {
					throw new Exception("Arquivo: " + fileCert.getName() + " já existe.");
				}
				salvarCertificado(ctx, certElem, fileItem.get(), certReg, fileCert, alias);
			}
		} finally {
			if (!manterArquivo) {
				FileItemCache.getInstance().remove(sessionKey);
			}
		}
	}

	/**
	 * Returns false only when alias and cfpOrCnpj are both non-empty, the PFX info has a CN, the
	 * CN's CPF/CNPJ part is valid and it differs from cfpOrCnpj; every other case returns true.
	 * The CN is split on ':': a CN with no colon is used whole, and a CN of the form name:number
	 * yields number.
	 */
	private boolean contemCnpjNoCertificado(String pass, byte[] bytesCertificado, String cfpOrCnpj, String alias)  throws Exception {
		ByteArrayInputStream byteInput = new ByteArrayInputStream(bytesCertificado);

		boolean contemNoCert = true;
		if (!StringUtils.isEmpty(alias) && !StringUtils.isEmpty(cfpOrCnpj)) {
			Map<String, String> certInfo = AssinadorNFe.getInfoFileCertificado(alias, pass, byteInput);
			if (certInfo != null) {
				String[] commonName = certInfo.get("CN").toString().split(":");
				String cpfCnpjProperty = null;
				int tamanhoProperty = commonName.length;
				if (tamanhoProperty == 1) {
					cpfCnpjProperty = commonName[0];
				} else if (tamanhoProperty > 1) {
					cpfCnpjProperty = commonName[1];
				}

				if (AssinadorNFe.isCpfCnpjValido(cpfCnpjProperty) && !cfpOrCnpj.equals(cpfCnpjProperty)) {
					contemNoCert = false;
				}
			}
		}

		return contemNoCert;
	}

	/**
	 * Validates the PFX with its password and alias before writing anything, then persists the
	 * entry and registers it with SanNFe. With sannfe.db_fs set to "true" (case ignored, as
	 * Boolean.getBoolean reads it), IODbUtils stores bytes and entry. Otherwise the file is
	 * written first and then the register element is saved. The persistence calls run while
	 * certificado holds the decoded password; only afterwards is it replaced by the
	 * CryptUtil-encrypted form handed to SanNFe.addCertificado. Clearing the branch signer cache
	 * makes later lookups rebuild signers from the new certificate.
	 */
	private void salvarCertificado(ServiceContext ctx, Element certElem, byte[] bytesCertificado, CertificationRegister certReg, FilePfx fileCert, String alias)
			throws Exception {
		CryptUtil cryptUtilPadrao = new CryptUtil();
		
		String cnpj = certElem.getAttributeValue("cnpj");
		boolean isMatriz = "true".equals(certElem.getAttributeValue("matriz"));
		
		String pass = null;
		// passDecrypt takes priority, which is how salvar's restore path reuses the password
		// already stored for the old entry.
		if(!StringUtils.isEmpty(passDecrypt)){
			pass = new String(cryptUtilPadrao.decrypt(passDecrypt));
		}else{
			pass = new String(Base64.decode(certElem.getAttributeValue("passw")));
		}

		ByteArrayInputStream byteInput = new ByteArrayInputStream(bytesCertificado);
		CertificationRegister.validate(byteInput, pass, alias);

		Certificado certificado = new Certificado();
		certificado.setCnpj(cnpj);
		certificado.setPassw(pass);
		certificado.setFileName(certElem.getAttributeValue("filename"));
		certificado.setEstado(certElem.getAttributeValue("estado"));
		certificado.setAliase(alias);
		certificado.setMatriz(isMatriz);
		
		if (Boolean.getBoolean("sannfe.db_fs")) {
			IODbUtils.getInstance().savePfxFile(certificado, bytesCertificado);
		} else {
			excreverArquivoPfx(fileCert, bytesCertificado);
			certReg.saveElement(certificado);
		}

		certificado.setPassw(cryptUtilPadrao.encrypt(pass));

		SanNFe.getInstance().addCertificado(certificado);
		
		// limpa o cache de assinadores das filiais
		AssinadorNFe.limpaCacheAssinadorFiliais();
	}

	/**
	 * Resolves the alias to use. A non-null alias is returned as is. With none, the PFX aliases
	 * are listed: zero gives "", one gives that alias, and two or more add an aliases element with
	 * one certificado child per alias to the reply and return the literal marker "aliases".
	 * byteInput is read only when no alias was given.
	 */
	private String getAlias(ServiceContext ctx, String pass, InputStream byteInput, String alias) throws Exception {

		if (alias == null) {
			Collection<String> aliases = CertificationRegister.listAlias(byteInput, pass);
			if (aliases.iterator().hasNext()) {
				if (aliases.size() > 1) {
					Element aliasesElem = new Element("aliases");
					for (Iterator iterator = aliases.iterator(); iterator.hasNext();) {
						String aliasCert = (String) iterator.next();
						Element aliasElem = new Element("certificado");
						aliasElem.setAttribute("alias", aliasCert);
						aliasesElem.addContent(aliasElem);
					}

					ctx.getBodyElement().addContent(aliasesElem);

					return "aliases";
				}
				alias = aliases.iterator().next();
			} else {
				alias = "";
			}
		}

		return StringUtils.getNullAsEmpty(alias);

	}

	/**
	 * Builds the PFX handle under configDir plus the configured certificate directory, after the
	 * path check has passed.
	 */
	private static FilePfx getFile(String nameFile) throws Exception {

		File configDir = SanNFe.getInstance().getConfigDir();
		String dirCert = ServerConfig.getInstance().getDiretorioCertificados();
		verificarCaminhoCertificado(configDir, dirCert, nameFile);
		FilePfx fileCert = new FilePfx(configDir, dirCert + "/" + nameFile);

		return fileCert;
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved before the check. For
	 * example, "../x.pfx" resolves above the directory and is rejected, "sub/x.pfx" passes, and an
	 * empty name resolves to the directory itself, which lacks the trailing separator and is
	 * rejected.
	 */
	private static void verificarCaminhoCertificado(File configDir, String dirCert, String nameFile) throws Exception {
		String base = new File(configDir, dirCert + "/").getCanonicalPath();
		String alvo = new File(configDir, dirCert + "/" + nameFile).getCanonicalPath();
		// The separator is appended so a sibling directory whose name merely starts with the same
		// text does not pass the prefix test.
		String prefixo = base.endsWith(File.separator) ? base : base + File.separator;
		if (!alvo.startsWith(prefixo)) {
			throw new Exception("Nome de arquivo de certificado inválido: " + nameFile);
		}
	}

	/**
	 * Takes the mgeSession id stored as an attribute of the caller's own HTTP session and resolves
	 * it like the String overload; a missing id raises IllegalArgumentException.
	 */
	private HttpSession getMgeSession(HttpSession session) throws Exception {

		String mgeSessionId = (String) session.getAttribute("mgeSession");
		if (mgeSessionId == null) {
			throw new IllegalArgumentException("Sess\u00ef\u00bf\u00bdodo WGE n\u00ef\u00bf\u00bdo iniciada.");
		}

		return getMgeSession(mgeSessionId);
	}

	/**
	 * Reaches the module manager by reflection, so that class is needed only at run time when this
	 * path runs. The chain is: static getSingleton(), then getMgeSession(String) on that instance,
	 * then getMgeSession() on the result, which must yield the HttpSession. A null at any step
	 * throws, and reflection failures propagate as thrown.
	 */
	private HttpSession getMgeSession(String mgeSessionId) throws Exception {

		Class c = Class.forName("br.com.meldaria.modulemgr.ModuleMgr");
		Method getSingletonMethod = c.getMethod("getSingleton");
		Object instance = getSingletonMethod.invoke(null);
		if (instance == null) {
			throw new Exception("N\u00ef\u00bf\u00bdo foi poss\u00ef\u00bf\u00bdvel obter o gerenciador de m\u00ef\u00bf\u00bddulos");
		}
		Method getMgeSessionMethod = c.getMethod("getMgeSession", String.class);
		Object objMgeSession = getMgeSessionMethod.invoke(instance, mgeSessionId);
		if (objMgeSession == null) {
			throw new Exception("N\u00ef\u00bf\u00bdo foi poss\u00ef\u00bf\u00bdvel obter a sess\u00ef\u00bf\u00bdo do WGE");
		}
		Method getMgeHttpSessionMethod = objMgeSession.getClass().getMethod("getMgeSession");
		HttpSession mgeSession = (HttpSession) getMgeHttpSessionMethod.invoke(objMgeSession);
		if (mgeSession == null) {
			throw new Exception("Sess\u00ef\u00bf\u00bdo do WGE inv\u00ef\u00bf\u00bdlida");
		}

		return mgeSession;
	}

	/**
	 * Remove um certificado
	 * 
	 * @param ctx
	 *            Servicecontext
	 * @throws Exception
	 *             Durante o processamento
	 */
	public void remover(ServiceContext ctx) throws Exception {
		// Request: a certificado element with the cnpj to remove; the file name comes from the
		// register entry, not from the request.
		Element rootElem = ctx.getRequestBody().getChild("certificado");

		String cnpj = rootElem.getAttributeValue("cnpj");
		if (StringUtils.getEmptyAsNull(cnpj) == null) {
			throw new Exception("CNPJ é obrigatório");
		}

		CertificationRegister certReg = CertificationRegister.getInstance();
		Element certElem = certReg.getCertificateElement(cnpj);
		if (certElem == null) {
			throw new Exception("Não foi encontrado uma entrada no arquivo de registro para esse CNPJ: " + cnpj);
		}

		String fileName = certElem.getAttributeValue("filename");
		if (StringUtils.getEmptyAsNull(fileName) == null) {
			throw new Exception("Nome do arquivo não encontrado no arquivo de registro.");
		}

		// The path is built straight from the registered file name under configDir and the
		// certificate directory.
		FilePfx fileCert = new FilePfx(SanNFe.getInstance().getConfigDir(), ServerConfig.getInstance().getDiretorioCertificados() + "/" + fileName);

		removerCertificado(cnpj, certReg, fileName, fileCert);
	}

	/**
	 * Steps run in order and each throws on failure, so later steps are skipped. For example, if
	 * the file delete fails, the SanNFe signer and the register entry remain. The file must exist
	 * before anything is removed. With sannfe.db_fs set, the register element is left untouched.
	 */
	private void removerCertificado(String cnpj, CertificationRegister certReg, String fileName, FilePfx fileCert) throws Exception {
		if (!fileCert.exists()) {
			throw new Exception("Arquivo: " + fileName + " não existe.");
		}

		if (!fileCert.delete()) {
			throw new Exception("Não foi possível remover o arquivo: " + fileName);
		}

		if (!SanNFe.getInstance().removerCertificado(cnpj)) {
			throw new Exception("Não foi possível remover o assinador referente ao certificado.");
		}

		// limpa o cache de assinadores das filiais
		AssinadorNFe.limpaCacheAssinadorFiliais();

		if (!Boolean.getBoolean("sannfe.db_fs")) {
			certReg.deleteElement(cnpj);
		}
	}

	/**
	 * Importa Certificado Raiz
	 * 
	 * @param ctx
	 *            Servicecontext
	 * @throws Exception
	 *             Durante o processamento
	 */
	public void importarCertificadoRaiz(ServiceContext ctx) throws Exception {
		// Request: a certificado element with required uf, cnpj, tipoAmbiente and opcaoEnvio
		// attributes.
		log.info("RegistrosCertificados.importarCertificadoRaiz");
		Element certElem = ctx.getRequestBody().getChild("certificado");

		String uf = XMLUtils.getRequiredAttributeAsString(certElem, "uf");
		String cnpj = XMLUtils.getRequiredAttributeAsString(certElem, "cnpj");
		String tipoAmbiente = XMLUtils.getRequiredAttributeAsString(certElem, "tipoAmbiente");
		String strOpcEnvio = XMLUtils.getRequiredAttributeAsString(certElem, "opcaoEnvio");

		OpcaoEnvio opcaoEnvio = null;
		// "SCAN" and "DPEC" map to their options; any other value, including unknown ones, falls
		// back to SEFAZ.
		if ("SCAN".equals(strOpcEnvio)) {
			opcaoEnvio = OpcaoEnvio.SCAN;
		} else if ("DPEC".equals(strOpcEnvio)) {
			opcaoEnvio = OpcaoEnvio.DPEC;
		} else {
			opcaoEnvio = OpcaoEnvio.SEFAZ;
		}

		// Version "2.00" and type "nfe" are fixed, so the status service URL is looked up for that
		// service version only.
		EmpresaInfo empresaInfo = new EmpresaInfo(cnpj, uf, tipoAmbiente, opcaoEnvio, "2.00", "nfe");

		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		// getUrlEstado requires a SanNFe session, which the console thread does not have.
		SanNFeSession.init();
		// The session is ended in finally, so a failed URL lookup still releases it.
		String urlStatus;
		try {
			urlStatus = nfeWebServiceManager.getUrlEstado(empresaInfo, "NfeStatusServico").toString();
		} finally {
			SanNFeSession.end();
		}

		Element importElem = new Element("certificado");
		ImportCertificate importCert = new ImportCertificate(urlStatus);
		// Imports only when the status server's certificate is not already trusted.
		if (!importCert.isTrustedCertificate()) {
			// Alias is uf plus "-producao" when tipoAmbiente is "1", otherwise uf plus
			// "-homologacao"; for example uf "SP" with tipoAmbiente "2" gives "SP-homologacao".
			String alias = uf + "-" + ("1".equals(tipoAmbiente) ? "producao" : "homologacao");
			importCert.importCert(alias);
			// In EMBEDDED mode SanNFe is flagged for restart; other modes only set a different
			// message.
			if (SanNFe.getInstance().getSanNFeMode() == SanNFe.SanNFeMode.EMBEDDED) {
				SanNFe.getInstance().setReStart();
				importElem.setAttribute("msg", "Certificado importado.");
			} else {
				importElem.setAttribute("msg", "Certificado importado. ATEN\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdO o SanNFe deve ser reinciado.");
			}
		} else {
			importElem.setAttribute("msg", "O certificado j\u00ef\u00bf\u00bd existe.");
		}

		ctx.getBodyElement().addContent(importElem);
	}

	/**
	 * Retorna o nome do arquivo de certificado enviado
	 * 
	 * @param ctx
	 *            Servicecontext
	 * @throws Exception
	 *             Durante o processamento
	 */
	public void getFileName(ServiceContext ctx) throws Exception {

		// Request: a sessionKey element whose text is the upload key and whose mgeSession
		// attribute names the session; this method always uses the session path, whatever the
		// SanNFe mode.
		Element sessionElem = XMLUtils.getRequiredChild(ctx.getRequestBody(), "sessionKey");
		String sessionKey = sessionElem.getText();
		String mgeSessionId = sessionElem.getAttributeValue("mgeSession");
		FileItem fileItem = (FileItem) getMgeSession(mgeSessionId).getAttribute(sessionKey);
		if (fileItem == null) {
			throw new Exception("N\u00ef\u00bf\u00bdo foi feito o upload do arquivo de certificado.");
		}
		
		Element elem = new Element("result");
		// Reply: a result element with the uploaded file's client name.
		elem.setAttribute("fileName", fileItem.getName());
		
		ctx.getBodyElement().addContent(elem);

	}
	
	/**
	 * Gera arquivo para importação de certificados
	 * 
	 * @param ctx	ServiceContext
	 * @throws Exception	Durante o processamento
	 */
	public void exportarArquivoCertificado(ServiceContext ctx) throws Exception {
		
		// Request: a params element with passwfile, datavalidade and ambiente attributes and one
		// child per selected certificate carrying cnpj, validadeFim and matriz.
		Element params = XMLUtils.getRequiredChild(ctx.getRequestBody(), "params");
		
		// Becomes the Crypter key; a null value makes the Crypter constructor fail with its own
		// exception.
		String passwfile = XMLUtils.getAttributeAsString(params, "passwfile");
		
		// Checked first, so an empty selection is reported before the date and environment checks.
		if(params.getChildren().size() == 0){
			throw new Exception("\u00ef\u00bf\u00bd necess\u00ef\u00bf\u00bdrio selecionar certificados para exporta\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo.");
		}
		
		Timestamp dataValidadeCertificadosExportacao = XMLUtils.getAttributeAsTimestamp(params, "datavalidade");
		
		String ambiente = XMLUtils.getAttributeAsString(params, "ambiente");
		
		if(dataValidadeCertificadosExportacao == null){
			throw new Exception("\u00ef\u00bf\u00bd necess\u00ef\u00bf\u00bdrio informar a Data de Validade.");
		}
		
		if (ambiente == null){
			throw new Exception("\u00ef\u00bf\u00bd necess\u00ef\u00bf\u00bdrio informar o Ambiente.");
		}
		
		// Compared with today at midnight, so a validity date of today is accepted and only
		// earlier days are refused.
		if(dataValidadeCertificadosExportacao.before(TimeUtils.clearTime(TimeUtils.getNow()))){
			throw new Exception("A data de validade n\u00ef\u00bf\u00bdo pode ser inferior a data atual.");
		}
		
		// Clones of the register entries, so the additions below never change the register's own
		// elements.
		List<Element> certificadosElem = getCertificadosElement(params.getChildren());
		
		Element certificadosElemExp = new Element("certificados");
		
		// The export date and environment ride on the root so the importer can apply them to every
		// entry.
		XMLUtils.addAttributeElement(certificadosElemExp, "datavalidadeexp", TimeUtils.formataDDMMYYYY(dataValidadeCertificadosExportacao));
		
		XMLUtils.addAttributeElement(certificadosElemExp, "ambiente", ambiente);
				
		for (Element certificadoElem : certificadosElem) {
			String nomeArquivoPfx = XMLUtils.getAttributeAsString(certificadoElem, "filename");
			
			FilePfx arquivoPfx = new FilePfx(SanNFe.getInstance().getConfigDir(), ServerConfig.getInstance().getDiretorioCertificados() + "/" + nomeArquivoPfx);
			
			// One missing file aborts the whole export; no package is produced.
			if (!arquivoPfx.exists()) {
				throw new Exception("Arquivo: " + nomeArquivoPfx + " n\u00ef\u00bf\u00bdo existe.");
			}
			
			byte[] conteudoArquivoPfx = lerArquivoPfx(arquivoPfx);
			
			// Each entry carries its PFX as Base64 text in an arquivo-pfx CDATA child, next to the
			// register's passw, which the importer decrypts with the default CryptUtil.
			XMLUtils.addCDATAContentElement(certificadoElem, "arquivo-pfx", Base64.encode(conteudoArquivoPfx));
			
			certificadosElemExp.addContent(certificadoElem);
		}
		
		// The whole XML is encrypted with passwfile; the importer must be given the same password.
		byte[] arquivoCertificadosCriptografado = escreverArquivoCertificados(certificadosElemExp, passwfile);
		
		// A fresh id keys the package so the console can fetch it afterwards.
		String sessionKey = UIDGenerator.getNextID();
		
		if (SanNFe.getInstance().getSanNFeMode() == SanNFe.SanNFeMode.STANDALONE) {
			FileItemCache.getInstance().putBytes(sessionKey, arquivoCertificadosCriptografado);
		} else {
			// Outside STANDALONE mode the bytes are stored as a downloadable session file named
			// cert-sannfe.exp in the mge session.
			SessionFile sessionFile = SessionFile.createSessionFile("cert-sannfe.exp", "application/octet-stream", arquivoCertificadosCriptografado);
			HttpSession session = getMgeSession(ctx.getHttpRequest().getSession());
			session.setAttribute(sessionKey, sessionFile);
		}
		
		Element chaveElem = new Element("params");
		chaveElem.setAttribute("sessionKey", sessionKey);
		
		ctx.getBodyElement().addContent(chaveElem);
	}
	
	/**
	 * Obtém os elementos dos certificados selecionados 
	 * 
	 * @param cnpjsElem
	 * @return List<Element> certificadosElem
	 * @throws Exception
	 */
	private List<Element> getCertificadosElement(List<Element> cnpjsElem) throws Exception { 
		// Builds one clone per request child, in request order; any CNPJ missing from the register
		// aborts the whole list.
		CertificationRegister certReg = CertificationRegister.getInstance();
		List<Element> certificadosElem = new ArrayList<Element>();
		for (Element cnpjElem : cnpjsElem) {
			String cnpj = XMLUtils.getAttributeAsString(cnpjElem, "cnpj");
			String validadeFim = XMLUtils.getAttributeAsString(cnpjElem, "validadeFim");
			boolean isMatriz = "S".equals(XMLUtils.getAttributeAsString(cnpjElem, "matriz"));
			Element cnpjRegElem = certReg.getCertificateElement(cnpj);
			if (cnpjRegElem == null) {
				throw new Exception("CNPJ " + cnpj + " n\u00ef\u00bf\u00bdo encontrado.");
			}
			// Deep-copied by JDOM clone, so the validadeFim and matriz attributes set next stay
			// off the register entry.
			Element certificadoElem = (Element)cnpjRegElem.clone();
			XMLUtils.addAttributeElement(certificadoElem, "validadeFim", validadeFim);
			// Only "S" keeps the branch flag; any other value, or none, exports as "N".
			XMLUtils.addAttributeElement(certificadoElem, "matriz", isMatriz?"S":"N");
			certificadosElem.add(certificadoElem);
		}
		return certificadosElem;
	}

	
	/**
	 * Returns the latest date among entries that carry info (decrypted with
	 * decryptValidadeCertificado); only when none carries info does it return the latest
	 * validadeFim. For example, entries with info dates A before B and a validadeFim after B yield
	 * B. It removes validadeFim from every element as it goes, and returns null when no entry has
	 * either value.
	 */
	private Timestamp getMaiorDataValidadeCertificados(List<Element> certificadosElem) throws Exception {
		Timestamp validadeCertificadoMax = null;
		Timestamp validadeFimCertificadoMax = null;
		
		for (Element certificadoElem : certificadosElem) {
			String infoValidadeCertificado = XMLUtils.getAttributeAsString(certificadoElem, "info", true);
			Timestamp validadeFimCertificado =  XMLUtils.getAttributeAsTimestamp(certificadoElem, "validadeFim");
			
			if(infoValidadeCertificado != null){
				String cnpj = XMLUtils.getAttributeAsString(certificadoElem, "cnpj");	
				String dataEAmbiente[] = decryptValidadeCertificado(infoValidadeCertificado, cnpj);
				Timestamp validadeCertificado = TimeUtils.buildTimestamp(dataEAmbiente[0]);
				if (validadeCertificadoMax == null) {
					validadeCertificadoMax = validadeCertificado; 
				} else if (validadeCertificado.after(validadeCertificadoMax)) {
					validadeCertificadoMax = validadeCertificado;
				}
			}else if(validadeFimCertificado != null){
				if (validadeFimCertificadoMax == null) {
					validadeFimCertificadoMax = validadeFimCertificado; 
				} else if (validadeFimCertificado.after(validadeFimCertificadoMax)) {
					validadeFimCertificadoMax = validadeFimCertificado;
				}
			}
			
			certificadoElem.removeAttribute("validadeFim");
		}
		
		return validadeCertificadoMax != null ? validadeCertificadoMax : validadeFimCertificadoMax;
	}
	
	/**
	 * Builds the info value: the date formatted by TimeUtils.formataDDMMYYYY, a semicolon, then
	 * ambiente, encrypted with a CryptUtil keyed by the CNPJ's first five characters and SALT. A
	 * CNPJ shorter than five characters fails in substring and is wrapped like any other failure.
	 */
	private String encrypValidadeCertificado(Timestamp dataValidadeCertificados, String ambiente, String cnpj) throws Exception{
		
		try{
			CryptUtil cryptUtil = new CryptUtil(cnpj.substring(0, 5), RegistroCertificadoService.SALT);
			String dataEAmbiente = TimeUtils.formataDDMMYYYY(dataValidadeCertificados) + ";" + ambiente;
			return cryptUtil.encrypt(dataEAmbiente);
		}catch (Exception e) {
			Exception ex =  new Exception("N\u00ef\u00bf\u00bdo foi possivel gerar informa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdes para o registro de certificado referente ao CNPJ: " + cnpj + ".", e);
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Reverses encrypValidadeCertificado and returns {date text, ambiente}. The plaintext must
	 * split into exactly two parts: "X;2" gives ["X","2"], while "X;" gives one part, since split
	 * drops trailing empty strings, and is rejected. Every failure, including a wrong key or a
	 * short CNPJ, is rethrown wrapped with the CNPJ in the message.
	 */
	public static String[] decryptValidadeCertificado(String validadeCertificado, String cnpj) throws Exception{
		
		try{
			CryptUtil cryptUtil = new CryptUtil(cnpj.substring(0, 5), RegistroCertificadoService.SALT);
			String validade = cryptUtil.decrypt(validadeCertificado);
			String dataEAmbiente[] = validade.split(";");
			
			if(dataEAmbiente.length != 2){
				throw new IllegalArgumentException("N\u00ef\u00bf\u00bdmero de argumentos para gerar informa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo do registro de certificado referente ao CNPJ: " + cnpj + " inv\u00ef\u00bf\u00bdlido.");				
			}
			
			return dataEAmbiente;
		}catch (Exception e) {
			Exception ex =  new Exception("N\u00ef\u00bf\u00bdo foi possivel ler informa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdes do registro de certificado referente ao CNPJ: " + cnpj + ".", e);
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Importa arquivo de certificados
	 * 
	 * @param ctx	ServiceContext
	 * @throws Exception	Durante o processamento
	 */
	public void importarArquivoCertificados(ServiceContext ctx) throws Exception {
		
		// Request: a params element with the upload's sessionKey and the package password
		// passwfile.
		Element params = XMLUtils.getRequiredChild(ctx.getRequestBody(), "params");
		
		String sessionKey = XMLUtils.getRequiredAttributeAsString(params, "sessionKey");
		
		String passwfile = XMLUtils.getAttributeAsString(params, "passwfile");
		
		FileItem fileItem = null;
		
		if (SanNFe.getInstance().getSanNFeMode() == SanNFe.SanNFeMode.STANDALONE) {
			fileItem = FileItemCache.getInstance().get(sessionKey);
		} else {
			HttpSession session = getMgeSession(ctx.getHttpRequest().getSession());
			fileItem = (FileItem) session.getAttribute(sessionKey);
		}
		
		if (fileItem == null) {
			throw new Exception("Arquivo de Importa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo de certificados n\u00ef\u00bf\u00bdo foi encontrado.");
		}
		
		// Any name containing ".pfx", not only one ending in it, is refused, so a plain PFX cannot
		// go through the package import.
		if(fileItem.getName().lastIndexOf(".pfx") > -1){
			throw new Exception("Arquivo de Certificado Digital(.pfx) deve ser adicionado na Aba Registro de Certificados, bot\u00ef\u00bf\u00bdo Inserir registro.");
		}
		
		// A wrong password or corrupt package fails here with Crypter's exception, before any
		// entry is processed.
		Element certificadosElem = lerArquivoCertificados(fileItem, passwfile);
		
		Timestamp dataValidadeCertificados = XMLUtils.getAttributeAsTimestamp(certificadosElem, "datavalidadeexp");
		
		String ambienteCertificados = XMLUtils.getAttributeAsString(certificadosElem, "ambiente"); 
		
		if(dataValidadeCertificados != null){
			// An expired package is refused as a whole; one dated today still imports, since today
			// is taken at midnight. A package without datavalidadeexp skips this check.
			if(TimeUtils.clearTime(TimeUtils.getNow()).after(dataValidadeCertificados)){
				throw new Exception("N\u00ef\u00bf\u00bdo foi possivel importar o(s) certificado(s), pois a data de validade permitida para uso no SanNFe expirou.");
			}
		}
		
		CryptUtil cryptUtilPadrao = new CryptUtil();
		
		int certsImportados = 0;
		
		List<Element> certificadosList = certificadosElem.getChildren();
		for (Element certificadoElem : certificadosList) {
			String cnpj = XMLUtils.getAttributeAsString(certificadoElem, "cnpj");
			String pass = XMLUtils.getAttributeAsString(certificadoElem, "passw");
			// Each entry's passw is expected to be encrypted with the default CryptUtil, as the
			// export copies it from the register.
			pass = new String(cryptUtilPadrao.decrypt(pass));
			String fileName = XMLUtils.getAttributeAsString(certificadoElem, "filename");
			String estado = XMLUtils.getAttributeAsString(certificadoElem, "estado");
			String alias = StringUtils.getNullAsEmpty(XMLUtils.getAttributeAsString(certificadoElem, "alias"));
			String validadeCertificado = XMLUtils.getAttributeAsString(certificadoElem, "info");
			boolean isMatriz = "S".equals(XMLUtils.getAttributeAsString(certificadoElem, "matriz"));
			
			// A name that fails the path check throws and stops the loop, while entries imported
			// before it stay imported.
			FilePfx arquivoPfx = getFile(fileName);
			// Entries whose file name or CNPJ already exist are skipped and not counted, so
			// importados can be smaller than total.
			if (arquivoPfx.exists()) {
				continue;
			}
			
			Element cnpjElem = CertificationRegister.getInstance().getCertificateElement(cnpj);
			if (cnpjElem != null) {
				continue;
			}
			
			Element arquivoPfxElem = certificadoElem.getChild("arquivo-pfx");
			
			String strArquivoPfx = arquivoPfxElem.getText();
			byte[] conteudoArquivoPfx = Base64.decode(strArquivoPfx);
			
			// With sannfe.db_fs set, the bytes are not written here but handed to IODbUtils below.
			if (!Boolean.getBoolean("sannfe.db_fs")) {
				excreverArquivoPfx(arquivoPfx, conteudoArquivoPfx);
			}
			
			Certificado certificado = new Certificado();
			certificado.setCnpj(cnpj);
			certificado.setPassw(pass);
			certificado.setFileName(fileName);
			certificado.setEstado(estado);
			certificado.setAliase(alias);
			
			// When the package has both a date and an environment, an entry without info gets a
			// new one from the package values. An entry that has info is re-encrypted with the
			// package date, keeping its own environment unless that is "3". Otherwise info is kept
			// as received.
			if(dataValidadeCertificados != null && ambienteCertificados != null && StringUtils.isEmpty(validadeCertificado)){
				validadeCertificado = encrypValidadeCertificado(dataValidadeCertificados, ambienteCertificados, cnpj);
			}else if(dataValidadeCertificados != null && ambienteCertificados != null && StringUtils.isNotEmpty(validadeCertificado)){
				String dataEAmbiente[] = decryptValidadeCertificado(validadeCertificado, cnpj);
				String ambienteUtilizacaoCertificadoOriginal = dataEAmbiente[1];
				String ambiente = ambienteUtilizacaoCertificadoOriginal;
				// ambiente "3" no registro original assume o ambiente do arquivo importado
				if(ambienteUtilizacaoCertificadoOriginal.equals("3")){
					ambiente = ambienteCertificados; 
				}
				validadeCertificado = encrypValidadeCertificado(dataValidadeCertificados, ambiente,cnpj);
			}
			
			certificado.setInfo(validadeCertificado);
			certificado.setMatriz(isMatriz);
			
			// As in salvarCertificado, persistence sees the decrypted password, and only the
			// object passed on to SanNFe carries the re-encrypted one.
			if (Boolean.getBoolean("sannfe.db_fs")) {
				IODbUtils.getInstance().savePfxFile(certificado, conteudoArquivoPfx);
			} else {
				CertificationRegister.getInstance().saveElement(certificado);	
			}
			
			certificado.setPassw(cryptUtilPadrao.encrypt(pass));
			
			SanNFe.getInstance().addCertificado(certificado);
			
			certsImportados ++;
		}
		
		// limpa o cache de assinadores das filiais
		AssinadorNFe.limpaCacheAssinadorFiliais();
		
		Element respElem = new Element("params");
		// total counts every child of the package, including skipped ones.
		respElem.setAttribute("total", Integer.toString(certificadosList.size()));
		respElem.setAttribute("importados", Integer.toString(certsImportados));
		
		ctx.getBodyElement().addContent(respElem);
	}
	
	/**
	 * Lê arquivo para importação
	 * 
	 * @param arquivo	Arquivo de certificados para importação
	 * @param passwfile	Senha do arquivo
	 * @return Element certificadosElem
	 * @throws Exception	Durante o processamento
	 */
	private Element lerArquivoCertificados(FileItem arquivo, String passwfile) throws Exception {
		// Decrypts the whole upload with passwfile, then parses it as ISO-8859-1 with external
		// general and parameter entities turned off. The root is detached so the returned element
		// has no document.
		Crypter crypter = new Crypter(passwfile);
		byte[] arquivoCertificadosDescriptografado = crypter.decrypt(arquivo.get());
		SAXBuilder sax = new SAXBuilder();
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		InputSource input = new InputSource(new ByteArrayInputStream(arquivoCertificadosDescriptografado));
		input.setEncoding("ISO-8859-1");
		Document doc = sax.build(input);
		Element certificadosElem = doc.detachRootElement();
		return certificadosElem;
	}
	
	/**
	 * Escreve arquivo de certificados para exportação
	 * 
	 * @param certificadosElem	Elemento para o arquivo de exportação
	 * @param passwfile	Senha do arquivo criptografado
	 * @throws Exception Durante o processamento
	 */
	private byte[] escreverArquivoCertificados(Element certificadosElem, String passwfile) throws Exception {
		// Serializes the element with XMLOutputter's default settings and encrypts the resulting
		// bytes as one block with a Crypter keyed by passwfile.
		XMLOutputter xout = new XMLOutputter();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		xout.output(certificadosElem, bout);
		byte[] b = bout.toByteArray();
		Crypter crypter = new Crypter(passwfile);
		b = crypter.encrypt(b);
		return b;
	}
	
	/**
	 * Reads the whole PFX into memory with Guava's ByteStreams so it can be Base64-encoded or
	 * restored later.
	 */
	private byte[] lerArquivoPfx(FilePfx arquivo) throws Exception {
		FileInputStream in = new FileInputStream(arquivo);
		byte[] byteArray = ByteStreams.toByteArray(in);
		in.close();
		return byteArray;
	}
	
	/**
	 * Writes the bytes through FileOutputStream, which replaces any earlier content of the file.
	 */
	private void excreverArquivoPfx(FilePfx arquivo, byte[] conteudo) throws Exception {
		FileOutputStream out = new FileOutputStream(arquivo);
		out.write(conteudo);
		out.close();
	}
	
	/**
	 * Password-based cipher pair for the export package: PBEWithMD5AndDES with a fixed salt and an
	 * iteration count of 11. Only the same password with the same salt and count can decrypt what
	 * encrypt produced. Each doFinal resets its Cipher, so one instance can be used for several
	 * calls.
	 */
	private class Crypter {
		private static final String algorithm = "PBEWithMD5AndDES";
		private static final String salt = "38MMx978";
		private static final String ENCODE_TYPE = "ISO8859-1";
		private Cipher ecipher;
		private Cipher dcipher;

		/**
		 * Cria um criptografador com a senha passada
		 * 
		 * @param chave
		 *            Senha
		 * @throws Exception
		 *             Durante o processamento
		 */
		public Crypter(String chave) throws Exception {
			// Any failure here, including a null password, is replaced by one generic exception
			// and the cause is not kept.
			try {
				KeySpec ks = new PBEKeySpec(chave.toCharArray());
				SecretKey skey = SecretKeyFactory.getInstance(algorithm).generateSecret(ks);
				ecipher = Cipher.getInstance(skey.getAlgorithm());
				dcipher = Cipher.getInstance(skey.getAlgorithm());
				// The same parameter spec is used for both ciphers so the decrypt side mirrors the
				// encrypt side.
				PBEParameterSpec ps = new PBEParameterSpec(salt.getBytes(), 11);
				ecipher.init(Cipher.ENCRYPT_MODE, skey, ps);
				dcipher.init(Cipher.DECRYPT_MODE, skey, ps);
			} catch (Exception ex) {
				throw new Exception("Senha com conte\u00ef\u00bf\u00bddo inv\u00ef\u00bf\u00bdlido");
			}
		}

		/**
		 * Criptografa o dado
		 * 
		 * @param text
		 *            Dado a criptografar
		 * @return Dado criptografado
		 * @throws Exception
		 *             Durante o processamento
		 */
		public byte[] encrypt(byte[] text) throws Exception {
			try {
				// Encrypts the whole array in one call; failures become a generic exception
				// without the cause.
				byte[] enc = ecipher.doFinal(text);
				return enc;
			} catch (Exception ex) {
				throw new Exception("N\u00ef\u00bf\u00bdo foi possivel criptografar arquivo.");
			}
			
		}

		/**
		 * Descriptografa o dado passado
		 * 
		 * @param text
		 *            Dado a descriptografar
		 * @return Dado descriptografado
		 * @throws Exception
		 *             Durante o processamento
		 */
		public byte[] decrypt(byte[] text) throws Exception {
			try {
				// A wrong password normally shows up here as a failed doFinal, reported with the
				// same message as a corrupt file.
				byte[] dec = dcipher.doFinal(text);
				return dec;
			} catch (Exception ex) {
				throw new Exception("Senha incorreta ou arquivo corrompido.");
			}
			
		}
	}

}
