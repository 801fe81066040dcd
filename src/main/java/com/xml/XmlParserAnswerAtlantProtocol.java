/*
 * Turns an XML answer string into a list of maps. Each element with the given main tag, at any
 * depth, becomes one map from each requested child tag name to that tag's text. The string is
 * encoded as UTF-8 and parsed by a DOM builder that rejects DOCTYPE declarations. If the parser
 * cannot be built or the input cannot be parsed, the exception is logged to the log file and an
 * empty list is returned.
 */
package com.xml;

import com.debag.LogFile;
import com.debag.Path;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParserAnswerAtlantProtocol {

    /** разбор ответа: для каждого элемента mainTag собирает значения вложенных тегов node */
    public static ArrayList<HashMap<String, String>> parcePingAnswer(String strXml, String mainTag, String [] node){   
        ArrayList<HashMap<String, String>>  temp = new ArrayList<HashMap<String, String>> ();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // With this feature on, any document that contains a DOCTYPE makes parse throw
            // SAXException, which leads to the empty-list path. If the feature is unsupported,
            // ParserConfigurationException gives the same result.
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // A null strXml throws NullPointerException here, and none of the catches below handle
            // it.
            Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(strXml.getBytes("utf-8"))));
            doc.getDocumentElement().normalize();
            // Matches are returned in document order, so the list order follows the order of the
            // mainTag elements in the answer.
            NodeList nList = doc.getElementsByTagName(mainTag);           
            for (int iTemp = 0; iTemp < nList.getLength(); iTemp++) {
                    Node nNode = nList.item(iTemp);
                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) nNode;                           
                            HashMap<String, String> map = new HashMap<String, String>();
                            for(int iTer = 0; iTer < node.length; iTer++){
                                // Every requested name gets a key even when its tag is absent. As
                                // a result, map.get returns null both for a missing tag and for a
                                // name that was never requested, and only containsKey tells them
                                // apart.
                                map.put(node[iTer], getTagValue(node[iTer], eElement));
                            }
                            temp.add(map);
                    }
            }
        } catch (FileNotFoundException ex) {
            // Each failure is logged and not rethrown, so the caller cannot tell a failed parse
            // from an answer that has no mainTag elements.
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        } catch (ParserConfigurationException ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        } catch (UnsupportedEncodingException ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        } catch (SAXException ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        } catch (IOException ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        }
            
        return  temp;
    }
    
    private static String getTagValue(String sTag, Element eElement) {
            // Uses only the first element named sTag anywhere below eElement. A missing tag gives
            // null and an empty one "".
            Node nTag = eElement.getElementsByTagName(sTag).item(0);
            if (nTag == null) {
                    return null;
            }
            NodeList nlList= nTag.getChildNodes();         
            Node nValue = nlList.item(0);
            // Only the first child node counts: for <a>x<b/>y</a> the result is "x", and if the
            // first child is an element the result is null.
            return nValue == null ? "" : nValue.getNodeValue();    
    }

}
