/*
 * Routes a serviceName such as "login.execute" to a public method that takes a ServiceContext on
 * one of the four registered service objects. The method is found by reflection and then cached.
 * Every service except login requires the login attribute in the session. The outcome is always
 * written as a serviceResponse XML document. It carries the status taken from the context, or 0 on
 * any error, an optional Base64-encoded message in CDATA, and the context's body element.
 */
package br.com.meldaria.nfe.console;

import br.com.meldaria.http.HttpListener;
import br.com.meldaria.http.HttpRequest;
import br.com.meldaria.http.HttpResponse;
import br.com.meldaria.http.HttpSession;
import br.com.meldaria.ws.ServiceContext;

import com.meldaria.util.Base64Impl;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class HttpServiceBrokerListener implements HttpListener {
	/**
	 * Session attribute whose presence counts as being logged in; LoginService sets it.
	 */
	public static final String NOME_LOGIN_SESSION = "login_sess";

	private Map<String, Object> services = new HashMap<String, Object>();
	private Collection<String> noLogin;
	/**
	 * Keyed by service class name plus "." plus method name.
	 */
	private Map<String, Method> metodosPorServico;

	public HttpServiceBrokerListener() {
		services.put("login", new LoginService());

		services.put("certificado", new RegistroCertificadoService());
		
		services.put("status", new StatusService());		
		
		services.put("admin", new AdminService());

		noLogin = new ArrayList<String>();
		noLogin.add("login");

		metodosPorServico = new ConcurrentHashMap<String, Method>();
	}

	public void processRequest(HttpRequest request, HttpResponse response) throws Exception {
		String serviceRequest = request.getParameter("serviceName");

		int status = 1;
		String statusMessage = null;
		Element responseBody = null;
		try {
			if (serviceRequest == null) {
				throw new Exception("Serviço não informado.");
			}

			int posContext = serviceRequest.indexOf('@');
			if(posContext>0) {
				serviceRequest=serviceRequest.substring(posContext+1);
			}
			
			// Splits at the last dot, so "login.execute" gives service "login" and method
			// "execute", and any earlier dots stay in the service name.
			int index = serviceRequest.lastIndexOf(".");

			if (index < 0) {
				throw new Exception("Requisição de serviço inválida.");
			}

			String nomeMetodo = serviceRequest.substring(index + 1);
			String nomeServico = serviceRequest.substring(0, index);

			Object service = services.get(nomeServico);

			if (service == null) {
				throw new Exception("Serviço não encontrado: " + nomeServico);
			}

			// Only the login service is exempt; every other call needs a non-null login attribute
			// in the session.
			if (!noLogin.contains(nomeServico)) {
				HttpSession session = request.getSession();

				String loginSession = (String) session.getAtribute(NOME_LOGIN_SESSION);

				if (loginSession == null) {
					throw new Exception("Acesso negado !!!\nDeve ser feito login antes de acessar este serviço.");
				}
			}
			ServiceContext context = new ServiceContext(request);

			execute(context, service, nomeMetodo);

			status = context.getStatus();
			statusMessage = context.getStatusMessage();
			responseBody = context.getBodyElement();
		} catch (Throwable e) {
			e.printStackTrace();
			status = 0;
			statusMessage = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
		}

		Document doc = new Document();
		Element rootElement = new Element("serviceResponse");
		doc.addContent(rootElement);

		// Echoes the name after the '@' prefix was stripped, or "unknown" when the parameter was
		// missing.
		rootElement.setAttribute("serviceName", (serviceRequest == null ? "unknown" : serviceRequest));

		rootElement.setAttribute("status", String.valueOf(status));

		if (statusMessage != null) {
			// The message is turned into bytes with the platform default charset before Base64
			// encoding.
			CDATA cdata = new CDATA(Base64Impl.encode(statusMessage.getBytes()));
			Element statusMessageElement = new Element("statusMessage");
			statusMessageElement.addContent(cdata);
			rootElement.addContent(statusMessageElement);
		}

		if (responseBody != null) {
			rootElement.addContent(responseBody);
		}

		XMLOutputter outter = new XMLOutputter();
		Format format = Format.getCompactFormat();
		format.setEncoding("ISO-8859-1");
		response.setContentType("text/xml");
		response.setHeader("Pragma", "No-cache");      	     
		response.setHeader("Cache-Control", "no-cache");
		OutputStream out = response.getOutputStream(); 

		outter.setFormat(format);

		outter.output(doc, out);
	}

	private void execute(ServiceContext context, Object service, String nomeMetodo) throws Throwable {
		// The concurrent map allows this lookup without a lock. Two threads may both resolve the
		// same method, and the second put simply stores the same entry again.
		Method method = metodosPorServico.get(service.getClass().getName() + "." + nomeMetodo);

		if (method == null) {
			try {
				// getMethod finds only public methods whose single parameter is ServiceContext;
				// anything else becomes "method not found".
				method = service.getClass().getMethod(nomeMetodo, ServiceContext.class);

				synchronized (metodosPorServico) {
					metodosPorServico.put(service.getClass().getName() + "." + nomeMetodo, method); 
				}
			} catch (NoSuchMethodException e) {
				throw new Exception("Método não encontrado no serviço");
			}
		}

		try {
			method.invoke(service, context);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so the broker reports the service's own exception and
			// message.
			throw e.getTargetException();
		}
	} 
}
