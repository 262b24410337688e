/*
 * Signs notes through NFeWebServiceManager.assinarNotas using the signer for the company's CNPJ.
 * It returns the result either as format-list text built by CommandUtil.extraiXmlAssinado or as
 * raw signed bytes when RETURN_XML is present.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.util.CommandUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.log4j.Logger;

public class AssinadorXmlNFe implements NFeCommand {
	private static Logger log = Logger.getLogger(AssinadorXmlNFe.class.getName());
	
	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param,
			String xml) throws Exception {
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		
		// Encoded as UTF-8.
		InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		// Logs the unsigned input at debug level before signing.
		log.debug(xml);
		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
		byte[] xmlSig = nfeWebServiceManager.assinarNotas(assinadorNFe, input);
		
		NFeServiceReturn ret = new NFeServiceReturn();
        // A RETURN_XML key with any value, even an empty one, selects the raw-bytes path.
        if (!param.containsKey("RETURN_XML")) {
            StringBuilder signedXmlList = CommandUtil.extraiXmlAssinado(xmlSig);
            ret.getMgeFormatList().append('\n');
            ret.getMgeFormatList().append(signedXmlList);
        }
        else {
            ret.setXmlSigned(xmlSig);
        }
		return ret;
	}
	
}
