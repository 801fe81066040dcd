package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalroren.lang.Language;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * F1 opens the manual page index.html of the working folder. A JVM cannot change its own PATH, so
 * the key is pressed in a child JVM whose PATH starts with the stand-in browser stubs/browser/firefox.
 */
public class HelpManualTest {

	/** In the child JVM: F1 through the program's own key listener. */
	public static void main(String[] args) {
		Language.initInstance("English");
		new Show(0).new HotKey().keyReleased(new KeyEvent(new JPanel(), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void f1OpensManual() throws Exception {
		File log = File.createTempFile("browser", ".log", new File("target"));
		log.deleteOnExit();
		// headless, so openPage's Desktop.browse fails on any machine and the browser list is used
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
			"-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"), HelpManualTest.class.getName());
		pb.environment().put("PATH", new File("stubs/browser").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		pb.environment().put("TETRA_BROWSER_LOG", log.getPath());
		assertEquals(0, pb.inheritIO().start().waitFor());
		List<String> opened = Files.readAllLines(log.toPath());
		for (int i = 0; i < 50 && opened.isEmpty(); i++) { // the browser runs on after the child ends
			Thread.sleep(100);
			opened = Files.readAllLines(log.toPath());
		}
		File page = new File("index.html").getAbsoluteFile();
		assertEquals(Collections.singletonList(page.getPath()), opened);
		assertTrue(page.isFile());
	}
}
