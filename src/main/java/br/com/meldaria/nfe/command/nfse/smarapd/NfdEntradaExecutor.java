/*
 * Sends the Smarapd nfdEntrada request, which needs a municipality code on top of the base
 * credentials: addChildrenToActionElement reads it from the call.params key municipio and appends
 * it as codigoMunicipio after hashSenha and before the nfd data tag.
 */
package br.com.meldaria.nfe.command.nfse.smarapd;

import com.meldaria.util.StringUtils;

import java.util.Map;

import org.apache.axis.message.MessageElement;

/**
 * Command para o ws de NFSe Smarapd - metodo nfdEntrada
 *
 */
public class NfdEntradaExecutor extends NFSeExecutorSmarapd {

    public NfdEntradaExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "nfdEntrada";
    }

    @Override
    protected void addChildrenToActionElement(MessageElement actionElement, Map<String, String> callParams) throws Exception {
        if (actionElement != null && callParams != null) {
            // adicionando tags
            // codigoMunicipio
            String codMunicipio = callParams.get("municipio");
            // A missing or empty municipio aborts the call before anything is sent, because
            // executeWs runs this hook before call.invoke.
            if (StringUtils.isEmpty(codMunicipio)) {
                throw new Exception("Erro interno: parametro 'municipio' não encontrado para chamar o webservice.");
            }
            MessageElement xmlMunicipio = new MessageElement("codigoMunicipio", "", "");
            xmlMunicipio.setValue(codMunicipio);
            actionElement.addChild(xmlMunicipio);
        } else {
            throw new Exception("Erro interno: Sessão do sannfe não iniciada.");
        }
    }

}
