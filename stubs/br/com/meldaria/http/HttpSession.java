// Stand-in for the maker's embedded web server library: the servlet session of a request.
package br.com.meldaria.http;

public class HttpSession {

	private javax.servlet.http.HttpSession session;

	public HttpSession(javax.servlet.http.HttpSession session) {
		this.session = session;
	}

	public Object getAtribute(String name) {
		return session.getAttribute(name);
	}
}
