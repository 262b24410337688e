/*
 * Embedded HTTP console. The constructor maps request extensions to handlers on an HttpServer
 * bound to the given port, and init starts that server on a background thread, so init must follow
 * construction. Page, script and image types are served from the "console" directory; .sbr,
 * .upl/.mge and .dwl go to the service, upload and download listeners.
 */
package br.com.meldaria.nfe.console;

import br.com.meldaria.http.HttpFilesystem;
import br.com.meldaria.http.HttpListener;
import br.com.meldaria.http.HttpServer;

import org.apache.log4j.Logger;

public class WebConsole {

    
    private HttpServer httpServer;
    private HttpListener fileSystem;

    private static Logger log = Logger.getLogger(WebConsole.class.getName());

    public WebConsole(int port) throws Exception {
		log.info("Iniciando webConsole...");
		httpServer = new HttpServer(port);
		fileSystem = new HttpFilesystem("console");
		httpServer.addListener(".html",fileSystem);
		httpServer.addListener(".htm", fileSystem);
		httpServer.addListener(".swf", fileSystem);
		httpServer.addListener(".js",  fileSystem);
		httpServer.addListener(".gif", fileSystem);
		httpServer.addListener(".png", fileSystem);  
        httpServer.addListener(".sbr", new HttpServiceBrokerListener());
        httpServer.addListener(".upl", new HttpFileUploadListener());
        httpServer.addListener(".mge", new HttpFileUploadListener());
        httpServer.addListener(".dwl", new HttpFileDownloadListener());
        
	}
    public void init() throws Exception {
    	
		Thread threadServer = new Thread(httpServer, "WebConsole");
		// A daemon thread, so the console does not keep the JVM running once the other threads
		// end.
		threadServer.setDaemon(true);
		threadServer.start();
		
		log.info("WebConsole iniciado");
	}

}
