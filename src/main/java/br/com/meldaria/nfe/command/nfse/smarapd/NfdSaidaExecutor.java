/*
 * Sends the Smarapd nfdSaida request: the payload goes inside a recibo tag instead of nfd, and the
 * inscricaoMunicipal value from call.params is appended under the same name after the credential
 * tags.
 */
package br.com.meldaria.nfe.command.nfse.smarapd;

import com.meldaria.util.StringUtils;

import java.util.Map;

import org.apache.axis.message.MessageElement;

/**
 * Command para o ws de NFSe Smarapd - metodo nfdSaida
 */
public class NfdSaidaExecutor extends NFSeExecutorSmarapd {

    public NfdSaidaExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "nfdSaida";
    }

    @Override
    protected String getTagEncapsulaXML() {
        // Replaces the default nfd wrapper; buildDadosElement in the base uses this name for the
        // tag that holds the CDATA payload.
        return "recibo";
    }

    @Override
    protected void addChildrenToActionElement(MessageElement actionElement, Map<String, String> callParams) throws Exception {
        // Both arguments must be non-null; otherwise the same unstarted-session error as the base
        // credential check is thrown.
        if (actionElement != null && callParams != null) {
            // adicionando tags
            // inscricaoMunicipal
            String inscricaoMunicipal = callParams.get("inscricaoMunicipal");
            if (StringUtils.isEmpty(inscricaoMunicipal)) {
                throw new Exception("Erro interno: parametro 'inscricaoMunicipal' não encontrado para chamar o webservice.");
            }
            MessageElement xmlInscricaoMunicipal = new MessageElement("inscricaoMunicipal", "", "");
            xmlInscricaoMunicipal.setValue(inscricaoMunicipal);
            actionElement.addChild(xmlInscricaoMunicipal);
        } else {
            throw new Exception("Erro interno: Sessão do sannfe não iniciada.");
        }
    }

}
