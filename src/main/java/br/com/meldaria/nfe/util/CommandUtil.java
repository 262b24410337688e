package br.com.meldaria.nfe.util;

import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.dpec.ElementFilter;

import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class CommandUtil
{
    public static final String FINALIZADOR_LINHA = "\n";

    private static Logger log = Logger.getLogger(CommandUtil.class.getName());

    private static final String XML_CABEC = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

    
    public static StringBuilder buildRetornoCommand(final String xml) throws Exception
    {
        SAXBuilder saxBuilder = criarSAXBuilder();
        Document doc = saxBuilder.build(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return CommandUtil.elementToStringBuilder(doc.getRootElement());
        
    }
    
    /**
     * Monta o buffer de retorno quando ocorre uma exception
     */
    public static StringBuilder buildRetornoErro(Exception e, boolean isHandshakeSuccess) {
        StringBuilder builder = new StringBuilder();
        String msgException = e.getMessage();
        if (msgException == null) {
            msgException = "";
        }
        
        builder.append("erro=").append(msgException.replaceAll(FINALIZADOR_LINHA, "_CRLF_"));
        if (!isHandshakeSuccess) {
            builder.append("_CRLF_erro.handshake=true_CRLF_");
        }
        
        return builder;
    }

    public static NFeServiceReturn buildServiceReturn(String nfeWsRet, boolean isXmlReturn) throws Exception {
        NFeServiceReturn nFeServiceReturn;
        if (isXmlReturn) {
            nFeServiceReturn = new NFeServiceReturn(CommandUtil.stringToElement(nfeWsRet));
        } else {
            nFeServiceReturn = new NFeServiceReturn(buildRetornoCommand(nfeWsRet));
        }
        return nFeServiceReturn;
    }

    public static String documentToString(Document doc) throws Exception
    {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(512);
        XMLOutputter outter = new XMLOutputter();
        outter.output(doc, bout);
        bout.flush();
        return bout.toString("UTF-8");
    }

    public static String elementToString(Element element) throws Exception
    {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(512);
        XMLOutputter outter = new XMLOutputter();
        outter.output(element, bout);
        bout.flush();
        return bout.toString("UTF-8");
    }

    public static StringBuilder elementToStringBuilder(Element rootElem)
    {
        StringBuilder bufRet = new StringBuilder();
        CommandUtil.processElement(rootElem, bufRet, rootElem.getName());
        CommandUtil.processChindren(rootElem.getChildren(), bufRet, rootElem.getName());

        return bufRet;
    }

    public static void gravaXml(String nomeArquivo, byte[] bytes) throws Exception
    {
        FileOutputStream fout = new FileOutputStream(nomeArquivo);
        fout.write(bytes);
        fout.flush();
        fout.close();
    }

    /**
     * Põe o log de uma Exception no arquivo de log e também stack trace no
     * console
     * 
     * @param e
     *            Exception a registrar
     */
    public static void logError(Throwable e)
    {
        e.printStackTrace();
        String msg = e.getMessage();
        if ((msg == null) || (msg.isEmpty()))
        {
            msg = "Erro interno (NPE)";
        }
        log.error(msg, e);
    }

    private static void processChindren(List<Object> children, StringBuilder bufRet, String pathTag)
    {
        Iterator<Object> iterator = children.iterator();
        while (iterator.hasNext())
        {
            Element childElem = (Element) iterator.next();
            CommandUtil.processChild(childElem, bufRet, pathTag);
        }
    }

    public static void processChild(Element childElem, StringBuilder bufRet, String pathTag)
    {
        String path = ""; //$NON-NLS-1$
        if (!pathTag.isEmpty())
        {
            path = pathTag + "." + childElem.getName(); //$NON-NLS-1$
        } else path = childElem.getName();

        CommandUtil.processElement(childElem, bufRet, path);

        List childrenList = childElem.getChildren();
        if ((childrenList != null))
        {
            CommandUtil.processChindren(childrenList, bufRet, path);
        }
    }

    /**
     * Joga a tag e atributos de um elemento no StringBuilder utilizando como
     * nome do campo 'pathTag' Nao insere a tag se for vazia mas insere seus
     * atributos
     * 
     * @param elem
     *            Elemento
     * @param bufRet
     *            StringBuilder
     * @param path
     *            Nome do campo
     */
    public static void processElement(Element elem, StringBuilder bufRet, String path)
    {
        //Utilizando o filtro para ela acessar apenas os campos requeridos
        ElementFilter filter = XmlReturnFilter.getElementFilter();
        if (filter != null)
        {
            if (!filter.processElement(elem))
            {
                return;//Se não achou neste retorno nem tenta processar o atributo
            }
        }

        String textoTag = CommandUtil.removeLF(elem.getText());
        if ((textoTag != null) && (!textoTag.isEmpty()))
        {
            // Joga a Tag só se não for vazio
            if (!path.isEmpty())
            {
                bufRet.append(path);
            }
            bufRet.append('=').append(textoTag).append(CommandUtil.FINALIZADOR_LINHA);
        }
        //Joga tb todos os atributos dela
        List atributes = elem.getAttributes();
        Iterator iteAtt = atributes.iterator();
        while (iteAtt.hasNext())
        {
            Attribute att = (Attribute) iteAtt.next();
            bufRet.append(path).append('.').append(att.getName()).append('=').append(att.getValue()).append(CommandUtil.FINALIZADOR_LINHA);
        }
    }

    private static String removeLF(String text)
    {
        if (text == null) return null;

        return text.replaceAll(CommandUtil.FINALIZADOR_LINHA, "").trim();
    }

    public static Element stringToElement(String strElem) throws Exception
    {
        try
        {
            if ((null == strElem) || (strElem.length() == 0)) { return null; }

            //Remove o cabeçalho XML, somente se não for ele o primeiro
            if (strElem.contains(XML_CABEC) && !strElem.startsWith(XML_CABEC))
            {
                strElem = strElem.replace(XML_CABEC, "");
            }
            SAXBuilder builder = criarSAXBuilder();
            Document doc = null;
            try
            {
                doc = builder.build(new StringReader(strElem));
            }
            catch (Exception e)
            {
                //Tenta con vertendo os caracteres para o padrão texto

                char[] chars = strElem.toCharArray();

                if (chars[0] == '<')
                {
                    doc = builder.build(new StringReader(ajustarXmlScape(strElem)));
                }
                else
                {
                    strElem = strElem.substring(1, strElem.length());

                    //Tenta denovo para o caso especial de um caracter sobrando no inicio do xml
                    try
                    {
                        doc = builder.build(new StringReader(strElem));
                    }
                    catch (Exception exc)
                    {
                        doc = builder.build(new StringReader(ajustarXmlScape(strElem)));
                    }
                }
            }
            return doc.getRootElement();
        }
        catch (Exception e)
        {
            System.out.println("Impossível converter String para XML:\n" + strElem);
            throw e;
        }
    }

    /**
     * Extrai da resposta da consulta a lista de chaves e o respectivo
     * conteúdo do XML assinado
     * 
     * @param bxml
     *            Array de bytes do XML Retornado
     * @return Buffer pronto para as Properties do comando
     * @throws Exception
     */
    public static StringBuilder extraiXmlAssinado(byte[] bxml) throws Exception
    {
        InputStream input = new ByteArrayInputStream(bxml);
        SAXBuilder builder = criarSAXBuilder();
        Document doc = builder.build(input);
        //Coleta o elemento raiz enviNFe
        Element enviNFeElem = doc.getRootElement();
        if (enviNFeElem == null) { throw new Exception("Xml retornado e inválido. Não possui a tag <enviNFe>"); }

        StringBuilder bufRet = new StringBuilder();
        Namespace namespace = enviNFeElem.getNamespace();

        Collection<?> listNFe = enviNFeElem.getChildren("NFe", namespace);
        if (listNFe.isEmpty()) {
            // CT-e: the CTe of a lot (enviCTe), or the CTe / CTeOS itself
            listNFe = enviNFeElem.getChild("infCte", namespace) != null ? Collections.singletonList(enviNFeElem) : enviNFeElem.getChildren("CTe", namespace);
        }
        for (Iterator<?> iterator = listNFe.iterator(); iterator.hasNext();)
        {
            Element nfeElem = (Element) iterator.next();
            Element infNFeElem = nfeElem.getChild(nfeElem.getName().equals("NFe") ? "infNFe" : "infCte", namespace);
            if (infNFeElem == null) { throw new Exception("Xml retornado e inválido. Não possui a tag <infNFe>"); }
            String chave = StringUtils.getEmptyAsNull(infNFeElem.getAttributeValue("Id"));
            if (chave == null) { throw new Exception("Atributo Id inválido na tag <infNFe>"); }
            chave = chave.substring(3, chave.length());
            bufRet.append(chave).append('.').append("xmlassinado").append('=');
            bufRet.append(CommandUtil.elementToString((Element) nfeElem.clone()));
            bufRet.append(CommandUtil.FINALIZADOR_LINHA);
        }
        return bufRet;
    }

    /**
     * Finds all matches to the given regex pattern within the input
     * StringBuffer provided by the caller, and replaces them with tokens. Those
     * tokens will be kept in a Map and returned to the caller for the
     * subsequent resubstitution of the token patterns with the original
     * strings.
     * 
     * @param inputBuffer
     *            Input StringBuffer which has all the regex matches found
     *            replaced by generated tokens.
     * @param regex
     *            Regular expression string.
     * @param tokenId
     *            Identifier used to build the token names.
     * @return A Map with all the generated tokens associated with its original
     *         String.
     */
    public static Map replaceRegexByTokens(StringBuffer inputBuffer, String regex, String tokenId)
    {
        Map tokens = new TreeMap();
        StringBuffer workBuffer = new StringBuffer(inputBuffer);
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(workBuffer);
        int tokenNumber = 0;

        while (m.find())
        {
            String token = "${" + tokenId + tokenNumber + '}';

            tokens.put(token, m.group());
            StringUtils.replaceString(m.group(), token, inputBuffer, false);
            tokenNumber++;
        }
        return tokens;
    }

    /**
     * Escapes '&' characters outside CDATA sections, which break XMLs
     * 
     * @param strElem
     *            XML text
     * @return adjusted XML text
     */
    private static String ajustarXmlScape(String strElem)
    {
        StringBuffer xml = new StringBuffer(strElem);

        Map tokens = replaceRegexByTokens(xml, "<!\\[CDATA\\[.*?\\]\\]>", "__c_data__");
        StringUtils.replaceString("&", "&amp;", xml, true);

        StringUtils.rollbackTokens(xml, tokens, "__c_data__");
        strElem = xml.toString();

        return strElem;
    }

    /**
     * Remove escape de html da string
     * 
     * @param strHtml
     *            Texto com escape de html
     * @return Texto sem escape
     */
    public static String reverseHtmlScape(String strHtml)
    {
        if (strHtml == null) { return null; }

        if (strHtml.equals("")) { return strHtml; }

        return strHtml.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'");
    }

    /**
     * Cria um SAXBuilder que não resolve entidades externas
     */
    private static SAXBuilder criarSAXBuilder()
    {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

}
