// Stand-in for the maker's embedded web server library: a request, with its multipart form fields and files.
package br.com.meldaria.http;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class HttpRequest {

	private HttpServletRequest request;
	private List<FileItem> itens;

	public HttpRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletRequest getServletRequest() {
		return request;
	}

	public HttpSession getSession() {
		return new HttpSession(request.getSession());
	}

	public String getParameter(String name) throws Exception {
		String value = request.getParameter(name);
		if (value == null) {
			for (FileItem item : getItens()) {
				if (item.isFormField() && item.getFieldName().equals(name)) {
					return item.getString();
				}
			}
		}
		return value;
	}

	public Collection<FileItem> getFiles() throws Exception {
		Collection<FileItem> files = new ArrayList<FileItem>();
		for (FileItem item : getItens()) {
			if (!item.isFormField()) {
				files.add(item);
			}
		}
		return files;
	}

	/** Parts of a multipart request, parsed once; empty for any other request. */
	private List<FileItem> getItens() throws Exception {
		if (itens == null) {
			itens = ServletFileUpload.isMultipartContent(request)
					? new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)
					: new ArrayList<FileItem>();
		}
		return itens;
	}
}
