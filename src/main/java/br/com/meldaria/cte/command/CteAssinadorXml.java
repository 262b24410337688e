/*
 * Signs a CT-e document with the company's signer and validates the signed bytes against an XSD
 * chosen from the request parameters. It returns either the raw signed bytes or an extracted text
 * form. When ehCteOS is present and not "N", the OS reception schema is used; otherwise ehSincrono
 * "S" selects the synchronous schema; otherwise the batch schema enviCTe is used.
 */
package br.com.meldaria.cte.command;

import br.com.meldaria.cte.CteCommand;
import br.com.meldaria.cte.CteService;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.log4j.Logger;

public class CteAssinadorXml implements CteCommand {
    
    private static Logger log = Logger.getLogger(CteAssinadorXml.class.getName());

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
        
        NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
        
        // Encodes as UTF-8.
        InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        
        log.debug(xml);
        
        AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
        byte[] xmlSig = nfeWebServiceManager.assinarCte(assinadorNFe, input);

        SchemaInfo schema;
        
        // Example: ehCteOS=S with ehSincrono=S still picks the OS schema, because the first branch
        // wins. With ehCteOS=N and no ehSincrono, the code falls through to enviCTe.
        if (param.containsKey("ehCteOS") && !"N".equals(param.get("ehCteOS"))) {
        	
        	schema = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), CteService.CTE_RECEPCAO_OS.getSchema());
        	
        } else if ("S".equals(param.get("ehSincrono"))){
        	
        	schema = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), CteService.CTE_RECEPCAO_LOTE_SINCRONO.getSchema());
        	
        } else {
        	
        	schema = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), CteService.CTE_RECEPCAO_LOTE.getSchema());
        	
        }
        
        // Validation runs after signing, on the signed bytes, with the same document version that
        // chose the schema.
        nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schema, xmlSig);
        
        NFeServiceReturn ret = new NFeServiceReturn();
        
        // Without RETURN_XML, the extracted signed XML is appended to the format list after a
        // newline. With RETURN_XML, the raw signed bytes are stored instead.
        if (!param.containsKey("RETURN_XML")) {
            StringBuilder signedXmlList = CommandUtil.extraiXmlAssinado(xmlSig);
            ret.getMgeFormatList().append('\n');
            ret.getMgeFormatList().append(signedXmlList);
        } else {
            ret.setXmlSigned(xmlSig);
        }

        return ret;
    }
    
}
