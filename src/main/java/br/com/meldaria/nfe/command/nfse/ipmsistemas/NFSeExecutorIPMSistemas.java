/*
 * Sends an NFS-e XML document as an HTTP multipart POST rather than a SOAP envelope, overriding
 * executeWs of the REST base executor. Login, password and city code are read from params and
 * checked first, so a missing value throws before the temporary file is created or any request is
 * sent. The XML is then written to a temporary file and posted as part f1 alongside login, senha
 * and cidade form fields. The response body comes back to the caller as a plain string, and
 * xmlCabEnvio is not used.
 */
package br.com.meldaria.nfe.command.nfse.ipmsistemas;

import br.com.meldaria.nfe.command.nfse.NFSeExecutorRest;

import com.meldaria.util.StringUtils;

import java.io.File;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.io.FileUtils;

public class NFSeExecutorIPMSistemas extends NFSeExecutorRest {

    public NFSeExecutorIPMSistemas() throws Exception {
    }

    /**
     * The URL is posted to as given, with no query parameters added.
     */
    @Override
    public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
        File file = null;
        String responseSoap = null;
        try {
            HttpClient hc = new HttpClient();
            PostMethod post = new PostMethod(url.toString());

            String usuario = params.get("usuario");
            String senha = params.get("senha");
            if (StringUtils.isEmpty(usuario) || StringUtils.isEmpty(senha))
                throw new Exception("Usuário e/ou Senha NFS-e não foram informados. Verifique esses dados nas preferências da empresa, aba NFS-e.");

            String cidade = params.get("cidade");
            if (StringUtils.isEmpty(cidade))
                throw new Exception("O código da cidade na receita federal não foi informado. Verifique o campo Cód. município SIAFI no cadastro da cidade.");

            // Uses a unique name in the system temp directory, uploaded as NFSeFile.xml. The finally
            // block deletes it whether or not the post succeeds.
            file = File.createTempFile("NFSeFile", ".xml");
            FileUtils.write(file, xmlEnvio);
            // The file part's filename is fixed, so the temp file's random name never reaches the
            // server.
            Part[] parts = {new FilePart("f1", "NFSeFile.xml", file),
                    new StringPart("login", usuario),
                    new StringPart("senha", senha),
                    new StringPart("cidade", cidade)};
            post.setRequestEntity(new MultipartRequestEntity(
                    parts, post.getParams()));
            // releaseConnection runs even when executeMethod or reading the body throws; the HTTP
            // status is not inspected, so any response body, including one sent with an error
            // status, is returned.
            try {
                hc.executeMethod(post);
                responseSoap = post.getResponseBodyAsString();
            } finally {
                post.releaseConnection();
            }
        } finally {
            // Also runs when validation throws, in which case file is still null, hence the null
            // check.
            if (file != null && file.exists()) file.delete();
        }
        return responseSoap;
    }

    /**
     * Returns false; credentials travel here as multipart form fields.
     */
    @Override
    protected boolean temAutencicacao() {
        return false;
    }

    /**
     * Returns true; executeWs reads usuario, senha and cidade from params.
     */
    @Override
    protected boolean recebeMapParams() {
        return true;
    }
}
