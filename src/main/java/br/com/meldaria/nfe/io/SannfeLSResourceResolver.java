/*
 * Resolves schema includes for an XML validator by opening a file at the base path joined with the
 * requested systemId. A map of systemIds already served means a second request for the same
 * systemId gets null, and a file that cannot be opened also yields null after logging.
 */
package br.com.meldaria.nfe.io;

import java.util.HashMap;
import java.util.Map;

import com.sun.org.apache.xerces.internal.dom.DOMInputImpl;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

public class SannfeLSResourceResolver implements LSResourceResolver {

	private String resourceBasePath;
	private Map<String, String> pathMap = new HashMap<>();

	public SannfeLSResourceResolver(String resourceBasePath) {
		this.resourceBasePath = resourceBasePath;
	}

	@Override
	public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {

		// Each systemId is resolved only once; later requests for it get null
		if (!pathMap.containsKey(systemId)) {
			try {
				LSInput input = new DOMInputImpl();

				// The base path and systemId are joined as plain strings, so the base must end
				// with its own separator.
				FileInputStream fis = new FileInputStream(new File(resourceBasePath + systemId));

				input.setPublicId(publicId);
				input.setSystemId(systemId);
				input.setBaseURI(baseURI);
				input.setByteStream(fis);

				// The systemId is marked only after the stream opens, so a failed open can be
				// retried later.
				pathMap.put(systemId, "");

				return input;
			} catch (Exception e) {
				System.err.println("Erro ao realizar include do XSD " + resourceBasePath + systemId);
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

}
