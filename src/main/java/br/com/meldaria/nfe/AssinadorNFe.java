/*
 * Signs XML fiscal documents with an X.509 certificate loaded from a PKCS#12 file, and keeps
 * signers in a static map keyed by CNPJ/CPF. init builds a signer from a Certificado and its file,
 * decrypts its usage date and environment, and registers it. getInstance looks a key up, falls
 * back to a head-office signer for branch numbers and caches that choice, then stores the signer
 * as the thread's current one for getAssinadorCorrente. assinar parses input with external
 * entities disabled, adds an enveloped RSA-SHA1 signature for each element chosen by ElementSign,
 * strips line breaks from the encoded values and writes the result. validarCertificado checks
 * usage date, environment, chain requirements and certificate validity, wrapping each failure in
 * one exception type.
 */
package br.com.meldaria.nfe;

import br.com.meldaria.nfe.command.ElementSign;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.console.RegistroCertificadoService;
import br.com.meldaria.nfe.exception.ValidadeUtilizacaoCertificadoException;
import br.com.meldaria.nfe.io.FileInputStream;
import br.com.meldaria.nfe.io.FilePfx;
import br.com.meldaria.nfe.util.Certificado;
import br.com.meldaria.nfe.util.CryptUtil;

import com.meldaria.util.Base64Impl;
import com.meldaria.util.StringUtils;
import com.meldaria.util.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AssinadorNFe {

	/**
	 * Digit counts accepted by isCpfCnpjValido; length 14 also selects the CNPJ wording of
	 * getInstance's error message.
	 */
	private static final int CNPJ_SIZE = 14;
	private static final int CPF_SIZE = 11;

	/**
	 * Set by each successful getInstance and read by getAssinadorCorrente; nothing here clears it,
	 * so a thread keeps its last signer until another lookup succeeds.
	 */
	private static ThreadLocal<AssinadorNFe> assinadorCorrete = new ThreadLocal<AssinadorNFe>();
	/**
	 * Holds both the signers registered by init and branch keys that getInstance mapped to a
	 * head-office signer, so one signer can appear under several keys.
	 */
	private static Map<String, AssinadorNFe> assinadorPorCnpj 	= new HashMap<String, AssinadorNFe>();

	private static Logger log = Logger.getLogger(AssinadorNFe.class.getName());

	private DocumentBuilderFactory documentBuilderFactory;
	private KeyInfo keyInfo;
	private NFeSignedProvider nFeSignedProvider;

	private String commonName;
	private String issuerName;
	private String localityName;
	private String stateOrProvinceName;
	private XMLSignatureFactory xmlSignatureFactory;
	/**
	 * Only the keys matter (values are null): they list the branch entries added to
	 * assinadorPorCnpj by getInstance's fallback, so limpaCacheAssinadorFiliais can drop them.
	 */
	private static Map<String, Object> cnpjFiliais = new HashMap<String, Object>();

	private Certificado certificado;

	/**
	 * Both set only by decryptValidadeCertificado and left null when the certificate has no info;
	 * validarCertificado skips the date and environment check unless both are non-null.
	 */
	private Timestamp dataUtilizacaoCertificado;
	private String ambienteUtilizacaoCertificado;
	/**
	 * Memo for isCompleteChain: chainProcessed marks that the check ran once, completeChain holds
	 * its result.
	 */
	private boolean completeChain;
	private boolean chainProcessed;

	/**
	 * Environment code that lets a certificate be used whatever the company's tipoAmbiente is.
	 */
	public static final String AMBIENTE_AMBOS = "3";

	private AssinadorNFe(Certificado certificado, FilePfx pfxFile) {

		CryptUtil cryptUtil = new CryptUtil();

		// The password is kept encrypted in Certificado and decrypted only to build the provider.
		nFeSignedProvider = new NFeSignedProviderPKCS12(certificado.getAliase(), cryptUtil.decrypt(certificado.getPassw()));

		completeChain = false;
		chainProcessed = false;

		try {

			InputStream pkcsInputstream = new FileInputStream(pfxFile);

			// The stream is closed in finally whether or not loading succeeds; the signature
			// factory must exist before its KeyInfoFactory is taken below.
			try {
				xmlSignatureFactory = nFeSignedProvider.initXMLSignatureFactory();

				nFeSignedProvider.loadCertificate(pkcsInputstream);
			} finally {
				pkcsInputstream.close();
			}

			KeyInfoFactory keyInfoFactory = xmlSignatureFactory.getKeyInfoFactory();

			List<Object> x509Content = new ArrayList<Object>();

			// Only the provider's signing certificate goes into KeyInfo, not the rest of its
			// chain.
			x509Content.add(nFeSignedProvider.getX509Certificate());

			X509Data x509Data = keyInfoFactory.newX509Data(x509Content);

			keyInfo = keyInfoFactory.newKeyInfo(Collections.singletonList(x509Data));

			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// The DOM signing API needs a namespace-aware tree to place and resolve the Signature
			// elements.
			documentBuilderFactory.setNamespaceAware(true);
			// Impede a resolução de entidades externas no XML a ser assinado
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			documentBuilderFactory.setExpandEntityReferences(false);

			// Subject attributes CN, L and ST, then the issuer's CN; any missing attribute leaves
			// its field null, which the getters turn into an empty string.
			Map<String, String> certInfo = dnToMap(this.getX509Certificate().getSubjectDN().getName());

			commonName = certInfo.get("CN");
			localityName = certInfo.get("L");
			stateOrProvinceName = certInfo.get("ST");

			certInfo = dnToMap(this.getX509Certificate().getIssuerDN().getName());

			issuerName = certInfo.get("CN");

			this.certificado = certificado;

		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure becomes an unchecked exception keeping the original cause, so
			// init's caller receives it from the constructor call.
			RuntimeException re = new RuntimeException(e.getMessage());
			re.initCause(e);
			throw re;
	    }

	}

	/**
	 * Each map entry gives a Reference URI and the element it points to; the signature is appended
	 * to that element's parent, so Signature ends up as the signed element's sibling. All
	 * signatures share one private key, one KeyInfo and one transform list.
	 */
	public void assinar(InputStream inputStream, OutputStream outputStream, ElementSign elementSign) throws Exception {

		Document docInput = documentBuilderFactory.newDocumentBuilder().parse(inputStream);

		Map<String, Element> elementsToSig = elementSign.getElements(docInput);

		List<Transform> listTransform = new ArrayList<Transform>();

		// Enveloped removes the Signature itself from the digested content, then inclusive
		// canonicalization fixes the byte form before SHA-1 digesting.
		listTransform.add(xmlSignatureFactory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null));
		listTransform.add(xmlSignatureFactory.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null));

		Iterator<Entry<String, Element>> iterator = elementsToSig.entrySet().iterator();

		while (iterator.hasNext()) {
			Entry<String, Element> entry = iterator.next();

			String nfeId = entry.getKey();
			Element elementSig = entry.getValue();
			Element elemParent = (Element) elementSig.getParentNode();

			// A '#' URI is a same-document fragment, so the target attribute must be declared a
			// DOM ID or sign() cannot dereference it.
			if ((nfeId != null) && (nfeId.length() > 0) && (nfeId.charAt(0) == '#')) {

				// Lowercase "id" wins when it has a non-empty value; for example an element
				// carrying only Id="NFe35..." gets "Id" marked.
				String idName = StringUtils.getEmptyAsNull(elementSig.getAttribute("id")) != null ? "id" : "Id";

				elementSig.setIdAttribute(idName, true);

			}

			// The parent element given here is where sign() appends the new Signature as its last
			// child.
			DOMSignContext dsc = new DOMSignContext(nFeSignedProvider.getPrivateKeyEntry().getPrivateKey(), elemParent);

			Reference ref = xmlSignatureFactory.newReference(nfeId, 
					xmlSignatureFactory.newDigestMethod(DigestMethod.SHA1, null),
					listTransform, null, null);

			SignedInfo signedInfo = xmlSignatureFactory.newSignedInfo(
					xmlSignatureFactory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
					xmlSignatureFactory.newSignatureMethod(SignatureMethod.RSA_SHA1, null), Collections.singletonList(ref));

			XMLSignature signature = xmlSignatureFactory.newXMLSignature(signedInfo, keyInfo);

			signature.sign(dsc);

			// Runs right after each signing; SignatureValue and X509Certificate lie outside the
			// digested SignedInfo, so removing their line breaks leaves the signature valid.
			removeCRLF(elemParent);

		}

		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer trans = tf.newTransformer();
		// Keeps the transformer from writing standalone="no" into the XML declaration.
		docInput.setXmlStandalone(true);

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		trans.transform(new DOMSource(docInput), new StreamResult(bout));

		// Both decoding here and getBytes below use UTF-8, the transformer's output encoding.
		String xml = new String(bout.toByteArray(), "UTF-8");

		// Plain text replacement after signing: only the exact bare tag "<NFe>" gains the default
		// namespace declaration, so "<NFe><infNFe" changes while an NFe tag with attributes is
		// left as is.
		outputStream.write(xml.replaceAll("<NFe>", "<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\">").getBytes("UTF-8"));

		outputStream.flush();

	}

	/**
	 * Returns the signer last chosen by getInstance or setCurrent on this thread, and throws if
	 * the thread never had a successful lookup.
	 */
	public static AssinadorNFe getAssinadorCorrente() throws Exception{

		AssinadorNFe assinadorNFe = assinadorCorrete.get();
		if (assinadorNFe == null) throw new Exception("AssinadorNFe não foi iniciado.");

		return assinadorNFe;

	}

	public String getCommonName() {
		return commonName == null ? "" : commonName;
	}

	/**
	 * A direct hit is returned at once. Otherwise the key must be 11 or 14 characters, and a
	 * head-office signer is sought by prefix; a registered signer whose certificate isMatriz and
	 * shares the radical is preferred over one whose key matches the "0001" form. The choice is
	 * cached under the branch key and becomes the thread's current signer.
	 */
	public static synchronized AssinadorNFe getInstance(String cnpj) throws Exception {

		AssinadorNFe assinadorNFe = assinadorPorCnpj.get(cnpj);

		if (assinadorNFe == null) {

			AssinadorNFe assinadorNFeMatrizRadical = null;
			AssinadorNFe assinadorNFeMatriz0001 = null;

			log.debug("Assinador não encontrado para "+ cnpj +". Buscando assinador da matriz.");

			if (!isCpfCnpjValido(cnpj))
				throw new Exception("CNPJ/CPF inválido: " + cnpj);

			// Example for "12345678000290": cnpjMatriz0001 is "123456780001" and cnpjMatrizRadical
			// is "12345678"; an entry "12345678000190" matches both, since dropping its last 2 and
			// last 6 characters gives those values.
			String cnpjMatriz0001 = cnpj.substring(0, cnpj.length() - 6) + "0001";
			String cnpjMatrizRadical = cnpj.substring(0, cnpj.length() - 6);

			for (Iterator<Entry<String, AssinadorNFe>> iterator = assinadorPorCnpj.entrySet().iterator(); iterator.hasNext();) {
				Entry<String, AssinadorNFe> entry = iterator.next();

				String cnpjMatriz0001Entry = entry.getKey().substring(0, entry.getKey().length() - 2);
				String cnpjMatrizRadicalEntry = entry.getKey().substring(0, entry.getKey().length() - 6);
				// The first "0001" match is kept, while a radical match with isMatriz ends the
				// loop and takes priority.
				if ((cnpjMatriz0001.equals(cnpjMatriz0001Entry)) && (assinadorNFeMatriz0001 == null)) {
					assinadorNFeMatriz0001 = entry.getValue();
				}
				if ((cnpjMatrizRadical.equals(cnpjMatrizRadicalEntry)) && (entry.getValue().certificado.isMatriz())) {
					assinadorNFeMatrizRadical = entry.getValue();
					break;
				}
			}
			if (assinadorNFeMatrizRadical != null)
				assinadorNFe = assinadorNFeMatrizRadical;
			else if (assinadorNFeMatriz0001 != null)
				assinadorNFe = assinadorNFeMatriz0001;

			// Caching makes later lookups hit the map directly; the cnpjFiliais record lets
			// limpaCacheAssinadorFiliais undo it.
			if (assinadorNFe != null) {
				assinadorPorCnpj.put(cnpj, assinadorNFe);
				cnpjFiliais.put(cnpj, null);
				log.debug("Para a filial "+ cnpj +", utilizando o assinador da matriz "
						+ assinadorNFe.certificado.getCnpj()
						+ (assinadorNFe.ambienteUtilizacaoCertificado != null
						? ", ambiente \""+assinadorNFe.ambienteUtilizacaoCertificado +"\"." : "."));

			}
		}

		if (assinadorNFe != null) {
			assinadorCorrete.set(assinadorNFe);
			return assinadorNFe;
		}

		// No signer found: a 14-character key gets the CNPJ message, any other length the CPF one.
		if (cnpj.length() == CNPJ_SIZE) {
			throw new Exception("AssinadorNFe para o CNPJ: " + cnpj +
					" não foi iniciado. Verifique na tela 'Console NFe' se existe certificado digital para esse CNPJ.");			
		}

		throw new Exception("AssinadorNFe para o CPF: " + cnpj +
				" não foi iniciado. Verifique na tela 'Console NFe' se existe certificado digital para esse CPF.");

	}

	/**
	 * Only the trimmed length is checked, not digits; getInstance still takes substrings of the
	 * untrimmed string.
	 */
	public static boolean isCpfCnpjValido(String cnpj) {

		return  (cnpj != null && (cnpj.trim().length() == CPF_SIZE || cnpj.trim().length() == CNPJ_SIZE));

	}

	public String getIssuerName() {
		return issuerName == null ? "" : issuerName;
	}

	/**
	 * Called only for getInstance's side effect of setting this thread's current signer; throws
	 * just as getInstance does.
	 */
	public static void setCurrent(String cnpj) throws Exception {
		getInstance(cnpj);
	}


	public String getLocalityName() {
		return localityName == null ? "" : localityName;
	}

	public PrivateKey getPrivateKey() {
		return nFeSignedProvider.getPrivateKeyEntry().getPrivateKey();
	}

	public String getStateOrProvinceName() {
		return stateOrProvinceName == null ? "" : stateOrProvinceName;
	}

	/**
	 * The PFX path is the configured certificate directory plus the file name, passed to FilePfx
	 * with configDir. A missing file is only logged and nothing is registered; a path that exists
	 * but is not a file throws. A later init for the same CNPJ replaces the earlier signer.
	 */
	public static void init(File configDir, Certificado certificado) throws Exception {

		FilePfx pfxFile = new FilePfx(configDir, ServerConfig.getInstance().getDiretorioCertificados() + "/" + certificado.getFileName());

		if (!pfxFile.exists()) {

			log.error("Arquivo: " + pfxFile.getAbsolutePath() + " não existe");
			return;

		} else if (!pfxFile.isFile()) {

			throw new Exception(pfxFile.getAbsolutePath() + " não é um arquivo.");

		}

		log.debug("Adicionando assinador: " + certificado.getCnpj() + " pfx: " + pfxFile.getAbsolutePath());

		AssinadorNFe assinadorNFe = new AssinadorNFe(certificado, pfxFile);
		// Runs before registration so lookups and validarCertificado see the usage date and
		// environment from the start.
		assinadorNFe.decryptValidadeCertificado();
		if (assinadorNFe.dataUtilizacaoCertificado != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			log.debug("Validade do assinador " + certificado.getCnpj() + ": "
					+ sdf.format(assinadorNFe.dataUtilizacaoCertificado) + ".");
		}
		if (assinadorNFe.ambienteUtilizacaoCertificado != null) {
			// Code "1" is logged as production, "3" as both, and any other value as homologation.
			log.debug("Ambiente do assinador " + certificado.getCnpj() + ": "
					+ assinadorNFe.ambienteUtilizacaoCertificado + " "
					+ ("1".equals(assinadorNFe.ambienteUtilizacaoCertificado) ? " - Produção."
							: "3".equals(assinadorNFe.ambienteUtilizacaoCertificado) ? "Ambos."
									: "Homologação."));
		}

		synchronized (AssinadorNFe.class) {
			assinadorPorCnpj.put(certificado.getCnpj(), assinadorNFe);
		}

	}

	/**
	 * With info present, RegistroCertificadoService returns the date text and environment code,
	 * using the CNPJ as input; with null info both fields keep their previous values.
	 */
	public void decryptValidadeCertificado() throws Exception {

		if (certificado.getInfo() != null) {

			String[] dataEAmbiente = RegistroCertificadoService.decryptValidadeCertificado(certificado.getInfo(), certificado.getCnpj());
			dataUtilizacaoCertificado = TimeUtils.buildTimestamp(dataEAmbiente[0]);
			ambienteUtilizacaoCertificado = dataEAmbiente[1];

		}

	}

	/**
	 * 
	 * Verifica a integridade do certificado antes de chamar o WebService.
	 * 
	 * @param empresaInfo - informações da empresa
	 * @param param - parâmetros da chamada
	 * @param isNFeCommand - informa se está sendo executado NFeCommand
	 * @param isNFSeCommand - informa se está sendo executado NFSeCommand
	 * @throws ValidadeUtilizacaoCertificadoException
	 */
	public void validarCertificado(EmpresaInfo empresaInfo, Map<String, String> param, boolean isNFeCommand, boolean isNFSeCommand) throws ValidadeUtilizacaoCertificadoException {
		validarCertificado(empresaInfo, param, isNFeCommand, isNFSeCommand, false, false);
	}

	/**
	 * Checks run in order: usage date and environment, only when the session carries call params
	 * without "naoUsaCertificado"; chain requirement by UF for SEFAZ NFe, MDe and DFe CTe calls;
	 * chain requirement by municipality for NFSe; then certificate validity. Every Exception,
	 * including those raised here, becomes ValidadeUtilizacaoCertificadoException with the same
	 * message and cause.
	 */
	public void validarCertificado(EmpresaInfo empresaInfo, Map<String, String> param, boolean isNFeCommand, boolean isNFSeCommand, boolean isMDeCommand, boolean isDFeCTeCommand) throws ValidadeUtilizacaoCertificadoException {

		try {

			// Corrobora a informação de ambiente do certificado digital especificada no console. O ambiente deve ser igual ao cadastrado em NFE/NFSE referente a nota
			if (SanNFeSession.getCurrentSession().getProperty("call.params") != null) {

				@SuppressWarnings("rawtypes")
				Map callParams = (Map) SanNFeSession.getCurrentSession().getProperty("call.params");
				if (!callParams.containsKey("naoUsaCertificado")) {
					// Looks up the signer for the company's CNPJ, which need not be this instance,
					// and also makes it the thread's current signer.
					AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
					if ((assinadorNFe.dataUtilizacaoCertificado != null) && (assinadorNFe.ambienteUtilizacaoCertificado != null)) {
						// Today's midnight is compared, so a usage date equal to today's midnight
						// still passes and only later days fail. Environment "3" passes
						// everywhere; otherwise it must equal tipoAmbiente.
						if (TimeUtils.clearTime(TimeUtils.getNow()).after(assinadorNFe.dataUtilizacaoCertificado))
							throw new Exception("O prazo de validade de uso do certificado importado expirou. \n" +
									"OBS: Essa data refere-se ao prazo permitido para utilização do certificado no SanNFe e não a data de expiração do certificado digital.");
						else if (!assinadorNFe.ambienteUtilizacaoCertificado.equals(AMBIENTE_AMBOS)
								&& (!assinadorNFe.ambienteUtilizacaoCertificado.equals(empresaInfo.getTipoAmbiente())))
							throw new Exception("O certificado digital referente ao CNPJ: " + empresaInfo.getCnpj() + 
										", ambiente (" + assinadorNFe.ambienteUtilizacaoCertificado + ") não pode ser utilizado nesse ambiente: " +
										(empresaInfo.getTipoAmbiente().equals("1") ? "1-Produção." : "2-Homologação."));
					}
				}
			}
			
			//É necessário verificar se ao enviar via SEFAZ o UF informado necessita de Certificado Completo (com a cadeia de certificados). 
			//Para NFSe a verificação é feita de acordo com o código do município.
			NFeWebServiceManager serviceManager = NFeWebServiceManager.getInstance();
			// The flag is shared: when an NFSe call has no entry for its municipality, a value set
			// by the SEFAZ branch still applies.
			boolean exigeHierarquia = false;
			
			if (empresaInfo.getOpcaoEnvio().equals(OpcaoEnvio.SEFAZ)) {
				if(isNFeCommand || isMDeCommand || isDFeCTeCommand) {
					//Verifica se o UF em questão exige Certificado Completo
					if (serviceManager.exigeHierarquicaNFe.containsKey(empresaInfo.getUf())) {
						// UFs absent from the map do not require the chain.
						exigeHierarquia = serviceManager.exigeHierarquicaNFe.get(empresaInfo.getUf());
					}
					
					if (exigeHierarquia && !isCompleteChain()){
						throw new Exception("Não é possível assinar xml a uf ("+empresaInfo.getUf()+") exige a cadeia de certificado.");
					}
				}
			}

			if (isNFSeCommand) {
				if (serviceManager.exigeHierarquicaNFSe.containsKey(param.get("codigoMunicipio"))) {
					exigeHierarquia = serviceManager.exigeHierarquicaNFSe.get(param.get("codigoMunicipio"));
				}

				if(exigeHierarquia && !this.isCompleteChain())
					throw new Exception("O certificado digital referente ao CNPJ: " + empresaInfo.getCnpj() + " não possui Cadeia de Certificados e não pode ser utilizado.");
			}

			try {

				// Only expiry gets the specific message; a certificate not yet valid throws a
				// different exception that the outer catch wraps with its own message.
				this.getX509Certificate().checkValidity();

			} catch (CertificateExpiredException e) {
				
				throw new Exception("O certificado digital referente ao CNPJ: " + empresaInfo.getCnpj() +
										" expirou, para que seja possível realizar a operação, importe um certificado válido através da tela Console NFe.");
			}

		} catch (Exception ex) {
			ValidadeUtilizacaoCertificadoException e = new ValidadeUtilizacaoCertificadoException(ex.getMessage());
			e.initCause(ex);
			throw e;
		}

	}

	public X509Certificate getX509Certificate() {
		return nFeSignedProvider.getX509Certificate();
	}

	public Map<String, String> dnToMap(String dn) {
		return domainNameToMap(dn);
	}

	/**
	 * Splits on commas, then each token on '='; keys are trimmed, values are not, and tokens
	 * without '=' are skipped. Example: "CN=Foo, O=Bar" gives {CN=Foo, O=Bar}. A value containing
	 * a comma or '=' is cut there, and a repeated key keeps its last value.
	 */
	private static Map<String, String> domainNameToMap(String dn) {

		if ((dn == null) || (dn.isEmpty())) {
			throw new IllegalArgumentException("Informações do certificado inválidas (CN)");
		}
		Map<String, String> ret = new HashMap<String, String>();
		StringTokenizer dnToken = new StringTokenizer(dn, ",");
		while (dnToken.hasMoreElements()) {
			String s = dnToken.nextToken();
			String[] parts = s.split("=");
			if (parts.length > 1) {
				ret.put(parts[0].trim(), parts[1]);
			}
		}
		return ret;

	}

	/**
	 * Reads the subject attributes of a PKCS#12 stream without registering a signer; the password
	 * is used as given, unlike the constructor, which decrypts it. Returns null when alias or
	 * password is empty or the stream is null.
	 */
	public static Map<String, String> getInfoFileCertificado(String alias, String pass, InputStream inputStream) throws Exception {

		Map<String, String> certInfos = null;
		if ((StringUtils.isEmpty(alias)) || (StringUtils.isEmpty(pass)) || (inputStream == null)) return certInfos;

		new CryptUtil();

		NFeSignedProvider nFeSignedProvider = new NFeSignedProviderPKCS12(alias, pass);

		nFeSignedProvider.loadCertificate(inputStream);

		certInfos = domainNameToMap(nFeSignedProvider.getX509Certificate().getSubjectDN().getName());

		return certInfos;

	}

	/**
	 * Uses the first Signature found under the element; only '\n' characters are removed from
	 * SignatureValue and X509Certificate, so any '\r' remains.
	 */
	private void removeCRLF(Element elemNFe) {
		NodeList sigNodeList = elemNFe.getElementsByTagName("Signature");
		Element sigElem = (Element) sigNodeList.item(0);
		NodeList sigValueNode = sigElem.getElementsByTagName("SignatureValue");
		Element sigValElem = (Element) sigValueNode.item(0);
		String sigValue = sigValElem.getTextContent();

		sigValElem.setTextContent(sigValue.replaceAll("\n", ""));

		Element keyElem = (Element) elemNFe.getElementsByTagName("KeyInfo").item(0);
		Element x509DataElem = (Element) keyElem.getElementsByTagName("X509Data").item(0);
		Element x509Elem = (Element) x509DataElem.getElementsByTagName("X509Certificate").item(0);
		String certValue = x509Elem.getTextContent();

		x509Elem.setTextContent(certValue.replaceAll("\n", ""));
	}

	/**
	 * Returns whether the key was present; removing a head-office key leaves any branch keys still
	 * mapped to the same signer.
	 */
	public static boolean remove(String cnpj)
    {
		synchronized (AssinadorNFe.class) {
			return assinadorPorCnpj.remove(cnpj) != null;
		}
	}

	/**
	 * The returned view reads the live map, so later init, remove and fallback changes show
	 * through it.
	 */
	public static Map<String, AssinadorNFe> getListaAssinador(){
		synchronized (assinadorPorCnpj) {
			return Collections.unmodifiableMap(assinadorPorCnpj);
		}
	}

	/**
	 * Drops every branch key cached by getInstance's fallback and empties the set, so the next
	 * lookup for a branch reruns the head-office search.
	 */
	public static synchronized void limpaCacheAssinadorFiliais() {
		if (cnpjFiliais != null) {
			for (Iterator<String> iterator = cnpjFiliais.keySet().iterator(); iterator.hasNext();) {
				String cnpjFilial = iterator.next();
				log.info("removendo do cache: " + cnpjFilial);
				AssinadorNFe.remove(cnpjFilial);
			}

			synchronized (cnpjFiliais) {
				cnpjFiliais.clear();
			}
		}
	}

	public Timestamp getDataUtilizacaoCertificado() {
		return dataUtilizacaoCertificado;
	}

	public Certificate[] getCertificateChain() {
		return nFeSignedProvider.getPrivateKeyEntry().getCertificateChain();
	}

	@Override
	public String toString() {
		return certificado.getFileName();
	}

	/**
	 * The first call decides for good: any exception during verification, including a failed cast
	 * of the chain, yields false, and that false is remembered without retrying.
	 */
	public boolean isCompleteChain() {

		if (chainProcessed) return completeChain;
		chainProcessed = true;
		boolean ret = false;
		try {

			X509Certificate[] cas = (X509Certificate[]) (X509Certificate[]) getCertificateChain();
			Set<X509Certificate> chain = new HashSet<X509Certificate>();

			for (int i = 0; i < cas.length; i++) chain.add(cas[i]);

			CertificateVerifier.verifyCertificate(nFeSignedProvider.getX509Certificate(), chain, false);

			ret = true;

			completeChain = true;

		} catch (Exception le) {}

		return ret;

	}

	/**
	 * Plain SHA1withRSA signature over the raw bytes with the same private key, returned as
	 * Base64; no XML is involved.
	 */
	public String assinarTexto(byte[] texto) throws Exception{
		java.security.Signature dsa = java.security.Signature.getInstance("SHA1withRSA");
		dsa.initSign(this.getPrivateKey());
		dsa.update(texto);

		byte[] textoAssinado = dsa.sign();
		
		return Base64Impl.encode(textoAssinado);
	}

}
