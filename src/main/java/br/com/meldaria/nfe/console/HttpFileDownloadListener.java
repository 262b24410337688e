/*
 * Serves a byte array stored in FileItemCache under the sessionKey parameter as an attachment. The
 * tipo parameter chooses the file name and content type.
 */
package br.com.meldaria.nfe.console;

import br.com.meldaria.http.HttpListener;
import br.com.meldaria.http.HttpRequest;
import br.com.meldaria.http.HttpResponse;
import br.com.meldaria.http.ServerUtil;

import org.apache.http.message.BasicHeader;

/**
 * 
 * Classe para lidar com Download de arquivos do Servidor NFe.
 */
public class HttpFileDownloadListener implements HttpListener {

	@Override
	public void processRequest(HttpRequest request, HttpResponse response) throws Exception {
		String sessionKey = request.getParameter("sessionKey");
		if(sessionKey == null){
			throw new Exception("Parâmetro obrigatório não informado.");
		}
		
		// Removing rather than reading means a second request with the same key fails with "not
		// found". The bytes are consumed here even if writing the response fails later.
		byte[] bytesZip = FileItemCache.getInstance().removeBytes(sessionKey);
		if(bytesZip == null || bytesZip.length == 0) {
			throw new Exception("Arquivo não encontrado.");
		}
		
		String typeFile = request.getParameter("tipo");
		String fileName = null;
		String contentType = null;

		// Any other tipo value, including a missing one, falls through to the zip name and content
		// type.
		if ("exp".equals(typeFile)) {
			fileName = "cert-sannfe.exp";
			contentType = "application/octet-stream";
		} else {
			fileName = "nfe-server-log.zip";
			// The content type comes from ServerUtil for the name "server.zip", not from the file
			// name sent to the client.
			contentType = ServerUtil.getContentType("server.zip");
		}
		
        response.setContentType(contentType);
        response.setHeader(new BasicHeader("Content-Disposition", "attachment; filename="+fileName));
        response.write(bytesZip);
	}

}
