/*
 * Runs the same signing, size check and envDPEC schema validation as SCERecepcao, but sends
 * nothing. Every failure surfaces as an exception, so a normal return means the signed XML is
 * within 500000 bytes and passed validation. The returned NFeServiceReturn is empty, and the
 * signed bytes are not handed back.
 */
package br.com.meldaria.nfe.command.dpec;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeCommand;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.log4j.Logger;

public class ValidaDPEC implements NFeCommand {

	private static Logger log = Logger.getLogger(SCERecepcao.class.getName());

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {

		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();

		// obtem instancia do assinador do DPEC
		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());

		// This is the UTF-8 byte count of the unsigned input. It is logged, and it is the number
		// shown in the size error message.
		int tamXmlAntesAssinatura = xml.getBytes("UTF-8").length;
		log.debug("tamanho antes de assinar: " + tamXmlAntesAssinatura);

		// assina o xml
		InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));

		byte[] xmlSig = nfeWebServiceManager.assinarDPEC(assinadorNFe, input);

		log.debug("tamanho depois de assinar: " + xmlSig.length);
		log.debug("inicio[[[" + new String(xmlSig) + "]]]fim");

		// valida o xml
		if (xmlSig.length > 500000) { // > 500KB
			throw new Exception("Tamanho (" + tamXmlAntesAssinatura + ") do xml excedeu o tamanho máximo permitido.");
		}

		SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema("1.00", "envDPEC");
		nfeWebServiceManager.validarXml("1.00", schemaInfoEnviNFe, xmlSig);

		// Success carries no content. Only the absence of an exception tells the caller the
		// document is valid.
		return new NFeServiceReturn();
	}

}
