/*
 * Reads one or more WSDL files, records each binding operation's namespace, operation name, input
 * and output element names and SOAP action as WebServiceInfo records, and generates Java executor
 * sources from them. Call parser after a constructor that sets wsdlFiles. It fills wsInfo, then
 * buildXml writes an intermediate "dynamic-ws" XML document, either to a file when keepXmlResult
 * is set or to memory. buildJavaSource then reads that document back and runs two XSLT templates
 * over it. A field whose first-seen value recurs in at least three records is lifted into a shared
 * super class, and the other values go into per-operation executors.
 */
package br.com.meldaria.nfe.util;

import br.com.meldaria.nfe.resources.SanNFeResourcePackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebServiceSourceGenetator {
    /**
     * Holds the intermediate XML only when keepXmlResult is false, and buildJavaSource parses it
     * from here.
     */
    private ByteArrayOutputStream xmlResultOut;
    /**
     * Collects records across every WSDL file of a parser call, so all files feed one super class.
     */
    private Collection<WebServiceInfo> wsInfo = new ArrayList<>();
    private Definition definition;
    private String namespace;
    private String packageName;
    private String pathResultOutput;
    private String sufix;
    /**
     * Set by buildXml only when keepXmlResult is true, as pathResultOutput + "/" + sufix + ".xml".
     */
    private String xmlFileName;
    private WSDLReader reader;
    /**
     * Left null by the three-argument constructor, so parser needs one of the constructors that
     * take a WSDL location.
     */
    private File[] wsdlFiles;
    private boolean keepXmlResult = false;

    /**
     * Every other constructor chains here so the WSDL reader exists; a factory failure is rethrown
     * unchecked with the original exception as its cause.
     */
    public WebServiceSourceGenetator() {
        try {
            reader = WSDLFactory.newInstance().newWSDLReader();
        } catch (Exception e) {
            RuntimeException re = new RuntimeException(e.getMessage());
            re.initCause(e);
            throw re;
        }
    }

    public WebServiceSourceGenetator(String sufix, String packageName, String pathResultOutput) {
        this();
        this.sufix = sufix;
        this.packageName = packageName;
        this.pathResultOutput = pathResultOutput;
    }

    public WebServiceSourceGenetator(String wsdlLocation, String sufix, String packageName, String pathResultOutput) {
        this(sufix, packageName, pathResultOutput);
        wsdlFiles = new File[1];
        wsdlFiles[0] = new File(wsdlLocation);
    }

    /**
     * Only the direct children of the directory whose names end in ".xml" or ".wsdl" are
     * processed; subdirectories are not searched.
     */
    public WebServiceSourceGenetator(File fileWsdlLocation, String sufix, String packageName, String pathResultOutput) {
        this(sufix, packageName, pathResultOutput);
        if (!fileWsdlLocation.isDirectory())
            throw new IllegalArgumentException(fileWsdlLocation + " deve ser um diret\u00c3\u00b3rio.");
        wsdlFiles = fileWsdlLocation.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".xml") ||
                        pathname.getName().endsWith(".wsdl");
            }
        });
    }

    /**
     * Runs the generator over a directory of WSDL files and keeps the intermediate XML on disk
     * next to the generated sources.
     */
    public static void main(String[] args) throws Exception {
        WebServiceSourceGenetator wsGen = new WebServiceSourceGenetator(new File("C:\\Users\\usuario.exemplo\\OneDrive - Empresa Exemplo\\DADOS_OS\\NFS-e\\Valparaiso"),
                "VALPARAISO",
                "br.com.meldaria.nfe.command.nfse.valparaiso",
                "C:\\Users\\usuario.exemplo\\OneDrive - Empresa Exemplo\\DADOS_OS\\NFS-e\\Valparaiso\\executors");
        wsGen.setKeepXmlResult(true);
        wsGen.parser();
    }

    public boolean isKeepXmlResult() {
        return keepXmlResult;
    }

    public void parser() throws Exception {
        // The XML file path is built from pathResultOutput, so keeping the XML needs an output
        // path before any WSDL is read.
        if (keepXmlResult && pathResultOutput == null) {
            throw new IllegalStateException("Path para o xml result \u00c3\u00a9 obrigat\u00c3\u00b3ria quando keepXmlResult = true");
        }
        for (int l = 0; l < wsdlFiles.length; l++) {
            System.out.println("processando wsdl: " + wsdlFiles[l].toString());
            // definition and namespace are overwritten for each file, so each record copies the
            // namespace as it is read.
            definition = reader.readWSDL(wsdlFiles[l].toString());
            namespace = definition.getTargetNamespace();

            // Maps the name of each top-level schema item to the name of the first nested element
            // getElement reaches, or to itself when none is found; for example, an element A
            // wrapping a complexType whose sequence holds element B maps A to B, and a simple type
            // T maps T to T.
            Map<String, String> paramInOut = new HashMap<>();

            Types types = definition.getTypes();

            Iterator<?> ite = types.getExtensibilityElements().iterator();
            while (ite.hasNext()) {
                // Each extensibility element of the types section is cast to Schema, so another
                // kind of element there would end parsing with a ClassCastException.
                Schema schema = (Schema) ite.next();
                NodeList nodelist = schema.getElement().getChildNodes();
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Node n = nodelist.item(i);
                    if (n instanceof Element) {
                        Element elem = (Element) n;
                        Element e = getElement(elem, "element");
                        if (e != null) {
                            paramInOut.put(elem.getAttribute("name"), e.getAttribute("name"));
                        } else {
                            paramInOut.put(elem.getAttribute("name"), elem.getAttribute("name"));
                        }
                    }
                }
            }

            Map services = definition.getServices();
            Iterator<?> iterator = services.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Service service = (javax.wsdl.Service) entry.getValue();

                Map ports = service.getPorts();
                String bindingName = null;
                String operationName = null;
                String soapActionName = null;
                String portTypeName = null;
                javax.xml.namespace.QName qNamePortType = null;
                Iterator<?> ite2 = ports.entrySet().iterator();
                while (ite2.hasNext()) {
                    Map.Entry entryPort = (Map.Entry) ite2.next();
                    Port port = (Port) entryPort.getValue();

                    Binding binding = port.getBinding();
                    bindingName = binding.getQName().getLocalPart();
                    portTypeName = binding.getPortType().getQName().toString();
                    qNamePortType = binding.getPortType().getQName();

                    List<?> bindOp = binding.getBindingOperations();
                    Iterator<?> iterator3 = bindOp.iterator();
                    while (iterator3.hasNext()) {
                        // One record is made per binding operation of each port, so an operation
                        // bound through two ports yields two records.
                        WebServiceInfo webServiceInfo = new WebServiceInfo();
                        webServiceInfo.namespace = this.namespace;
                        webServiceInfo.bindingName = bindingName;
                        BindingOperation op = (BindingOperation) iterator3.next();
                        operationName = op.getName();

                        webServiceInfo.operationName = operationName;

                        Operation opt = op.getOperation();
                        Message message = opt.getInput().getMessage();
                        // Only the first part of the input message is read; a message with no
                        // parts makes next() throw NoSuchElementException.
                        Part partInput = (Part) message.getParts().values().iterator().next();
                        QName elementNameQname = partInput.getElementName();
                        String paramInName = null;
                        // A document-style part names an element while an rpc-style part has only
                        // its own name, and either one serves as the key into paramInOut.
                        if (elementNameQname == null) {
                            paramInName = partInput.getName();
                        } else {
                            paramInName = elementNameQname.getLocalPart();
                        }
                        // Null when the part's name is not a top-level schema item, and buildXml
                        // then writes the method without a value.
                        webServiceInfo.inputDadosMsg = paramInOut.get(paramInName);

                        // The output message is read just like the input, so the operation must
                        // declare an output.
                        Message messageOut = opt.getOutput().getMessage();
                        Part partOutout = (Part) messageOut.getParts().values().iterator().next();
                        String paramOutName = null;
                        elementNameQname = partOutout.getElementName();
                        if (elementNameQname != null) {
                            paramOutName = partOutout.getElementName().getLocalPart();
                        } else {
                            paramOutName = partOutout.getName();
                        }
                        webServiceInfo.xmlElementRetName = paramInOut.get(paramOutName);
                        // Reset for each operation so that an operation without a SOAP action does
                        // not inherit the previous one's.
                        soapActionName = null;
                        List<?> extElem = op.getExtensibilityElements();
                        Iterator<?> iterator2 = extElem.iterator();
                        while (iterator2.hasNext()) {
                            Object objOp = iterator2.next();
                            if (objOp instanceof SOAPOperation) {
                                SOAPOperation soapOp = (SOAPOperation) objOp;
                                soapActionName = soapOp.getSoapActionURI();
                            } else if (objOp instanceof UnknownExtensibilityElement) {
                                // A binding extension that the reader does not model, such as a
                                // SOAP 1.2 operation, is read through its raw DOM element.
                                UnknownExtensibilityElement e = (UnknownExtensibilityElement) objOp;
                                soapActionName = e.getElement().getAttribute("soapAction");
                            }
                            webServiceInfo.soapActionURI = soapActionName;

                            // DOM getAttribute returns an empty string rather than null for a
                            // missing attribute, so the scan also stops at the first unknown
                            // element.
                            if (soapActionName != null) {
                                break;
                            }
                        }
                        this.wsInfo.add(webServiceInfo);
                    }
                }

            }
        }

        // buildXml must run first, because it sets the xmlFileName or xmlResultOut that
        // buildJavaSource reads.
        buildXml();
        buildJavaSource();

    }

    public void setKeepXmlResult(boolean keepXmlResult) {
        this.keepXmlResult = keepXmlResult;
    }

    /**
     * Loads the stylesheet from the classpath relative to SanNFeResourcePackage's package; the
     * stream can be closed afterwards because newTemplates has already compiled it.
     */
    private static Transformer buildTransformer(String xslName) throws TransformerFactoryConfigurationError, TransformerConfigurationException {
        InputStream templateImputStream = SanNFeResourcePackage.class.getResourceAsStream(xslName);
        try {
            Source xslt = new StreamSource(templateImputStream);

            TransformerFactory tFactory = TransformerFactory.newInstance();
            Templates templateSuper = tFactory.newTemplates(xslt);
            Transformer transformer = templateSuper.newTransformer();
            return transformer;
        } finally {
            if (templateImputStream != null) {
                try {
                    templateImputStream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Writes NFeExecutor plus sufix as the super class, then one file per operation block from the
     * second template, all into pathResultOutput; that path is needed even when the XML is kept in
     * memory.
     */
    private void buildJavaSource() throws Exception {
        Transformer transformer = buildTransformer("NFeExecutorSuper.xslt");
        Transformer transformerOp = buildTransformer("NFeExecutorOperation.xslt");
        DocumentBuilder documentBuilderSuper = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = null;
        // Reads the document back from wherever buildXml wrote it.
        if (keepXmlResult) {
            doc = documentBuilderSuper.parse(new File(xmlFileName));
        } else {
            doc = documentBuilderSuper.parse(
                    new ByteArrayInputStream(xmlResultOut.toByteArray()));
        }
        Source xml = new DOMSource(doc);
        ByteArrayOutputStream bout = new ByteArrayOutputStream(2048);
        Result result = new StreamResult(bout);

        ByteArrayOutputStream boutOp = new ByteArrayOutputStream(2048);
        Result resultOp = new StreamResult(boutOp);
        transformer.transform(xml, result);

        File path = new File(pathResultOutput);

        // The super-class output is decoded as ISO-8859-1 and written back with the platform
        // default charset.
        String strResult = new String(bout.toByteArray(), "ISO-8859-1");
        OutputStream superOut = new FileOutputStream(new File(path, "NFeExecutor" + this.sufix + ".java"));
        superOut.write(strResult.getBytes());
        superOut.flush();
        superOut.close();

        transformerOp.transform(xml, resultOp);

        // Each block between the start and end markers becomes one Java file;
        // the first line of the block holds the file name.
        String strOp = new String(boutOp.toByteArray());
        // The reluctant ".*?" ends each match at the nearest end marker, and DOTALL lets a block
        // span many lines.
        Pattern pattern = Pattern.compile("###___inicio:.*?###___fim", Pattern.MULTILINE | Pattern.DOTALL);

        Matcher m = pattern.matcher(strOp);

        while (m.find()) {
            String filePart = m.group();
            int posFim = filePart.indexOf('\n');

            // 13 is the length of "###___inicio:", and the end index drops the one character
            // before the newline; for a first line "###___inicio:Foo\r\n" the name becomes
            // "Foo.java".
            String fileName = filePart.substring(13, posFim - 1) + ".java";
            // 9 is the length of "###___fim", so the content runs from after the first line up to
            // the end marker.
            String fileContent = filePart.substring(posFim + 1, filePart.length() - 9);
            System.out.println("Gerando: " + fileName);
            File javafile = new File(path, fileName);
            // An existing file with the same name is overwritten.
            FileOutputStream out = new FileOutputStream(javafile);
            out.write(fileContent.getBytes());
            out.flush();
            out.close();
        }
    }

    private void buildXml() throws Exception {
        DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = documentBuilder.newDocument();
        Map<String, Object> fieldFilter = new HashMap<>();
        // Only the key matters, and bindingName is skipped in both the counting pass and the
        // executor pass.
        fieldFilter.put("bindingName", null);

        Map<String, MethodReturnInfo> countByNameMethod = new HashMap<>();
        Class<WebServiceInfo> wsClass = WebServiceInfo.class;

        // Reflection gives declared fields in no guaranteed order, and the generated method
        // elements follow that order.
        Field[] fields = wsClass.getDeclaredFields();
        Iterator<?> iterator = this.wsInfo.iterator();
        while (iterator.hasNext()) {
            WebServiceInfo webServiceInfo = (WebServiceInfo) iterator.next();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                String fieldName = field.getName();
                if (fieldFilter.containsKey(fieldName)) {
                    continue;
                }
                // The cast holds because every WebServiceInfo field is a String.
                String retValue = (String) field.get(webServiceInfo);
                MethodReturnInfo mRet = countByNameMethod.get(fieldName);
                if (mRet == null) {
                    mRet = new MethodReturnInfo(fieldName, retValue);
                    countByNameMethod.put(fieldName, mRet);
                } else if (mRet.retValue == retValue || (mRet.retValue != null && mRet.retValue.equals(retValue))) {
                    mRet.count++;
                }

            }

        }

        Element rootElem = doc.createElement("dynamic-ws");
        rootElem.setAttribute("package", this.packageName);
        rootElem.setAttribute("sufix", this.sufix);

        Element superElem = doc.createElement("super");
        Map<String, Object> inSuperClass = new HashMap<>();

        // Values shared by more than two operations go to the super class
        Iterator<?> ite = countByNameMethod.values().iterator();
        while (ite.hasNext()) {
            MethodReturnInfo m = (MethodReturnInfo) ite.next();
            // count starts at 1, so a field needs its first value in at least three records to
            // move to the super class.
            if (m.count > 2) {
                Element mElem = doc.createElement("method");
                // toUpper turns a field name such as "namespace" into the method name "Namespace".
                mElem.setAttribute("name", toUpper(m.methodName));
                if (m.retValue != null)
                    mElem.setAttribute("value", m.retValue);
                superElem.appendChild(mElem);
                inSuperClass.put(m.methodName, m.retValue);
            }
        }

        // The super element is omitted entirely when no field was lifted.
        if (superElem.getChildNodes().getLength() > 0) {
            rootElem.appendChild(superElem);
        }

        Element executorsElem = doc.createElement("executros");
        iterator =
                this.wsInfo.iterator();
        while (iterator.hasNext()) {
            WebServiceInfo webServiceInfo = (WebServiceInfo) iterator.next();
            Element executorElem = doc.createElement("executor");
            // The executor is named after the operation, and its methods follow the same field
            // order as the super class.
            executorElem.setAttribute("name", webServiceInfo.operationName);
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                String fieldName = field.getName();
                if (fieldFilter.containsKey(fieldName)) {
                    continue;
                }
                String value = (String) field.get(webServiceInfo);
                // Fields already emitted in the super class are left out of each executor that shares that value.
                if (inSuperClass.containsKey(fieldName) && Objects.equals(inSuperClass.get(fieldName), value)) continue;
                Element methodElem = doc.createElement("method");
                methodElem.setAttribute("name", toUpper(field.getName()));
                if (value != null)
                    methodElem.setAttribute("value", value);
                executorElem.appendChild(methodElem);

            }
            executorsElem.appendChild(executorElem);
        }
        rootElem.appendChild(executorsElem);
        doc.appendChild(rootElem);

        Source source = new DOMSource(doc);
        Result result = null;
        // When kept, the XML is written under pathResultOutput so buildJavaSource can parse it
        // back from that file.
        if (keepXmlResult) {
            this.xmlFileName = this.pathResultOutput + "/" + this.sufix + ".xml";
            result = new StreamResult(new File(xmlFileName));
        } else {
            this.xmlResultOut = new ByteArrayOutputStream(2048);
            result = new StreamResult(xmlResultOut);
        }

        // An identity transformer only serializes the DOM tree to the chosen result.
        Transformer xformer = TransformerFactory.newInstance().newTransformer();
        xformer.transform(source, result);
    }

    /**
     * Searches depth-first but follows only the first element child at each level, returning the
     * first element whose local name matches; siblings after that first element child are never
     * visited, and elem itself is not checked.
     */
    private Element getElement(Element elem, String name) {
        NodeList nodes = elem.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Element elemNode = (Element) node;
                if (elemNode.getLocalName().equals(name)) {
                    return elemNode;
                }
                return getElement(elemNode, name);
            }

        }
        return null;
    }

    /**
     * Capitalizes only the first character; an empty string would make substring(0, 1) throw.
     */
    private String toUpper(String str) {
        if (str == null) return null;
        return str.substring(0, 1).toUpperCase() + str.substring(1, str.length());
    }

    /**
     * Tracks the first value seen for one field and how many records repeat it, with the first
     * record counted as 1.
     */
    private class MethodReturnInfo {
        String methodName;
        String retValue;
        int count = 1;

        public MethodReturnInfo(String fieldName, String retValue) {
            this.methodName = fieldName;
            this.retValue = retValue;
        }

        public String toString() {
            return this.methodName + ":" + retValue + ":" + count;
        }
    }

    /**
     * Each declared field other than bindingName becomes a method element in the generated XML, so
     * a new field adds a method and must be a String.
     */
    private static class WebServiceInfo {
        String bindingName;
        String inputDadosMsg;
        String namespace;
        String namespaceParamIn;
        String operationName;
        String soapActionURI;
        String xmlElementRetName;
        String inputCabMsg;
        String xmlCabecalho;
    }

}
