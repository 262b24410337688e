/*
 * Carries the outcome of a service call in whichever slots the producer fills: a signed XML
 * document, a single element, a text buffer, a raw object and a named parameter map. Every
 * constructor chains to the no-argument one. So the parameter map and the text buffer are never
 * null, while the other slots stay null unless set.
 */
package br.com.meldaria.nfe;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class NFeServiceReturn {

    private Document xmlSigned;
    private Element element;
    private Map<String, Object> parameter;
    private StringBuilder mgeFormatList;
    private Object rawContent;

    public NFeServiceReturn(Element element) {
        this();
        this.element = element;
    }

    public NFeServiceReturn(StringBuilder mgeFormatList) {
        this();
        this.mgeFormatList = mgeFormatList;

    }

    /**
     * Because the parameter is Object, a call whose argument is statically an Element or a
     * StringBuilder binds to the more specific constructors above, not to this one.
     */
    public NFeServiceReturn(Object rawContent) {
        this();
        this.rawContent = rawContent;
    }

    public NFeServiceReturn() {
        parameter = new HashMap<>();
        mgeFormatList = new StringBuilder();
    }

    public void addParameter(String name, Object obj) {
        parameter.put(name, obj);
    }

    public void appendMgeFormatList(String mgeLine) {
        mgeFormatList.append(mgeLine);
    }

    public Element getElement() {
        return element;
    }

    /**
     * Returns the live buffer, so text appended later through appendMgeFormatList shows up in a
     * reference obtained earlier.
     */
    public StringBuilder getMgeFormatList() {
        return mgeFormatList;
    }

    public Map<String, Object> getParameter() {
        return parameter;
    }

    public Object getParameter(String name) {
        return parameter.get(name);
    }

    public Document getXmlSigned() {
        return xmlSigned;
    }

    public void setXmlSigned(Document xmlSigned) {
        this.xmlSigned = xmlSigned;
    }

    /**
     * Parses the raw bytes with external general and parameter entities switched off. Any entity
     * the parser still asks to resolve gets an empty reader instead of a fetched resource.
     * Malformed input throws before the assignment, which leaves xmlSigned unchanged.
     */
    public void setXmlSigned(byte[] xmlBytes) throws Exception {
        InputStream input = new ByteArrayInputStream(xmlBytes);
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        xmlSigned = builder.build(input);
    }

    public Object getRawContent() {
        return rawContent;
    }
	

}
