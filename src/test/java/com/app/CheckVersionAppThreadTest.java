/*
 * Checks the three answers of checkVersion against a local HTTP server set as the JVM's HTTP
 * proxy, so the configured URL is left as it is: a newer version, the newest version, and the
 * error once nothing listens. The proxy host and port are saved first and put back at the end, so
 * later tests see the earlier settings.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.main.Settings;
import com.sun.net.httpserver.HttpServer;
import com.zalroren.lang.Language;

import java.util.ResourceBundle;

import org.junit.Test;

import update.UpdateServer;

/**
 * Help > Check for updates against the stand-in update server, reached through the JVM's proxy
 * setting with the vendor's URL unchanged.
 */
public class CheckVersionAppThreadTest {

	@Test
	public void tellsNewerNewestOrFailed() throws Exception {
		Language.initInstance("English");
		ResourceBundle m = Language.getInstance().getMessages();
		CheckVersionAppThread check = new CheckVersionAppThread("http://vendor.example/soft/app_checker/app_checker.xml");
		// Either value may be null when the property was unset; restore then clears it.
		String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		try {
			String newer = askServer(check, "1.2.0");
			assertTrue(newer, newer.startsWith(m.getString("check_update_new_version") + " 1.2.0 (2027-01-15)"));
			assertTrue(newer, newer.endsWith(Settings.URL_UPDATE));
			assertEquals(m.getString("check_update_newest"), askServer(check, "1.0.0"));
			// the stand-in of the last answer is stopped, so nothing listens on the proxy port
			assertEquals(m.getString("check_update_error"), check.checkVersion());
		} finally {
			restore("http.proxyHost", host);
			restore("http.proxyPort", port);
		}
	}

	/**
	 * Starts a server on a free port (0) with the given version and date, points the proxy port at
	 * it for one check, and stops it afterwards, so the port is left with no listener.
	 */
	private static String askServer(CheckVersionAppThread check, String version) throws Exception {
		HttpServer server = UpdateServer.start(0, version, "2027-01-15");
		try {
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
			return check.checkVersion();
		} finally {
			server.stop(0);
		}
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
