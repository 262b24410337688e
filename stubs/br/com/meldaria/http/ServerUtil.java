// Stand-in for the maker's embedded web server library: content type of a file name (Jetty's MIME table).
package br.com.meldaria.http;

import org.eclipse.jetty.http.MimeTypes;

public class ServerUtil {

	public static String getContentType(String fileName) {
		String contentType = MimeTypes.getDefaultMimeByExtension(fileName);
		return contentType == null ? "application/octet-stream" : contentType;
	}
}
