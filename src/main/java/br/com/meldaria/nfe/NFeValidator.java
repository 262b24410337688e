/*
 * Validates XML bytes against an XSD schema, building the Schema and Validator lazily on the first
 * validar call and reusing them afterwards. validar is synchronized because the single Validator
 * and its error handler are shared between calls. Schema errors are collected by the inner handler
 * rather than thrown, then reported together as an InvalidXMLException. A parse failure whose
 * message reports an invalid 3-byte UTF-8 sequence is rethrown with a message naming the element
 * found by findInvalidByteElementError. When the sannfe.db_fs system property is true, the XSD is
 * read through the project's own stream and a custom resolver is installed.
 */
package br.com.meldaria.nfe;

import br.com.meldaria.nfe.exception.InvalidXMLException;
import br.com.meldaria.nfe.io.File;
import br.com.meldaria.nfe.io.FileInputStream;
import br.com.meldaria.nfe.io.IODbUtils;
import br.com.meldaria.nfe.io.SannfeLSResourceResolver;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.jdom.input.SAXBuilder;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class NFeValidator {

	/**
	 * Separator placed after each collected error message when SanNFe runs in STANDALONE mode; in
	 * any other mode a newline is used.
	 */
	private static final String MARCADOR_FINAL_LINHA_CLIENTE = "_CRLF_";
	private static Logger log = Logger.getLogger(NFeValidator.class.getName());
	private File xsdFile;
	private Schema schema;
	private String versaoSchema;
	private Validator validator;

	/**
	 * Only stores the file and version. No schema is read until the first validar, so an
	 * unreadable XSD fails there, not here.
	 */
	public NFeValidator(File xsdFile, String versao) throws Exception {
		this.xsdFile = xsdFile;
		this.versaoSchema = versao;
	}

	public NFeValidator(File xsdFile) throws Exception {
		this(xsdFile,null);
	}

	/**
	 * The version only enters the debug message.
	 */
	private void initValidator(File xsdFile,String versao) throws Exception {
	    SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
	    // With sannfe.db_fs set, schemas referenced from the XSD are resolved by
	    // SannfeLSResourceResolver, built from the path IODbUtils.toRelativePath derives.
	    if (Boolean.getBoolean("sannfe.db_fs")) {
	    	factory.setResourceResolver(new SannfeLSResourceResolver(IODbUtils.toRelativePath(xsdFile)));
	    }
		SAXBuilder saxBuilder = new SAXBuilder(true);
    	StringBuilder msg = new StringBuilder("carregando schema: "+xsdFile.getName());
    	if (versao!=null) {
    		msg.append(" da versão: "+versao);
    	}
    	log.debug(msg);
	    if (Boolean.getBoolean("sannfe.db_fs")) {
	    	// A StreamSource built from a stream has no system id, so relative references in this
	    	// XSD rely on the resolver installed above.
	    	schema = factory.newSchema(new StreamSource(new FileInputStream(xsdFile)));
	    } else {
	    	schema = factory.newSchema(xsdFile);	
	    }
		saxBuilder.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", schema);
		validator = schema.newValidator();
		// The handler records errors instead of throwing them, so validation runs on past the
		// first error and all of them are reported together.
		validator.setErrorHandler(new ErrorHandlerImpl());
	}

	public synchronized void validar(byte[] bytesXml) throws Exception {
		StreamSource streamSource = new StreamSource(new ByteArrayInputStream(bytesXml));
		try {
			// Lazy initialisation happens under the method's lock, so concurrent first calls build
			// only one validator.
			if (validator==null) {
				initValidator(xsdFile,versaoSchema);	
			}
			((ErrorHandlerImpl)validator.getErrorHandler()).clear();
			validator.validate(streamSource);
		} catch (StackOverflowError e) {
			e.printStackTrace();
			throw new Exception("Ocorreu um erro interno na validação do XML. Esse erro pode ser causado por algum campo (como: 'infCpl' ou 'infAdProd') de tamanho superior 400 bytes no XML.\nVerifique a real necessidade de um campo com esse tamanho !");
		} catch (Exception e) {			
			String msg = e.getMessage();
			// Only this UTF-8 decoder message triggers the element search; any other exception is
			// rethrown unchanged.
			if (msg!=null && msg.indexOf("Invalid byte 3 of 3-byte UTF-8 sequence") > -1) {
				String elementName = findInvalidByteElementError(bytesXml);
				String msgErro = null;
				if (elementName!=null) {
					msgErro = "O XML gerado possui caracteres inválidos no elemento: "+elementName+". Verifique o campo referente ao elemento informado e envie a nota novamente.";
				} else {
					msgErro = "Existem caracteres inválidos no XML gerado. "+
					"\nGeralmente esses caracteres são informados em campos de descrição."+
					"\nVerifique os campos de descrição e envie a nota novamente.";
				}
				msgErro += "\nMensagem original: "+msg;
				throw new Exception(msgErro);
			} else {
				throw e;
			}
		}
		// Reached only when validate returned normally. The collected messages are read, the
		// handler is reset, and all messages are thrown at once.
		ErrorHandlerImpl errorHandler = (ErrorHandlerImpl)validator.getErrorHandler();
		if (errorHandler.validationError) {
			String msgErros = errorHandler.getErros();
			errorHandler.clear();
			throw new InvalidXMLException(msgErros);
		}
	}
	
	/**
	 * Decodes the bytes with the platform default charset and walks character by character, taking
	 * the first UTF-8 byte of each. A byte is signed, so every non-ASCII character gives a
	 * negative value, which is never a defined code point; the loop stops at the first such
	 * character. It keeps the last '<letter...>' tag before it, so end tags are skipped. For
	 * "<a>é", the byte of é is negative, the text before it is "<a>", and the result is
	 * "&lt;a&gt;". Returns null when no such character or tag exists.
	 */
	public static String findInvalidByteElementError(byte[] bytesXml) throws Exception {
		String xml = new String(bytesXml);
		String elementName = null;
		for (int i=0;i<xml.length();i++) {
			byte bUtf8 = xml.substring(i, i+1).getBytes("UTF-8")[0];
			if (!Character.isDefined(bUtf8)) {
				String part = xml.substring(0,i);
				Pattern p = Pattern.compile("<[a-z|A-Z].*?>");
				Matcher m = p.matcher(part);
				while (m.find()) {
					elementName = m.group();
				}
				break;
			}
		}
		if (elementName!=null) {
			elementName = elementName.replaceAll("<","&lt;");
			elementName = elementName.replaceAll(">","&gt;");
		}
		return elementName;
	}

	/**
	 * Appends each error and fatal-error message to one buffer and raises validationError;
	 * warnings are ignored. clear resets the flag and the buffer.
	 */
	private class ErrorHandlerImpl extends DefaultHandler {

		public boolean validationError = false;
		private SAXParseException saxParseException = null;

		private StringBuilder errorBuilder = new StringBuilder();

		public ErrorHandlerImpl() {
			super();
		}
		
		public void clear() {
			validationError = false;
			errorBuilder = new StringBuilder();
		}

		public void error(SAXParseException exception) throws SAXException {
			this.validationError = true;
			this.saxParseException = exception;
			String msgErro = exception.getMessage();
			errorBuilder.append(msgErro).append(getFimLinha());
			log.error(msgErro);
		}

		public void fatalError(SAXParseException exception)	throws SAXException {
			this.validationError = true;
			this.saxParseException = exception;
			String msgErro = exception.getMessage();
			errorBuilder.append(msgErro).append(getFimLinha());
			log.error("fatal"+exception.getMessage());
		}

		public String getErros() {
			return this.errorBuilder.toString();
		}

		public void warning(SAXParseException exception) throws SAXException {
		}
		
		
		/**
		 * A SAX callback may throw only SAXException, so a failure reading the SanNFe mode is
		 * wrapped in a RuntimeException that keeps the cause.
		 */
		public String getFimLinha() {
			try {
				if (SanNFe.getInstance().getSanNFeMode() == SanNFe.SanNFeMode.STANDALONE) return MARCADOR_FINAL_LINHA_CLIENTE;
			} catch (Exception e) {
				RuntimeException re = new RuntimeException(e.getMessage());
				re.initCause(e);
				throw re;
			}
    		return "\n";
		}
	}
}
