// Stand-in for the maker's web service library: context of a console service call (.sbr).
// The request posts an XML document <serviceRequest><requestBody>...</requestBody></serviceRequest>
// as its body; the answer goes into <responseBody>, which the broker adds to <serviceResponse>.
package br.com.meldaria.ws;

import br.com.meldaria.http.HttpRequest;

import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ServiceContext {

	private HttpRequest request;
	private Element requestBody;
	private Element bodyElement = new Element("responseBody");

	public ServiceContext(HttpRequest request) {
		this.request = request;
	}

	/** Parsed from the posted body on first use, so calls that post nothing do not fail. */
	public Element getRequestBody() throws Exception {
		if (requestBody == null) {
			requestBody = new SAXBuilder().build(getHttpRequest().getInputStream()).getRootElement().getChild("requestBody");
		}
		return requestBody;
	}

	public Element getBodyElement() {
		return bodyElement;
	}

	public HttpServletRequest getHttpRequest() {
		return request.getServletRequest();
	}

	/** Services report errors by throwing; the broker then answers status 0 with the message. */
	public int getStatus() {
		return 1;
	}

	public String getStatusMessage() {
		return null;
	}

	/** The JSON goes to the client as the CDATA text of <json> in the response body. */
	public void setJsonResponse(JsonObject json) {
		bodyElement.addContent(new Element("json").addContent(new CDATA(json.toString())));
	}
}
