/*
 * Takes exactly one uploaded file from the request and stores its FileItem in FileItemCache under
 * sessionKey, replacing any earlier item for that key.
 */
package br.com.meldaria.nfe.console;

import br.com.meldaria.http.HttpListener;
import br.com.meldaria.http.HttpRequest;
import br.com.meldaria.http.HttpResponse;

import java.util.Collection;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;

/**
 * 
 * Classe com as regras de postagem de um arquivo ao serviço.
 */
public class HttpFileUploadListener implements HttpListener {

	private static Logger log = Logger.getLogger(HttpFileUploadListener.class.getName());
	
	@Override
	public void processRequest(HttpRequest request, HttpResponse response) throws Exception {
		String sessionKey = request.getParameter("sessionKey");
		if(sessionKey == null){
			throw new Exception("Parâmetro obrigatório não informado.");
		}
		Collection<FileItem> files = request.getFiles();
		// Both checks run before anything is cached, so a request with zero files or several files
		// leaves the cache unchanged.
		if(files.isEmpty()){
			throw new Exception("Arquivo deve ser informado.");
		}
		if (files.size() > 1) {
			throw new Exception("É permitido somente um arquivo por vez.");
		}
		FileItem fileItem = files.iterator().next();
		log.info("upload arquivo: "+fileItem.getName()+" sessionKey: "+sessionKey);
		FileItemCache.getInstance().put(sessionKey, fileItem);
	}

}
