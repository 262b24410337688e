/*
 * Login service methods reached through the broker. execute checks the credentials against the
 * configured admin password and marks the session as logged in. status reports whether a
 * front-facade request attribute is present and, if so, logs the session in automatically. sair
 * invalidates the session.
 */
package br.com.meldaria.nfe.console;

import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.ws.ServiceContext;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;

public class LoginService {
	 
	public void execute(ServiceContext ctx) throws Exception {
		Element loginElem = ctx.getRequestBody().getChild("login");
		if(loginElem == null) {
			throw new Exception("Requisição inválida"); 
		}
		
		String nomeUsu = loginElem.getAttributeValue("usuario");
		String senha = loginElem.getAttributeValue("senha");
		
		HttpServletRequest request = ctx.getHttpRequest();
		
		String senhaAdmin = ServerConfig.getInstance().getSenhaAdmin();
		
		// Only the user name "admin" is accepted. A null password attribute fails the equals
		// check, but a null configured password would throw here.
		if(!("admin".equals(nomeUsu) && senhaAdmin.equals(senha))) {
			throw new Exception("Usuário ou senha inválidos.");
		}
		
		// Sets the attribute the broker checks, which unlocks the other services for this session.
		request.getSession().setAttribute(HttpServiceBrokerListener.NOME_LOGIN_SESSION, nomeUsu);
		Element retElem = new Element("retlogin");
		retElem.setText("1");
		ctx.getBodyElement().addContent(retElem);
	}
	
	public void status(ServiceContext ctx) throws Exception {		
		Element ret=new Element("result");
		HttpServletRequest	request = ctx.getHttpRequest(); 
		Object objFrontFacade = request.getAttribute("br.com.meldaria.modelcore.facades.MGEFrontFacade");
		
		if(objFrontFacade!=null) { 
			ret.setAttribute("status","l");
			
			// With the facade attribute present, a session with no login is marked as "admin"
			// without a password check.
			if(request.getSession().getAttribute(HttpServiceBrokerListener.NOME_LOGIN_SESSION) == null) {
				request.getSession().setAttribute(HttpServiceBrokerListener.NOME_LOGIN_SESSION, "admin");
			}
		}
		
		// Boolean.getBoolean is true only when the system property sannfe.db_fs equals "true",
		// ignoring case; the text is added as the element's content.
		ret.addContent(Boolean.getBoolean( "sannfe.db_fs") ? "true" : "false");  
		ctx.getBodyElement().addContent(ret);
	}
	
	public void sair(ServiceContext ctx) throws Exception {
		// Invalidating drops the login attribute, so later calls to any service but login are
		// refused until the user logs in again.
		ctx.getHttpRequest().getSession().invalidate();
		 System.out.println("sair...");
	}
}
