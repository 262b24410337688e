// Stand-in for the maker's embedded web server library: the response to a request.
package br.com.meldaria.http;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.http.Header;

public class HttpResponse {

	private HttpServletResponse response;

	public HttpResponse(HttpServletResponse response) {
		this.response = response;
	}

	public HttpServletResponse getServletResponse() {
		return response;
	}

	public void setContentType(String contentType) {
		response.setContentType(contentType);
	}

	public void setHeader(String name, String value) {
		response.setHeader(name, value);
	}

	public void setHeader(Header header) {
		response.setHeader(header.getName(), header.getValue());
	}

	public OutputStream getOutputStream() throws IOException {
		return response.getOutputStream();
	}

	public void write(byte[] bytes) throws IOException {
		response.getOutputStream().write(bytes);
	}
}
