// Stand-in for the maker's embedded web server library: handler of the requests of one file extension.
package br.com.meldaria.http;

public interface HttpListener {

	void processRequest(HttpRequest request, HttpResponse response) throws Exception;
}
