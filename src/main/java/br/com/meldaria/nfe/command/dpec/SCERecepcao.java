/*
 * Sends a DPEC to the SCERecepcaoRFB service. The caller's XML is signed with the company's
 * signer, chosen by CNPJ, and the signed bytes must stay within 500000 bytes. The same bytes are
 * then validated against the envDPEC schema version 1.00 and sent through RecepcaoDPECExecutor.
 * The retDPEC reply becomes the service return, and the signed bytes are attached to it as well.
 */
package br.com.meldaria.nfe.command.dpec;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeCommand;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.SchemaInfo;
import br.com.meldaria.nfe.util.XmlReturnFilter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class SCERecepcao implements NFeCommand {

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
		// The bytes validated here are the same ones decoded as UTF-8 and sent below.
		nfeWebServiceManager.validarXml("1.00", schemaInfoEnviNFe, xmlSig);

		URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "SCERecepcaoRFB");
		DPECExecutor recepcaoDPECExecutor = new RecepcaoDPECExecutor(urlWs);
		String xmlRet = recepcaoDPECExecutor.executeWs(new String(xmlSig, "UTF-8"));

		log.debug(xmlRet);

		// registra filtro pra remover a assinatura do xml de retorno
		XmlReturnFilter.registerElementFilter(SignatureElementFilter.getInstance());

		// Only the presence of the RETURN_XML key matters, not its value.
		NFeServiceReturn nFeServiceReturn = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
		// The signed document goes back with the result, so the caller gets the exact XML that was
		// transmitted.
		nFeServiceReturn.setXmlSigned(xmlSig);

		return nFeServiceReturn;
	}

}
