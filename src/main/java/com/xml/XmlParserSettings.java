/*
 * Converts the application's settings between XML text and the live settings objects held by
 * SettingsApplication, Devices and ControlDevice. importXml runs parser once per section; parser
 * turns every element with a given tag into a map of its attributes and named child texts.
 * importXml then clears the devices and exchange channels and hands each list of maps to device,
 * Swop, atlantProtocol, archive and master, in that order. writeXmlSettings and the two default
 * builders do the reverse: they build a DOM under a Settings root and serialize it with
 * indentation, and read and write move such text to and from a UTF-8 file. lastModified and
 * isModifiedFile let a caller poll the settings file for changes, and reading is done purely by
 * element name, so the tag names written here must match those read back.
 */
package com.xml;

import com.debag.LogFile;
import com.debag.Path;
import com.selnedor.ControlDevice;
import com.selnedor.Devices;
import com.selnedor.device.BlockInform;
import com.selnedor.device.DeviceMeasuringInform;
import com.velverex.Archive;
import com.velverex.Atlant;
import com.velverex.ControlPanel;
import com.velverex.SettingsApplication;
import com.velverex.Swop;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds no instance state: every member is static, and all settings it reads and writes live in
 * SettingsApplication, Devices and ControlDevice.
 */
public class XmlParserSettings {

    /**
     * Charset used both to turn the import string into parser bytes and for the file reader and
     * writer, so text saved by write is read back by read and parser with the same encoding.
     */
    private static final String ENCODING_UTF = "UTF-8";
    /**
     * Child element names read from each channel element during import; parser puts every name
     * here into the row map, with "" for any child that is absent.
     */
    private static final String[] ARRSWOP = {Swop.ID, Swop.NAME, Swop.ARG1, Swop.ARG2, Swop.TYPE, 
        Swop.ANSWER_TIMEOUT, Swop.FULL_CYCLE_TIMEOUT, Swop.SHORT_CYCLE_TIMEOUT, Swop.MAX_ERROR, Swop.FREEZE_PARAMS};
    /**
     * Child element names of the web-server section; atlantProtocol copies each of these keys into
     * the Atlant settings.
     */
    private static final String[] ARRATLANT = {Atlant.STATUS, Atlant.LOGIN, Atlant.PASSWORD, Atlant.HOST,
        Atlant.PORT, Atlant.NORMA, Atlant.ALARM, Atlant.SYNCHRONIZATION};
    /**
     * Child element names of the archive section, copied one by one into the archive settings by
     * archive.
     */
    private static final String[] ARRARCHIVE = {Archive.STATUS, Archive.CONNECTION_PATH, Archive.ALARM, Archive.NORMA,
        Archive.MAX_BUFFER_SIZE, Archive.MAX_GENERAL_SIZE};
    /**
     * Child element names of the master-point section, copied one by one into the control-panel
     * settings by master.
     */
    private static final String[] ARRCONTROLPANEL = {ControlPanel.NAME, ControlPanel.ADDR_A, ControlPanel.ADDR_B, ControlPanel.ADDR_C,ControlPanel.PING_PERIOD, 
        ControlPanel.PING_PTYPE};
    
    /**
     * Replaces the device and channel lists with those in val and overwrites the web-server,
     * archive and master-point values from their sections; reInit true also raises the
     * application's re-initialisation flag, but only after all sections have been applied.
     */
    public static void importXml(String val, boolean reInit) {
        try {
            // Text that cannot be parsed (no element at all) changes nothing.
            if (parser("*", new String[0], val).isEmpty()) {
                return;
            }
            //----------Очистка текущих настроек---------
            ArrayList<BlockInform> list = new ArrayList<>();

            // Devices and channels are cleared before the sections are parsed, once val itself
            // has parsed. WebServer, Archive and MasterPoint are not cleared: when
            // their section is absent they keep their current values. The devices are first copied
            // into a list and deleted in one call, so the deletion cannot shift the indexes this
            // loop reads.
            int size = Devices.getInstance().size();
            for (int idDevice = 0; idDevice < size; idDevice++) {
                BlockInform device = Devices.getInstance().get(idDevice);
                list.add(device);
            }
            Devices.getInstance().del(list);
            Devices.getInstance().clearDelPoint();
            // Channels are cleared as a whole, and the rows below are added back one per channel
            // element in document order.
            SettingsApplication.getSwop().clear();
            //----------Парсер приборов----------
            ArrayList<HashMap<String, String>> temp = parser(SettingsApplication.TAG_DEVICE, SettingsApplication.TAG_DEVICE_SETTINGS, val);
            device(temp);
            //----------Парсер Каналов опроса----------
            temp = parser(Swop.TAG, ARRSWOP, val);
            // Each row is passed on as parsed; a channel element that is missing a child hands ""
            // for that key to Swop.set.
            for (int index = 0; index < temp.size(); index++) {
                SettingsApplication.getSwop().set(temp.get(index));
            }
            //-------Парсер Atlant протокола---------------
            temp = parser(Atlant.TAG, ARRATLANT, val);
            atlantProtocol(temp);
            //------------Парсер Archive---------------
            temp = parser(Archive.TAG, ARRARCHIVE, val);
            archive(temp);
            //-------------Парсер мастер точки---------------
            temp = parser(ControlPanel.TAG, ARRCONTROLPANEL, val);
            master(temp);
            // The flag is only ever raised here, never cleared, so with reInit false a flag set
            // earlier stays as it was.
            if (reInit) {
                SettingsApplication.setReInit(true);
            }
        } catch (NumberFormatException ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        }
    }

    /**
     * Парсер
     *
     * @param tagName - имя главного тага
     * @param node - массив с вложенными тагами
     * @param val - строка по которой идет пасринг
     * @return - коллекция с парамеитрами тагов
     */
    public static ArrayList<HashMap<String, String>> parser(String tagName, String[] node, String val) {
        // Parse and configuration errors happen before the loop, so on any caught error this list
        // is returned empty.
        ArrayList<HashMap<String, String>> temp = new ArrayList<>();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // запрет DOCTYPE и внешних сущностей
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dbFactory.setExpandEntityReferences(false);
            // A document carrying a DOCTYPE makes parse throw SAXException, which is caught below,
            // so parser returns an empty list and importXml then changes nothing.
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // The string is encoded to UTF-8 bytes first; a document with no encoding declaration
            // is then decoded by the parser as UTF-8.
            Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(val.getBytes(ENCODING_UTF))));
            // Merges adjacent text nodes under the root. getTagValue depends on this, because it
            // returns only the first child node of a tag.
            doc.getDocumentElement().normalize();
            // Matches elements with this name at any depth, in document order, not only children
            // of the root; "*" matches every element, including the root itself.
            NodeList nList = doc.getElementsByTagName(tagName);
            for (int iTemp = 0; iTemp < nList.getLength(); iTemp++) {
                Node nNode = nList.item(iTemp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    HashMap<String, String> map = new HashMap<>();
                    // Attributes are stored first, so a child element with the same name as an
                    // attribute overwrites that attribute's value in the map.
                    for (int iTer = 0; iTer < eElement.getAttributes().getLength(); iTer++) {
                        map.put(eElement.getAttributes().item(iTer).getNodeName(),
                                eElement.getAttributes().item(iTer).getNodeValue());
                    }

                    // Every requested name is put whether present or not, because a missing or
                    // empty child gives "". Example: node {"id","name"} with
                    // <Exchange><id>2</id></Exchange> gives {id=2, name=}.
                    for (int iTer = 0; iTer < node.length; iTer++) {
                        map.put(node[iTer], getTagValue(node[iTer], eElement));
                    }
                    // One map per matching element in document order, so a list index equals the
                    // element's position among elements of that name.
                    temp.add(map);
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        } catch (SAXException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return temp;
    }

    /**
     * Парсер данных тагов со списком приборов
     *
     * @param val - массив с тегами
     */
    private static void device(ArrayList<HashMap<String, String>> val) {

        // One device is registered per map, in list order. The id element is never read here, so
        // the numbering in the file has no effect on import.
        for (int iTer = 0; iTer < val.size(); iTer++) {
            ArrayList<String> tempString = new ArrayList<>();
            // Index 7 holds the measurement list that getXmlDevicess writes as
            // index:time:uncertainty entries, each ended by '/'. Splitting on '/' drops the empty
            // tail after the last slash, so "3:true:false/5:false:true/" gives two entries.
            StringTokenizer st = new StringTokenizer(val.get(iTer).get(SettingsApplication.TAG_DEVICE_SETTINGS[7]), "/", false);
            while (st.hasMoreTokens()) {
                tempString.add(st.nextToken());
            }
            
            List<DeviceMeasuringInform> temp1 = new ArrayList<>();
            // Each entry is split on ':' and read three tokens per pass as index, time flag and
            // uncertainty flag, so "3:true:false" becomes index 3, time true, uncertainty false.
            // An empty list text yields no entries.
            for (int i = 0; i < tempString.size(); i++) {
                StringTokenizer stI = new StringTokenizer(tempString.get(i), ":", false);
                while (stI.hasMoreTokens()) {
                    temp1.add(new DeviceMeasuringInform(Integer.parseInt(stI.nextToken()), 
                            Boolean.parseBoolean(stI.nextToken()), Boolean.parseBoolean(stI.nextToken())));
                }
            }
            
            // Indexes follow the order getXmlDevicess writes: 1 name, 2 to 4 address parts, 5
            // status, 6 exchange, 7 measurements, 8 time sync.
            String name = val.get(iTer).get(SettingsApplication.TAG_DEVICE_SETTINGS[1]);
            // Integer.parseInt rejects "", so a device missing its status or exchange element
            // raises NumberFormatException, which importXml catches.
            int status = Integer.parseInt(val.get(iTer).get(SettingsApplication.TAG_DEVICE_SETTINGS[5]));
            int exchange = Integer.parseInt(val.get(iTer).get(SettingsApplication.TAG_DEVICE_SETTINGS[6]));
            // Boolean.parseBoolean gives true only for "true" in any letter case. Anything else,
            // including "", gives false.
            boolean timeSync = Boolean.parseBoolean(val.get(iTer).get(SettingsApplication.TAG_DEVICE_SETTINGS[8]));
            // Each address part is parsed as an int and narrowed to its low 8 bits: "255" becomes
            // -1 (0xFF) and "300" becomes 44.
            byte addrA = (byte) Integer.parseInt(val.get(iTer).get(SettingsApplication.TAG_DEVICE_SETTINGS[2]));
            byte addrB = (byte) Integer.parseInt(val.get(iTer).get(SettingsApplication.TAG_DEVICE_SETTINGS[3]));
            byte addrC = (byte) Integer.parseInt(val.get(iTer).get(SettingsApplication.TAG_DEVICE_SETTINGS[4]));

            // With broadcast addressing on, every device gets 0xFF 0xFF 0xFF and the parsed parts
            // are discarded, although they still have to parse as numbers.
            byte[] addr = new byte[] {(byte)0xFF, (byte)0xFF, (byte)0xFF};
            if (!SettingsApplication.isBroadcastAddress()){
                addr = new byte[]{addrA, addrB, addrC};
            }

            // The name, address, status, exchange, measurement list and time-sync flag go to
            // ControlDevice.add as one device, one call per Device element.
            ControlDevice.add(name, addr, status, exchange, temp1, timeSync);
        }
    }

    /**
     * Получаем данные таг с вложенными тагами
     *
     * @param sTag - имя главного тага
     * @param eElement - вложенные таги
     * @return значение таг
     */
    private static String getTagValue(String sTag, Element eElement) {
        try {
            // Takes the first descendant element named sTag, at any depth, and then its first
            // child node; the result is that node's value.
            NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
            Node nValue = nlList.item(0);
            return nValue.getNodeValue();
        } catch (NullPointerException ex) {
            return "";
        }
        

    }
  
    /**
     * Applies each WebServer map in turn, so when there are several such elements the last one's
     * values remain.
     */
    private static void atlantProtocol(ArrayList<HashMap<String, String>> val) {
        for (int iTer = 0; iTer < val.size(); iTer++) {
            SettingsApplication.getAtlant().set(Atlant.STATUS, val.get(iTer).get(Atlant.STATUS));
            SettingsApplication.getAtlant().set(Atlant.LOGIN, val.get(iTer).get(Atlant.LOGIN));
            SettingsApplication.getAtlant().set(Atlant.PASSWORD, val.get(iTer).get(Atlant.PASSWORD));
            SettingsApplication.getAtlant().set(Atlant.HOST, parserHost(val.get(iTer).get(Atlant.HOST)));
            SettingsApplication.getAtlant().set(Atlant.PORT, val.get(iTer).get(Atlant.PORT));
            SettingsApplication.getAtlant().set(Atlant.NORMA, val.get(iTer).get(Atlant.NORMA));
            SettingsApplication.getAtlant().set(Atlant.ALARM, val.get(iTer).get(Atlant.ALARM));
            SettingsApplication.getAtlant().set(Atlant.SYNCHRONIZATION, val.get(iTer).get(Atlant.SYNCHRONIZATION));
        }
    }

    /**
     * Copies each Archive map into the archive settings; a present section with a missing child
     * sets that key to "".
     */
    private static void archive(ArrayList<HashMap<String, String>> val) {
        for (int iTer = 0; iTer < val.size(); iTer++) {
            SettingsApplication.getArchive().set(Archive.STATUS, val.get(iTer).get(Archive.STATUS));
            SettingsApplication.getArchive().set(Archive.CONNECTION_PATH, val.get(iTer).get(Archive.CONNECTION_PATH));
            SettingsApplication.getArchive().set(Archive.ALARM, val.get(iTer).get(Archive.ALARM));
            SettingsApplication.getArchive().set(Archive.NORMA, val.get(iTer).get(Archive.NORMA));
            SettingsApplication.getArchive().set(Archive.MAX_BUFFER_SIZE, val.get(iTer).get(Archive.MAX_BUFFER_SIZE));
            SettingsApplication.getArchive().set(Archive.MAX_GENERAL_SIZE, val.get(iTer).get(Archive.MAX_GENERAL_SIZE));
        }
    }

    /**
     * Copies each MasterPoint map into the control-panel settings; as with the other sections, a
     * missing child sets that key to "".
     */
    private static void master(ArrayList<HashMap<String, String>> val) {
        for (int iTer = 0; iTer < val.size(); iTer++) {
            SettingsApplication.getControlPanel().set(ControlPanel.NAME, val.get(iTer).get(ControlPanel.NAME));
            SettingsApplication.getControlPanel().set(ControlPanel.ADDR_A, val.get(iTer).get(ControlPanel.ADDR_A));
            SettingsApplication.getControlPanel().set(ControlPanel.ADDR_B, val.get(iTer).get(ControlPanel.ADDR_B));
            SettingsApplication.getControlPanel().set(ControlPanel.ADDR_C, val.get(iTer).get(ControlPanel.ADDR_C));
            SettingsApplication.getControlPanel().set(ControlPanel.PING_PERIOD, val.get(iTer).get(ControlPanel.PING_PERIOD));
            SettingsApplication.getControlPanel().set(ControlPanel.PING_PTYPE, val.get(iTer).get(ControlPanel.PING_PTYPE));
        }
    }

    /**
     * Формировние данных таг из документа Document
     *
     * @param doc - Документ
     * @return - возвращает Тег String
     * @throws Exception
     */
    public static String build(Document doc) throws Exception {
        // Serializes any DOM document to indented XML text. OMIT_XML_DECLARATION is not set, so
        // the standard transformer also writes an XML declaration.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //форматирование
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(new DOMSource(doc), result);
        String temp = writer.toString();
        // Closing a StringWriter has no effect, and the text is already held in temp.
        writer.close();
        return temp;
    }

    /**
     * дотаем даннные о последнем изменение файла
     *
     * @return
     */
    public static long lastModified() {
        // File.lastModified returns 0 when the file does not exist or cannot be read, so a missing
        // settings file reports 0.
        File xmlFile = new File(Path.getPathSettingsFile());
        return xmlFile.lastModified();
    }

    /**
     * Проверка файла на изменения
     *
     * @param oldData - данные о последнем изменение на текущий момент
     * @param newData - данные о последнем изменение сейчас
     * @return
     */
    public static boolean isModifiedFile(long oldData, long newData) {
        // The file's own timestamp is not read here; the result compares only the two values the
        // caller passes. Example: oldData 1000 and newData 2000 with an existing readable file
        // gives true, while equal values or a missing or unreadable file give false.
        File xmlFile = new File(Path.getPathSettingsFile());
        if (!xmlFile.exists()) {
            return false;
        } else {
            if ((newData != oldData) && (xmlFile.canRead())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Выгрузка текущих настроек
     *
     * @return
     */
    public static String exportXml() {
        // Returns "" when building fails, after logging the exception, so callers cannot tell a
        // failure from an empty result.
        String temp = "";
        try {
            temp = writeXmlSettings();            
        } catch (Exception ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        }
        return temp;
    }

    /**
     *
     * @return Возвращает настройки по умолчанию без учета данных приборов
     */
    public static String exportDefXml() {
        // Same pattern over getDefNoDevice: a failure is logged and "" is returned.
        String temp = "";
        try {
            temp = getDefNoDevice();
        } catch (Exception ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
        }
        return temp;
    }

    /**
     * Файлы настроек с данными
     *
     * @return Возвращает настройки с данными
     * @throws Exception
     */
    public static String writeXmlSettings() throws Exception {
        // Builds the text from live state; importXml locates each part by tag name, so the wrapper
        // elements only group rows and are not needed for reading.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        Element root = doc.createElement("Settings");
        doc.appendChild(root);

        //Параметры приборов
        if (Devices.getInstance().size() > 0) {
            Element tagDevices = doc.createElement("Devices");
            root.appendChild(tagDevices);
            getXmlDevicess(doc, tagDevices);
        }

        //Параметры линий связи
        if (SettingsApplication.getSwop().size() > 0) {
            Element tagSwopLineD = doc.createElement("Exchanges");
            root.appendChild(tagSwopLineD);
            getXmlSwopLineD(doc, tagSwopLineD);
        }

        // WebServer, Archive and MasterPoint are always written, so exporting and then importing
        // the text restores all three.
        Element tagAtlantProtocol = doc.createElement("WebServer");
        root.appendChild(tagAtlantProtocol);
        getAtlantProtocol(doc, tagAtlantProtocol);

        Element tagArchive = doc.createElement("Archive");
        root.appendChild(tagArchive);
        getArchive(doc, tagArchive);

        Element tagControlPanel = doc.createElement("MasterPoint");
        root.appendChild(tagControlPanel);
        getControlPanel(doc, tagControlPanel);

        // Same serialization as build: indented XML with a declaration.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //форматирование
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(new DOMSource(doc), result);
        String temp = writer.toString();
        writer.close();
        return temp;
    }

    /**
     * Раздел тегов с данными приборов
     *
     * @param doc - Документ tag
     * @param tag - Составной тег или под тег
     */
    private static void getXmlDevicess(Document doc, Element tag) {
        // Writes one Device element per device. The id element gets the loop index rather than a
        // stored id, and import does not read it.
        int size = Devices.getInstance().size();
        for (int idDevice = 0; idDevice < size; idDevice++) {
            BlockInform device = Devices.getInstance().get(idDevice);
            int[] addr = device.getAddressInt();
            Element tagDevice = doc.createElement("Device");
            tag.appendChild(tagDevice);

            Element id = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[0]);
            tagDevice.appendChild(id);
            id.setTextContent(String.valueOf(idDevice));

            Element tagName = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[1]);
            tagDevice.appendChild(tagName);
            tagName.setTextContent(device.getDeviceName());

            Element tagAdrA = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[2]);
            tagDevice.appendChild(tagAdrA);
            tagAdrA.setTextContent(String.valueOf(addr[0]));

            Element tagAdrB = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[3]);
            tagDevice.appendChild(tagAdrB);
            tagAdrB.setTextContent(String.valueOf(addr[1]));

            Element tagAdrC = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[4]);
            tagDevice.appendChild(tagAdrC);
            tagAdrC.setTextContent(String.valueOf(addr[2]));

            Element tagFlagCycle = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[5]);
            tagDevice.appendChild(tagFlagCycle);
            tagFlagCycle.setTextContent(String.valueOf(device.getFlagCycle()));

            Element tagIdSwop = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[6]);
            tagDevice.appendChild(tagIdSwop);
            tagIdSwop.setTextContent(String.valueOf(device.getIdSwop()));
            
            // Builds the measurement text that device() parses: each entry as
            // index:time:uncertainty followed by '/', such as "3:true:false/5:false:true/". A
            // device with no entries gets "", which import reads back as an empty list.
            StringBuffer temp = new StringBuffer();
            for (int i = 0; i < device.getMesuredIndex().getMeasuringInformIndex().size(); i++) {
                int index = device.getMesuredIndex().getMeasuringInformIndex().get(i).getIndex();
                boolean time = device.getMesuredIndex().getMeasuringInformIndex().get(i).isTime();
                boolean uncertainty = device.getMesuredIndex().getMeasuringInformIndex().get(i).isUncertainty();
                temp.append(index).append(':').append(time).append(':').append(uncertainty).append('/');
            }
            
            Element tagMeasuringInformation = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[7]);
            tagDevice.appendChild(tagMeasuringInformation);
            tagMeasuringInformation.setTextContent(temp.toString());
            Element tagTimeSync = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[8]);
            tagDevice.appendChild(tagTimeSync);
            tagTimeSync.setTextContent(String.valueOf(device.getTimeSync()));
        }
    }

    /**
     * Файл настроек по умолчанию
     *
     * @return Возвращает настройки по умолчанию без учета данных приборов
     * @throws Exception
     */
    public static String getDefNoDevice() throws Exception {
        // Empty Devices and Exchanges wrappers are written, so importing this text clears all
        // devices and channels and adds none, while the other three sections take their defaults.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        Element root = doc.createElement("Settings");
        doc.appendChild(root);
        //Параметры приборов
        Element tagPoints = doc.createElement("Devices");
        root.appendChild(tagPoints);

        //Параметры линий связи
        Element tagSwopLineD = doc.createElement("Exchanges");
        root.appendChild(tagSwopLineD);

        Element tagAtlantProtocol = doc.createElement("WebServer");
        root.appendChild(tagAtlantProtocol);
        getDefAtlantProtocol(doc, tagAtlantProtocol);

        Element tagArchive = doc.createElement("Archive");
        root.appendChild(tagArchive);
        getDefArchive(doc, tagArchive);

        Element tagControlPanel = doc.createElement("MasterPoint");
        root.appendChild(tagControlPanel);
        getDefControlPanel(doc, tagControlPanel);

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //форматирование
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(new DOMSource(doc), result);
        String temp = writer.toString();
        writer.close();
        return temp;
    }

    /**
     * Like getDefNoDevice, but one default Device and one default Exchange are placed inside the
     * wrappers; it has no try block, so callers receive any exception.
     */
    public static String getDefAllSettings() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        Element root = doc.createElement("Settings");
        doc.appendChild(root);
        //Параметры приборов
        Element tagPoints = doc.createElement("Devices");
        root.appendChild(tagPoints);
        getDefXmlDevice(doc, tagPoints);

        //Параметры линий связи
        Element tagSwopLineD = doc.createElement("Exchanges");
        root.appendChild(tagSwopLineD);
        getDefXmlLineD(doc, tagSwopLineD);

        Element tagAtlantProtocol = doc.createElement("WebServer");
        root.appendChild(tagAtlantProtocol);
        getDefAtlantProtocol(doc, tagAtlantProtocol);

        Element tagArchive = doc.createElement("Archive");
        root.appendChild(tagArchive);
        getDefArchive(doc, tagArchive);

        Element tagControlPanel = doc.createElement("MasterPoint");
        root.appendChild(tagControlPanel);
        getDefControlPanel(doc, tagControlPanel);

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //форматирование
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(new DOMSource(doc), result);
        String temp = writer.toString();
        writer.close();
        return temp;
    }

    /**
     * Раздел с данными по умолчанию для списка приборов
     *
     * @param doc - Документ
     * @param tag - Таг
     */
    private static void getDefXmlDevice(Document doc, Element tag) {
        // Default values are taken by the same index as the tag names, so DEVICE_DEFAULT_VALUE
        // must list its entries in TAG_DEVICE_SETTINGS order. Index 7 has to follow the
        // measurement format that device() parses, and indexes 2 to 6 must be integers.
        Element tagMain = doc.createElement("Device");
        tag.appendChild(tagMain);

        Element id = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[0]);
        tagMain.appendChild(id);
        id.setTextContent(SettingsApplication.DEVICE_DEFAULT_VALUE[0]);

        Element name = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[1]);
        tagMain.appendChild(name);
        name.setTextContent(SettingsApplication.DEVICE_DEFAULT_VALUE[1]);

        Element adrA = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[2]);
        tagMain.appendChild(adrA);
        adrA.setTextContent(SettingsApplication.DEVICE_DEFAULT_VALUE[2]);

        Element adrB = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[3]);
        tagMain.appendChild(adrB);
        adrB.setTextContent(SettingsApplication.DEVICE_DEFAULT_VALUE[3]);

        Element adrC = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[4]);
        tagMain.appendChild(adrC);
        adrC.setTextContent(SettingsApplication.DEVICE_DEFAULT_VALUE[4]);

        Element flagCycle = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[5]);
        tagMain.appendChild(flagCycle);
        flagCycle.setTextContent(SettingsApplication.DEVICE_DEFAULT_VALUE[5]);

        Element idSwop = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[6]);
        tagMain.appendChild(idSwop);
        idSwop.setTextContent(SettingsApplication.DEVICE_DEFAULT_VALUE[6]);

        Element measuringInformation = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[7]);
        tagMain.appendChild(measuringInformation);
        measuringInformation.setTextContent(SettingsApplication.DEVICE_DEFAULT_VALUE[7]);

        Element timeSync = doc.createElement(SettingsApplication.TAG_DEVICE_SETTINGS[8]);
        tagMain.appendChild(timeSync);
        timeSync.setTextContent(SettingsApplication.DEVICE_DEFAULT_VALUE[8]);
    }

    /**
     * Раздел с данными по умолчанию для списка линий связи
     *
     * @param doc - Документ
     * @param tag - Таг
     */
    private static void getDefXmlLineD(Document doc, Element tag) {
        // The tag names here are literals, while importXml looks them up through ARRSWOP, so both
        // must spell the same names for a default channel to load. Values come from
        // SWOP_DEFAULT_VALUE by position, in the same order.
        Element tagSwop = doc.createElement("Exchange");
        tag.appendChild(tagSwop);

        Element id = doc.createElement("id");
        tagSwop.appendChild(id);
        id.setTextContent(Swop.SWOP_DEFAULT_VALUE[0]);

        Element name = doc.createElement("name");
        tagSwop.appendChild(name);
        name.setTextContent(Swop.SWOP_DEFAULT_VALUE[1]);

        Element arg1 = doc.createElement("arg1");
        tagSwop.appendChild(arg1);
        arg1.setTextContent(Swop.SWOP_DEFAULT_VALUE[2]);

        Element arg2 = doc.createElement("arg2");
        tagSwop.appendChild(arg2);
        arg2.setTextContent(Swop.SWOP_DEFAULT_VALUE[3]);

        Element type = doc.createElement("connection_type");
        tagSwop.appendChild(type);
        type.setTextContent(Swop.SWOP_DEFAULT_VALUE[4]);

        Element timeout = doc.createElement("answer_timeout");
        tagSwop.appendChild(timeout);
        timeout.setTextContent(Swop.SWOP_DEFAULT_VALUE[5]);

        Element timeoutReadStart = doc.createElement("full_cyrcle_timeout");
        tagSwop.appendChild(timeoutReadStart);
        timeoutReadStart.setTextContent(Swop.SWOP_DEFAULT_VALUE[6]);

        Element timeoutReadStop = doc.createElement("short_cyrcle_timeout");
        tagSwop.appendChild(timeoutReadStop);
        timeoutReadStop.setTextContent(Swop.SWOP_DEFAULT_VALUE[7]);

        Element errorMax = doc.createElement("max_errors");
        tagSwop.appendChild(errorMax);
        errorMax.setTextContent(Swop.SWOP_DEFAULT_VALUE[8]);
        
        Element freezeReadParameters = doc.createElement("freeze_read_parameters");
        tagSwop.appendChild(freezeReadParameters);
        freezeReadParameters.setTextContent(Swop.SWOP_DEFAULT_VALUE[9]);
        
    }

    /**
     * Раздел с данными по умолчанию для коллекции протокола Atlant
     *
     * @param doc - Документ
     * @param tag - Таг
     */
    private static void getDefAtlantProtocol(Document doc, Element tag) {
        // Literal tag names that must equal the ARRATLANT names atlantProtocol reads. Defaults
        // come from ATLANT_PROTOCOL_DEFAULT_VALUE by position.
        Element flag = doc.createElement("status");
        tag.appendChild(flag);
        flag.setTextContent(Atlant.ATLANT_PROTOCOL_DEFAULT_VALUE[0]);

        Element login = doc.createElement("login");
        tag.appendChild(login);
        login.setTextContent(Atlant.ATLANT_PROTOCOL_DEFAULT_VALUE[1]);

        Element password = doc.createElement("password");
        tag.appendChild(password);
        password.setTextContent(Atlant.ATLANT_PROTOCOL_DEFAULT_VALUE[2]);

        Element host = doc.createElement("host");
        tag.appendChild(host);
        host.setTextContent(Atlant.ATLANT_PROTOCOL_DEFAULT_VALUE[3]);

        Element port = doc.createElement("port");
        tag.appendChild(port);
        port.setTextContent(Atlant.ATLANT_PROTOCOL_DEFAULT_VALUE[4]);

        Element timeNorma = doc.createElement("normal_save_period");
        tag.appendChild(timeNorma);
        timeNorma.setTextContent(Atlant.ATLANT_PROTOCOL_DEFAULT_VALUE[5]);

        Element timeAlarm = doc.createElement("alarm_save_period");
        tag.appendChild(timeAlarm);
        timeAlarm.setTextContent(Atlant.ATLANT_PROTOCOL_DEFAULT_VALUE[6]);

        Element synch = doc.createElement("synchronization");
        tag.appendChild(synch);
        synch.setTextContent(Atlant.ATLANT_PROTOCOL_DEFAULT_VALUE[7]);
    }

    /**
     * Positions in ARCHIVE_DEFAULT_VALUE follow status, connection path, alarm period, normal
     * period, buffer size and general size, which is also the order of ARRARCHIVE.
     */
    private static void getDefArchive(Document doc, Element tag) {
        Element flag = doc.createElement("status");
        tag.appendChild(flag);
        flag.setTextContent(Archive.ARCHIVE_DEFAULT_VALUE[0]);

        Element path = doc.createElement("connection_path");
        tag.appendChild(path);
        path.setTextContent(Archive.ARCHIVE_DEFAULT_VALUE[1]);

        Element timeAlarm = doc.createElement("alarm_save_period");
        tag.appendChild(timeAlarm);
        timeAlarm.setTextContent(Archive.ARCHIVE_DEFAULT_VALUE[2]);

        Element timeNorma = doc.createElement("normal_save_period");
        tag.appendChild(timeNorma);
        timeNorma.setTextContent(Archive.ARCHIVE_DEFAULT_VALUE[3]);

        Element maxBufferSize = doc.createElement("max_buffer_size");
        tag.appendChild(maxBufferSize);
        maxBufferSize.setTextContent(Archive.ARCHIVE_DEFAULT_VALUE[4]);
        
        Element maxGeneralSize = doc.createElement("max_general_size");
        tag.appendChild(maxGeneralSize);
        maxGeneralSize.setTextContent(Archive.ARCHIVE_DEFAULT_VALUE[5]);
    }

    /**
     * Six master-point defaults by position: name, three address parts, ping period and ping type.
     */
    private static void getDefControlPanel(Document doc, Element tag) {
        Element name = doc.createElement("name");
        tag.appendChild(name);
        name.setTextContent(ControlPanel.CONTROL_PANEL_DEFAULT_VALUE[0]);

        Element addrA = doc.createElement("addr_a");
        tag.appendChild(addrA);
        addrA.setTextContent(ControlPanel.CONTROL_PANEL_DEFAULT_VALUE[1]);

        Element addrB = doc.createElement("addr_b");
        tag.appendChild(addrB);
        addrB.setTextContent(ControlPanel.CONTROL_PANEL_DEFAULT_VALUE[2]);

        Element addrC = doc.createElement("addr_c");
        tag.appendChild(addrC);
        addrC.setTextContent(ControlPanel.CONTROL_PANEL_DEFAULT_VALUE[3]);
        
        Element period = doc.createElement("ping_period");
        tag.appendChild(period);
        period.setTextContent(ControlPanel.CONTROL_PANEL_DEFAULT_VALUE[4]);
        
        Element type = doc.createElement("ping_type");
        tag.appendChild(type);
        type.setTextContent(ControlPanel.CONTROL_PANEL_DEFAULT_VALUE[5]);
    }

    /**
     * Раздел с настройками списка линий связи
     *
     * @param doc - Документ
     * @param tag - FСоставной тег
     */
    private static void getXmlSwopLineD(Document doc, Element tag) {
        // Rows are written in Swop order under the names of ARRSWOP, and importXml reads them back
        // through parser(Swop.TAG, ARRSWOP, val).
        int size = SettingsApplication.getSwop().size();
        for (int iTer = 0; iTer < size; iTer++) {
            Element tagSwop = doc.createElement("Exchange");
            tag.appendChild(tagSwop);

            Element id = doc.createElement("id");
            tagSwop.appendChild(id);
            // Each row is read by literal key, so the maps that Swop.set stores on import must
            // carry these same names for every value to appear in the export.
            id.setTextContent(SettingsApplication.getSwop().get(iTer).get("id"));

            Element tagName = doc.createElement("name");
            tagSwop.appendChild(tagName);
            tagName.setTextContent(SettingsApplication.getSwop().get(iTer).get("name"));

            Element tagArg1 = doc.createElement("arg1");
            tagSwop.appendChild(tagArg1);
            tagArg1.setTextContent(SettingsApplication.getSwop().get(iTer).get("arg1"));

            Element tagArg2 = doc.createElement("arg2");
            tagSwop.appendChild(tagArg2);
            tagArg2.setTextContent(SettingsApplication.getSwop().get(iTer).get("arg2"));

            Element tagType = doc.createElement("connection_type");
            tagSwop.appendChild(tagType);
            tagType.setTextContent(SettingsApplication.getSwop().get(iTer).get("connection_type"));

            Element tagTimeoutAnswer = doc.createElement("answer_timeout");
            tagSwop.appendChild(tagTimeoutAnswer);
            tagTimeoutAnswer.setTextContent(SettingsApplication.getSwop().get(iTer).get("answer_timeout"));

            Element tagTimeoutReadStart = doc.createElement("full_cyrcle_timeout");
            tagSwop.appendChild(tagTimeoutReadStart);
            tagTimeoutReadStart.setTextContent(SettingsApplication.getSwop().get(iTer).get("full_cyrcle_timeout"));

            Element tagTimeoutReadStop = doc.createElement("short_cyrcle_timeout");
            tagSwop.appendChild(tagTimeoutReadStop);
            tagTimeoutReadStop.setTextContent(SettingsApplication.getSwop().get(iTer).get("short_cyrcle_timeout"));

            Element tagErrorMax = doc.createElement("max_errors");
            tagSwop.appendChild(tagErrorMax);
            tagErrorMax.setTextContent(SettingsApplication.getSwop().get(iTer).get("max_errors"));
            
            Element tagFreezeReadParameters = doc.createElement("freeze_read_parameters");
            tagSwop.appendChild(tagFreezeReadParameters);
            tagFreezeReadParameters.setTextContent(SettingsApplication.getSwop().get(iTer).get("freeze_read_parameters"));
        }
    }

    /**
     * Раздел с настройками коллекции протокола Atlant
     *
     * @param doc - Документ
     * @param tag - FСоставной тег
     */
    private static void getAtlantProtocol(Document doc, Element tag) {
        Element flag = doc.createElement("status");
        tag.appendChild(flag);
        flag.setTextContent(SettingsApplication.getAtlant().get("status"));

        Element login = doc.createElement("login");
        tag.appendChild(login);
        login.setTextContent(SettingsApplication.getAtlant().get("login"));

        Element password = doc.createElement("password");
        tag.appendChild(password);
        password.setTextContent(SettingsApplication.getAtlant().get("password"));

        Element host = doc.createElement("host");
        tag.appendChild(host);
        host.setTextContent(SettingsApplication.getAtlant().get("host"));

        Element port = doc.createElement("port");
        tag.appendChild(port);
        port.setTextContent(SettingsApplication.getAtlant().get("port"));

        Element timeNorma = doc.createElement("normal_save_period");
        tag.appendChild(timeNorma);
        timeNorma.setTextContent(SettingsApplication.getAtlant().get("normal_save_period"));

        Element timeAlarm = doc.createElement("alarm_save_period");
        tag.appendChild(timeAlarm);
        timeAlarm.setTextContent(SettingsApplication.getAtlant().get("alarm_save_period"));

        Element synch = doc.createElement("synchronization");
        tag.appendChild(synch);
        synch.setTextContent(SettingsApplication.getAtlant().get("synchronization"));
    }

    /**
     * Live archive values written under the same tag names as getDefArchive.
     */
    private static void getArchive(Document doc, Element tag) {
        Element flag = doc.createElement("status");
        tag.appendChild(flag);
        flag.setTextContent(SettingsApplication.getArchive().get("status"));

        Element path = doc.createElement("connection_path");
        tag.appendChild(path);
        path.setTextContent(SettingsApplication.getArchive().get("connection_path"));

        Element alarm = doc.createElement("alarm_save_period");
        tag.appendChild(alarm);
        alarm.setTextContent(SettingsApplication.getArchive().get("alarm_save_period"));

        Element norma = doc.createElement("normal_save_period");
        tag.appendChild(norma);
        norma.setTextContent(SettingsApplication.getArchive().get("normal_save_period"));
        
        Element maxBufferSize = doc.createElement("max_buffer_size");
        tag.appendChild(maxBufferSize);
        maxBufferSize.setTextContent(SettingsApplication.getArchive().get("max_buffer_size"));
        
        Element maxGeneralSize = doc.createElement("max_general_size");
        tag.appendChild(maxGeneralSize);
        maxGeneralSize.setTextContent(SettingsApplication.getArchive().get("max_general_size"));
    }

    /**
     * The three address parts are written as stored text, unlike device addresses, which are
     * rendered from getAddressInt.
     */
    private static void getControlPanel(Document doc, Element tag) {
        Element name = doc.createElement("name");
        tag.appendChild(name);
        name.setTextContent(SettingsApplication.getControlPanel().get("name"));

        Element addrA = doc.createElement("addr_a");
        tag.appendChild(addrA);
        addrA.setTextContent(SettingsApplication.getControlPanel().get("addr_a"));

        Element addrB = doc.createElement("addr_b");
        tag.appendChild(addrB);
        addrB.setTextContent(SettingsApplication.getControlPanel().get("addr_b"));

        Element addrC = doc.createElement("addr_c");
        tag.appendChild(addrC);
        addrC.setTextContent(SettingsApplication.getControlPanel().get("addr_c"));

        Element period = doc.createElement("ping_period");
        tag.appendChild(period);
        period.setTextContent(SettingsApplication.getControlPanel().get("ping_period"));

        Element type = doc.createElement("ping_type");
        tag.appendChild(type);
        type.setTextContent(SettingsApplication.getControlPanel().get("ping_type"));
    }

    /**
     * Replaces the contents of the file named name with text in UTF-8, creating the file first if
     * needed, then marks the settings as changed.
     */
    public static void write(String text, String name) {
        File file = new File(name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream without append truncates the file, so old content is fully
            // replaced. PrintWriter records write errors instead of throwing them, so the catch
            // below sees only failures in creating or opening the file.
            PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file.getAbsoluteFile()), ENCODING_UTF));
            try {
                out.print(text);
            } finally {
                out.close();
            }

            // Reached only when the file was opened and the writer closed without an exception, so
            // a failed open leaves the changed flag untouched.
            SettingsApplication.settingsChangedOn();
        } catch (IOException ex) {
            LogFile.writeExeption(Path.getPathLogFile(), ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the whole file with every line ended by '\n', so "a\r\nb" becomes "a\nb\n". A
     * missing file gives "", which importXml treats as no change, and IO errors are rethrown
     * unchecked without logging.
     */
    public static String read(String path) throws FileNotFoundException {
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file.getAbsoluteFile()), ENCODING_UTF));
            try {
                String str = null;
                while ((str = in.readLine()) != null) {
                    sb.append(str).append('\n');
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
    
    public static String parserHost(String val){
        StringBuffer str = new StringBuffer().append(val);
        String par = "http://";
        int index = str.indexOf(par);        
        if (index != -1) str = str.delete(index, index + par.length());
        return str.toString();
    }
}
