/*
 * Stores application settings in a properties file under the user's home directory and converts
 * device parameter lists to and from XML. The three property writers each load the whole file,
 * change their own keys and store it back, so keys set by the other writers survive. The loaders
 * create the settings directory and, when the file is missing, an empty file, and return only the
 * keys they recognise. On the XML side, writeXmlSettings builds a Device document,
 * writeDynamicParameters saves it through write, and loadDynamicParameters reads its dynamic
 * entries back. Most I/O failures are logged through writeExeption and not passed to the caller.
 */
package com.main;

import com.debag.LogFile;
import com.debag.Path;
import com.selnedor.Devices;
import com.dalvarex.Dalvarex;
import com.zalroren.lang.Language;
import com.velverex.SettingsApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * The Class Property.
 */
public class Property {
	
	/**
	 * Used by both read and write, so text written by write comes back unchanged through read.
	 */
	private static final String ENCODING_UTF8 = "UTF-8";
	
	/** The Constant KEY_TIMEOUT. */
	public static final String KEY_TIMEOUT 					= "timeout";
    
	/** The Constant KEY_TYPE_DISPLAY_INFORMATION. */
	public static final String KEY_TYPE_DISPLAY_INFORMATION = "type_display_information";
    
	/** The Constant KEY_BROADCAST_ADDRESS. */
	public static final String KEY_BROADCAST_ADDRESS        = "broadcast_address";
    
	/** The Constant KEY_LANGUAGE. */
	public static final String KEY_LANGUAGE					= "language";
    
    /** The Constant KEY_TYPE_DISPLAY_ACCURACY. */
    public static final String KEY_TYPE_DISPLAY_ACCURACY	= "accuracy";
    
    /** The Constant KEY_INTERVAL_ALLARM. */
    public static final String KEY_INTERVAL_ALLARM			= "IntervalAllarm";
    
    /** The Constant KEY_INTERVAL_NORMA. */
    public static final String KEY_INTERVAL_NORMA			= "IntervalNorma";
    
    /** The Constant KEY_DIR_FOLDER. */
    public static final String KEY_DIR_FOLDER				= "DirFolder";
    
    /** The Constant KEY_FLAG_SAVE. */
    public static final String KEY_FLAG_SAVE				= "FlagSave";
    
    /**
     * Write dynamic parameters.
     *
     * @param path the path
     * @param val the val
     * @param arr the arr
     */
    public static void writeDynamicParameters(String path, ArrayList<String[]> val, String[] arr) {
		// Any failure, whether building the XML or writing the file, is only printed, and the
		// caller gets no signal that nothing was saved.
		try {
			// write also calls SettingsApplication.settingsChangedOn after a successful save, so
			// saving these parameters marks settings as changed.
			Property.write(Property.writeXmlSettings(val, arr), path);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * Read.
     *
     * @param path the path
     * @return the string
     * @throws FileNotFoundException the file not found exception
     */
    public static String read(String path) throws FileNotFoundException {
    	StringBuilder sb = new StringBuilder();
    	File file = new File(path);
    	// A missing file gives an empty string rather than an exception.
    	if(!file.exists()) {
    		return "";
    	}
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file.getAbsoluteFile()), ENCODING_UTF8));
            try {
				String s = null;
				// readLine drops line terminators and the platform separator is appended after
				// every line, so the result always ends with a separator; on Unix the content
				// "a\r\nb" comes back as "a\nb\n".
				while ((s = in.readLine()) != null) {
				    sb.append(s);
				    sb.append(System.getProperty("line.separator"));
				}
			} finally {
			    in.close();
			}
        } catch(IOException e) {
            // I/O errors are rethrown unchecked, so callers see a RuntimeException wrapping the
            // cause.
            throw new RuntimeException(e);
        }
        return sb.toString(); 
    }
    
    /**
     * Write.
     *
     * @param text the text
     * @param name the name
     */
    public static void write(String text, String name) {
    	File file = new File(name);
		try {
			if(!file.exists()) {
				// Creates an empty file first; the FileOutputStream below truncates an existing
				// file, so earlier content is always replaced and never appended to.
				file.createNewFile();
			}
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file.getAbsoluteFile()), ENCODING_UTF8));
		    try {
		        out.print(text);
		    } finally {
		        out.close();
		    }
		    // Reached only after the writer is closed without an exception, so the change flag is
		    // not raised for a failed write.
		    SettingsApplication.settingsChangedOn();
		} catch (IOException ex) {
			// Logged to the application log and then rethrown unchecked. writeDynamicParameters
			// catches it and prints it again.
			LogFile.writeExeption(Path.getPathLogFile(), ex);
			throw new RuntimeException(ex);
		}
	}
    
    /**
     * Write xml settings.
     *
     * @param val the val
     * @param arr the arr
     * @return the string
     * @throws Exception the exception
     */
    public static String writeXmlSettings(ArrayList<String[]> val, String[] arr) throws Exception {
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	DocumentBuilder db = dbf.newDocumentBuilder();
    	Document doc = db.newDocument();
    	// Output shape: a Device root holding dynamic elements and then static elements, each with
    	// a name and a value child.
    	Element root = doc.createElement("Device");
    	doc.appendChild(root);
    	// Each val entry needs at least three items: index 1 becomes the name and index 2 the
    	// value, while index 0 is not used. For example {"x","Voltage","12"} gives name Voltage
    	// and value 12. loadDynamicParameters returns two-item {name, value} arrays, so its result
    	// is not in this shape.
    	for(int iTer = 0; iTer < val.size(); iTer++) {
	    	Element param = doc.createElement("dynamic");
			root.appendChild(param);
			Element name = doc.createElement("name");
			param.appendChild(name);	
			name.setTextContent(val.get(iTer)[1]);
			Element value = doc.createElement("value");
			param.appendChild(value);		
			value.setTextContent(val.get(iTer)[2]);
    	}
    	// Static values come from the first device in Devices, so at least one device must exist.
    	// arr gives the display name at the same position as each index, so arr must be at least
    	// as long as staticHimeraIndexes.
    	for(int iTer=0; iTer < Dalvarex.staticHimeraIndexes.length; iTer++) {
    		String[] temp 	= new String[2];
    		String   strValue	= Devices.getInstance().get(0).getParameter(Dalvarex.staticHimeraIndexes[iTer]);
    		// Empty values produce no static element at all, so positions in the output do not
    		// line up with positions in arr.
    		if(strValue.length() != 0) {
	    		Element param = doc.createElement("static");
				root.appendChild(param);
				if(Dalvarex.staticHimeraIndexes[iTer] == Dalvarex.himera_indexes.batt_char_lev) {
					// For the batt_char_lev index the trimmed raw value must parse as an integer.
					// A NumberFormatException is not caught here and leaves the method. The value
					// 255 is replaced by the localized "show_no_information" text.
					if(Integer.parseInt(strValue.trim()) == 255) {
						strValue = getString("show_no_information");
					}
				}
				temp[0] = arr[iTer];
				temp[1] = strValue;
				Element name = doc.createElement("name");
				param.appendChild(name);	
				name.setTextContent(temp[0]);
				Element value = doc.createElement("value");
				param.appendChild(value);		
				value.setTextContent(temp[1]);
    		}
    	}
    	// Serialises the DOM to an indented XML string in memory; the caller decides where it is
    	// written.
    	TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);
		DOMSource source = new DOMSource(doc);
		transformer.transform(source, result);
		String temp = writer.toString();
		writer.close();
		return temp;
    }
    
    /**
     * Gets the value.
     *
     * @param tag the tag
     * @param element the element
     * @return the value
     */
    private static String getValue(String tag, Element element) {
    	// getElementsByTagName searches all descendants and takes the first match. The tag must
    	// exist under element, because item(0) is otherwise null and the chained call throws
    	// NullPointerException, which loadDynamicParameters ends up catching. For
    	// <name>Voltage</name> the first child is the text node, so the result is "Voltage".
    	NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
    	Node node = nodes.item(0);
    	String nod = null;
    	// An empty element such as <name/> has no child nodes, so null is returned.
    	if(node == null) {
    		return nod;
    	}
    	if(node.getNodeValue() != null) {
            nod = node.getNodeValue();
    	}
        return nod;
    }
	
    /**
     * Load dynamic parameters.
     *
     * @param path the path
     * @return the array list
     */
    public static ArrayList<String[]> loadDynamicParameters(String path) {
		try {
			// Each entry added is a two-item {name, value} array, and either item may be null.
			ArrayList<String[]> val = new ArrayList<String[]>();
			File file = new File(path);
	    	DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	    	// no DOCTYPE, so no external entities are resolved
	    	dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    	DocumentBuilder 	dBuilder 	 = dbFactory.newDocumentBuilder();
	    	// A missing or unreadable file throws here and the method returns null after logging.
	    	Document 		doc			 = dBuilder.parse(file);
	    			// normalize merges adjacent text nodes, so getValue's first child holds the
	    			// whole text of name or value rather than just a fragment of it.
	    			doc.getDocumentElement().normalize();
	        // Only dynamic elements are read; static entries written by writeXmlSettings are
	        // ignored.
	        NodeList nodes = doc.getElementsByTagName("dynamic");
	        for (int i = 0; i < nodes.getLength(); i++) {
	            Node node = nodes.item(i);
	            if (node.getNodeType() == Node.ELEMENT_NODE) {
	                Element element = (Element) node;
	                String[] fil	= new String[2];
	                String name	= Property.getValue("name", element);
	                String value	= Property.getValue("value", element);
	                if(name == null) {
	                	fil[0]	= null;
	                } else {
	                	fil[0]	= Property.getValue("name", element);
	                }
	                if(value == null) {
	                	fil[1]	= null;
	                } else {
	                	fil[1]	= Property.getValue("value", element);
	                }
	                val.add(fil);
	            }
	        }
			return val;
		} catch (SAXParseException ex) {
			Property.writeExeption(ex);
		} catch (Exception ex) {
			Property.writeExeption(ex);
		}
		// Reached only after an exception, so callers must handle a null result as well as an
		// empty list.
		return null;
	}
    	
    /**
     * Write property.
     *
     * @param timeout the timeout
     * @param typeDisplay the type display
     * @param accuracy the accuracy
     * @param broadcast the broadcast
     * @param lang the lang
     */
    public static void writeProperty(String timeout, boolean typeDisplay, String accuracy, boolean broadcast, String lang) {
		// The settings directory is user.home/TETRA/<app name>, matching the parent of
		// getPathFile. mkdir creates only the last level and its result is ignored.
		StringBuffer path = new StringBuffer();
						path.append(System.getProperty("user.home"));
						path.append(File.separator);
						path.append("TETRA");
						path.append(File.separator);
						path.append(Settings.getAppName() );
		File 		 file = new File(path.toString() );
		if(!file.exists()) {
			file.mkdir();
		}
		FileInputStream  fileInputStream  = null;
		FileOutputStream fileOutputStream = null; 
		Properties 		 properties 	  = new Properties();
			
		try {
			fileInputStream = new FileInputStream(Property.getPathFile());
			// The file is loaded fully before the output stream below is opened. Opening that
			// stream truncates the file, so reversing the order would lose every other key.
			properties.load( fileInputStream );
			properties.setProperty(Property.KEY_TIMEOUT                    , timeout                   );
	        // Booleans are stored as "true" or "false". Accuracy is stored as passed, and
	        // String.valueOf turns a null accuracy into the text "null".
	        properties.setProperty(Property.KEY_TYPE_DISPLAY_INFORMATION   , String.valueOf(typeDisplay)   );
	        properties.setProperty(Property.KEY_TYPE_DISPLAY_ACCURACY      , String.valueOf(accuracy)      );
	        properties.setProperty(Property.KEY_BROADCAST_ADDRESS          , String.valueOf(broadcast)     );
	        properties.setProperty(Property.KEY_LANGUAGE				   , lang				           );
	        // The in-memory Settings flags change before store runs. If the store fails they stay
	        // changed even though the file does not.
	        if(typeDisplay == true) {
	        	Settings.displayEngineeringOn();
	        } else {
	        	Settings.displayEngineeringOff();
	        }
	        if(broadcast == true) {
	        	Settings.broadcastAddressOn();
	        } else {
	        	Settings.broadcastAddressOff();
	        }
			fileOutputStream = new FileOutputStream(Property.getPathFile());
			properties.store( fileOutputStream, "no comment" );
		} catch (FileNotFoundException ex) {
			try {
				new File(Property.getPathFile()).createNewFile();
			} catch (IOException e) {
				Property.writeExeption(e);
			}
			Property.writeExeption(ex);
			return;
		} catch (InvalidPropertiesFormatException ex) {
			Property.writeExeption(ex);
			return;
		} catch (IOException ex) {
			Property.writeExeption(ex);
			return;
		} finally {
			try {
				// Both streams are closed here on every path, including the early returns above. A
				// null check covers a stream that was never opened.
				if(fileOutputStream != null) {
					fileOutputStream.close();
				}
				if(fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException ex) {
				Property.writeExeption(ex);
				return;
			}
		}
	}
    
	/**
	 * Write archive property.
	 *
	 * @param tNorma the t norma
	 * @param tAllarm the t allarm
	 * @param dir the dir
	 * @param flag the flag
	 */
	public static void writeArchiveProperty(int tNorma, int tAllarm, String dir, boolean flag) {
		// Uses the same load, set, store sequence as writeProperty, with its own four keys. The
		// intervals are saved as decimal strings, for example tNorma 30 becomes "30".
		StringBuffer path = new StringBuffer();
		path.append(System.getProperty("user.home"));
		path.append(File.separator);
		path.append("TETRA");
		path.append(File.separator);
		path.append(Settings.getAppName());
		File 		 file = new File(path.toString());
		if(!file.exists()) {
			file.mkdir( );
		}
		FileInputStream  fileInputStream = null;
		FileOutputStream fileOutputStream = null; 
		Properties 		 properties = new Properties();
		try {
			fileInputStream = new FileInputStream(Property.getPathFile());
			properties.load(fileInputStream);
			properties.setProperty(KEY_INTERVAL_ALLARM, String.valueOf(tAllarm));
			properties.setProperty(KEY_INTERVAL_NORMA, String.valueOf(tNorma));
			properties.setProperty(KEY_DIR_FOLDER, dir);
			properties.setProperty(KEY_FLAG_SAVE, String.valueOf(flag));
			fileOutputStream = new FileOutputStream(Property.getPathFile());
			properties.store(fileOutputStream, "no comment");
		} catch (FileNotFoundException ex) {
			try {
				new File(Property.getPathFile()).createNewFile();
			} catch (IOException e) {
				Property.writeExeption(e);
			}
			Property.writeExeption(ex);
			return;
		} catch (InvalidPropertiesFormatException ex) {
			Property.writeExeption(ex);
			return;
		} catch (IOException ex) {
			Property.writeExeption(ex);
			return;
		} finally {
			try {
				if(fileOutputStream != null) {
					fileOutputStream.close();
				}
				if(fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException ex) {
				Property.writeExeption(ex);
				return;
			}
		}
	}
    
	/**
	 * Write size col table.
	 *
	 * @param keyTag the key tag
	 * @param arr the arr
	 */
	public static void writeSizeColTable(String keyTag, int[] arr) {
		// Column values are stored under keys made from the index followed by keyTag. With keyTag
		// "Width" and arr {80, 120}, the keys are "0Width"=80 and "1Width"=120.
		StringBuffer path = new StringBuffer();
		path.append(System.getProperty("user.home"));
		path.append(File.separator);
		path.append("TETRA");
		path.append(File.separator);
		path.append(Settings.getAppName());
		File 		 file = new File(path.toString());
		if(!file.exists()) {
			file.mkdir( );
		}
		FileInputStream  fileInputStream = null;
		FileOutputStream fileOutputStream = null; 
		Properties 		 properties = new Properties();
		try {
			fileInputStream = new FileInputStream(Property.getPathFile());
			properties.load(fileInputStream);
			for(int iTer = 0; iTer < arr.length; iTer++) {
				// Only indices present in arr are written. Keys with higher indices left by an
				// earlier, longer array stay in the file.
				properties.setProperty(iTer + keyTag, String.valueOf(arr[iTer]));
			}
			fileOutputStream = new FileOutputStream(Property.getPathFile());
			properties.store(fileOutputStream, "no comment");
		} catch (FileNotFoundException ex) {
			try {
				new File(Property.getPathFile()).createNewFile();
			} catch (IOException e) {
				Property.writeExeption(e);
			}
			Property.writeExeption(ex);
			return;
		} catch (InvalidPropertiesFormatException ex) {
			Property.writeExeption(ex);
			return;
		} catch (IOException ex) {
			Property.writeExeption(ex);
			return;
		} finally {
			try {
				if(fileOutputStream != null) {
					fileOutputStream.close();
				}
				if(fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException ex) {
				Property.writeExeption(ex);
				return;
			}
		}
	}
	
	/**
	 * Load archive property.
	 *
	 * @return the hash map
	 */
	public static HashMap<String, String> loadArchiveProperty() {
    	// Returns only the four archive keys that exist in the file. Absent keys are missing from
    	// the map rather than mapped to null, and any failure gives an empty map, never null.
    	StringBuffer path = new StringBuffer();
		path.append(System.getProperty("user.home"));
		path.append(File.separator);
		path.append("TETRA");
		path.append(File.separator);
		path.append(Settings.getAppName());
		File 		 file = new File(path.toString());
		if(!file.exists()) {
			file.mkdir( );
		}
    	FileInputStream fileInputStream = null;
    	Properties 		properties 		= new Properties();
    	HashMap<String, String> map 	= new HashMap<String, String>();
		try {
			fileInputStream = new FileInputStream(Property.getPathFile());
			properties.load(fileInputStream);
			Enumeration<Object> enumeration = properties.keys();
			while(enumeration.hasMoreElements() ) {
				String key = enumeration.nextElement().toString();
				if(key.equals(KEY_INTERVAL_ALLARM)) {
					map.put(KEY_INTERVAL_ALLARM, properties.getProperty(key));
				} else if(key.equals(KEY_INTERVAL_NORMA)) {
					map.put(KEY_INTERVAL_NORMA, properties.getProperty(key));
				} else if(key.equals(KEY_DIR_FOLDER)) {
					map.put(KEY_DIR_FOLDER, properties.getProperty(key));
				} else if(key.equals(KEY_FLAG_SAVE)) {
					map.put(KEY_FLAG_SAVE, properties.getProperty(key));
				}
			}
		} catch (FileNotFoundException ex) {
			Property.writeExeption(ex);
			try {
				new File(Property.getPathFile()).createNewFile();
			} catch (IOException e) {
				Property.writeExeption(e);
			}
		} catch (InvalidPropertiesFormatException ex) {
			Property.writeExeption(ex);
		} catch (IOException ex) {
			Property.writeExeption(ex);
		} finally {
			try {
				if(fileInputStream!=null) {
						fileInputStream.close();
				}
			} catch (IOException ex) {
				Property.writeExeption(ex);
			}
		}
		return map;
	}
	
	/**
	 * Load size col table.
	 *
	 * @param keyTag the key tag
	 * @param size the size
	 * @return the integer[]
	 */
	public static Integer[] loadSizeColTable(String keyTag, int size) {
		// Returns null when no matching key exists, when the file is missing, or on an I/O error.
		// Callers must fall back to their own column sizes in that case.
		StringBuffer path = new StringBuffer();
		path.append(System.getProperty("user.home"));
		path.append(File.separator);
		path.append("TETRA");
		path.append(File.separator);
		path.append(Settings.getAppName());
		File 		 file = new File(path.toString());
		if(!file.exists()) {
			file.mkdir( );
		}
    	FileInputStream fileInputStream = null;
    	Properties 		properties 		= new Properties();
		try {
			fileInputStream = new FileInputStream(Property.getPathFile());
			properties.load(fileInputStream);
			Enumeration<Object> enumeration = properties.keys();
			ArrayList<Integer[]> arr		= new ArrayList<Integer[]>();
			while(enumeration.hasMoreElements() ) {
				String key = enumeration.nextElement().toString();
				// Only indices below size are matched. Every key is compared with every candidate,
				// so the cost is keys × size.
				for(int iTer = 0; iTer < size; iTer++) {
					String temp = iTer + keyTag;
					if(key.equals(temp)) {
						// A stored value that is not an integer throws NumberFormatException. None
						// of the catches below handle it, so it leaves the method.
						arr.add(new Integer[]{iTer, Integer.parseInt(properties.getProperty(key))});
					}
				}
			}
			if(arr.size() > 0) {
				// The result length equals the number of keys found, not size. With "1Width"=120
				// and "0Width"=80 and size 3, the result is {80, 120}. If only indices 0 and 2 are
				// stored, the result is {value0, null} and index 2 has no slot, so stored indices
				// must run from 0 without gaps.
				Integer[] temp = new Integer[arr.size()];
				for(int iTer = 0; iTer < arr.size(); iTer++) {
					for(int iTer2 = 0; iTer2 < arr.size(); iTer2++) {
						// The boxed index is unboxed for the comparison with the int iTer, so this
						// compares numeric values.
						if(arr.get(iTer2)[0] == iTer) {
							temp[iTer] = arr.get(iTer2)[1];
						}
					}
				}
				return temp;
			}
		} catch (FileNotFoundException ex) {
			Property.writeExeption(ex);
			try {
				new File(Property.getPathFile()).createNewFile();
			} catch (IOException e) {
				Property.writeExeption(e);
			}
		} catch (InvalidPropertiesFormatException ex) {
			Property.writeExeption(ex);
		} catch (IOException ex) {
			Property.writeExeption(ex);
		} finally {
			try {
				if(fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException ex) {
				Property.writeExeption(ex);
			}
		}
		return null;
	}
	
    /**
     * Load property.
     *
     * @return the hash map
     */
    public static HashMap<String, String> loadProperty() {
		// Reads the general settings keys that writeProperty stores. Missing keys are absent from
		// the map, and any failure gives an empty map.
		StringBuffer path = new StringBuffer();
							path.append(System.getProperty("user.home"));
							path.append(File.separator);
							path.append("TETRA");
							path.append(File.separator);
							path.append(Settings.getAppName() );
		File 		 file = new File(path.toString() );
		if(!file.exists()) {
			file.mkdir();
		}
    	FileInputStream fileInputStream = null;
    	Properties 		properties  	= new Properties();
    	HashMap<String, String> map 	= new HashMap<String, String>();
		try {
			
			fileInputStream = new FileInputStream(Property.getPathFile());
			properties.load(fileInputStream);
			Enumeration<Object> enumeration = properties.keys();
			while(enumeration.hasMoreElements() ) {
				String key = enumeration.nextElement().toString();
				if(key.equals(Property.KEY_TIMEOUT)) {
					map.put(Property.KEY_TIMEOUT, properties.getProperty(key));
				} else if(key.equals(Property.KEY_TYPE_DISPLAY_INFORMATION)) {
					map.put(Property.KEY_TYPE_DISPLAY_INFORMATION, properties.getProperty(key));
				} else if(key.equals(Property.KEY_TYPE_DISPLAY_ACCURACY)) {
					map.put(Property.KEY_TYPE_DISPLAY_ACCURACY, properties.getProperty(key));
				} else if(key.equals(Property.KEY_BROADCAST_ADDRESS)) {
					map.put(Property.KEY_BROADCAST_ADDRESS, properties.getProperty(key));
				} else if(key.equals(Property.KEY_LANGUAGE)) {
					map.put(Property.KEY_LANGUAGE, properties.getProperty(key));
				}
			}
		} catch (FileNotFoundException ex) {
			File f = new File(path.toString() );
			if(!f.exists()) {
				// Unlike the mkdir above, mkdirs also creates a missing TETRA parent, so the
				// createNewFile below can succeed.
				f.mkdirs();
			}
			
			try {
				new File(Property.getPathFile()).createNewFile();
			} catch (IOException e) {
				Property.writeExeption(e);
			}
			
			
		} catch (InvalidPropertiesFormatException ex) {
			Property.writeExeption(ex);
		} catch (IOException ex) {
			Property.writeExeption(ex);
		} finally {
			try {
				if(fileInputStream!=null) {
						fileInputStream.close();
				}
			} catch (IOException ex) {
				Property.writeExeption(ex);
			}
		}
		return map;
	}
    
    /**
     * Gets the path file.
     *
     * @return the path file
     */
    public static String getPathFile() {
		// Builds the full file path on every call from user.home and Settings.getAppName, inside
		// the directory the other methods create.
		StringBuffer path = new StringBuffer();
							path.append(System.getProperty("user.home"));
							path.append(File.separator);
							path.append("TETRA");
							path.append(File.separator);
							path.append(Settings.getAppName());
							path.append(File.separator);
							path.append("tetra_checker.properties");
		return path.toString();
	}
	
	/**
	 * Write exeption.
	 *
	 * @param ex the ex
	 */
	private static void writeExeption(Throwable ex) {
    	// The stack trace is always printed first. It is then appended to the application log; if
    	// the log file cannot be opened, the printed trace is the only record.
    	ex.printStackTrace();
    	try {
			LogFile.update(Path.getPathLogFile(), LogFile.processThrowable(ex));
		} catch (FileNotFoundException sEx) {
			sEx.printStackTrace();
		}
	}
	
	/**
	 * Gets the string.
	 *
	 * @param val the val
	 * @return the string
	 */
	private static String getString(String val) {
		// Looks up localized text for the current language through the Language singleton.
		// writeXmlSettings uses it for the battery placeholder.
		return Language.getInstance().getMessages().getString(val);
	}
}
