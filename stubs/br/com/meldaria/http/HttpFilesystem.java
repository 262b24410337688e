// Stand-in for the maker's embedded web server library: serves the static files of a folder.
package br.com.meldaria.http;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.http.HttpServletResponse;

public class HttpFilesystem implements HttpListener {

	private File dir;

	public HttpFilesystem(String dir) {
		this.dir = new File(dir);
	}

	public void processRequest(HttpRequest request, HttpResponse response) throws Exception {
		// Jetty gives the path decoded and without ".." segments.
		File file = new File(dir, request.getServletRequest().getPathInfo());
		if (!file.isFile()) {
			response.getServletResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType(ServerUtil.getContentType(file.getName()));
		Files.copy(file.toPath(), response.getOutputStream());
	}
}
