package com.app;

import com.debag.LogFile;
import com.debag.Path;
import com.main.Settings;
import com.zalroren.lang.Language;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Reads the vendor's version file and tells the user whether a newer version exists.
 */
public class CheckVersionAppThread extends Thread {

	private final String url;

	public CheckVersionAppThread(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		String message = checkVersion();
		JOptionPane.showMessageDialog(null, message, getString("title_button_check_update"),
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The text for the user: a newer version with the download address, the newest version, or
	 * the failed check.
	 */
	String checkVersion() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc;
			InputStream in = new URL(url).openStream();
			try {
				doc = dbf.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
			HashMap<String, String> current = ver.main(new String[]{});
			String[] last = new String[ver.NODE.length];
			for (int i = 0; i < ver.NODE.length; i++) {
				last[i] = doc.getElementsByTagName(ver.NODE[i]).item(0).getTextContent().trim();
			}
			// major, minor and build are compared in turn; the date is only shown
			for (int i = 0; i < 3; i++) {
				int cmp = Integer.valueOf(last[i]).compareTo(Integer.valueOf(current.get(ver.NODE[i])));
				if (cmp > 0) {
					return getString("check_update_new_version") + " " + last[0] + '.' + last[1] + '.' + last[2]
						+ " (" + last[3] + ")\n" + Settings.URL_UPDATE;
				}
				if (cmp < 0) {
					break;
				}
			}
			return getString("check_update_newest");
		} catch (Exception ex) {
			LogFile.writeExeption(Path.getPathLogFile(), ex);
			return getString("check_update_error");
		}
	}

	private static String getString(String val) {
		return Language.getInstance().getMessages().getString(val);
	}
}
