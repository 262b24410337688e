// Stand-in for the maker's embedded web server library: Jetty server that hands each request to the
// listener registered for the extension of its path.
package br.com.meldaria.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;

public class HttpServer implements Runnable {

	private static Logger log = Logger.getLogger(HttpServer.class.getName());

	private int port;
	private Server server;
	private Map<String, HttpListener> listeners = new HashMap<String, HttpListener>();

	/** Binds the port at once, so requests made before run() starts the server wait instead of being refused. */
	public HttpServer(int port) throws IOException {
		this.port = port;
		// Daemon threads only, so, like the WebConsole thread, the server never keeps the JVM running.
		QueuedThreadPool threadPool = new QueuedThreadPool();
		threadPool.setDaemon(true);
		server = new Server(threadPool);
		server.addBean(new ScheduledExecutorScheduler("WebConsole-scheduler", true));
		ServerConnector connector = new ServerConnector(server);
		connector.setPort(port);
		connector.open();
		server.addConnector(connector);
		SessionHandler sessionHandler = new SessionHandler();
		sessionHandler.setHandler(new AbstractHandler() {
			public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
					throws IOException, ServletException {
				baseRequest.setHandled(true);
				int pos = target.lastIndexOf('.');
				HttpListener listener = pos < 0 ? null : listeners.get(target.substring(pos));
				if (listener == null) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				try {
					listener.processRequest(new HttpRequest(request), new HttpResponse(response));
				} catch (Exception e) {
					log.error("Erro ao processar " + target, e);
					throw new ServletException(e.getMessage(), e);
				}
			}
		});
		server.setHandler(sessionHandler);
	}

	public void addListener(String ext, HttpListener listener) {
		listeners.put(ext, listener);
	}

	public void run() {
		try {
			server.start();
			server.join();
		} catch (Exception e) {
			log.error("Erro no servidor HTTP na porta " + port, e);
		}
	}
}
