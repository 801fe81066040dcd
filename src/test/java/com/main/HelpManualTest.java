package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selbenor.DialogHelp;
import com.zalroren.lang.Language;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Help > About shows the program and library versions. F1 opens the manual page
 * index.html of the working folder. A JVM cannot change its own PATH, so the key is pressed in a
 * child JVM whose PATH starts with the stand-in browser stubs/browser/firefox.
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

	private static String version(HashMap<String, String> v) {
		return v.get("major") + '.' + v.get("minor") + '.' + v.get("build") + " (" + v.get("date") + ')';
	}

	@Test
	public void aboutShowsVersions() throws Exception {
		Language.initInstance("English");
		JMenuBar bar = new Show(0).getMainMenuBar();
		final JMenu help = bar.getMenu(bar.getMenuCount() - 1);
		// the dialog is modal: clicked later on the event thread, read and closed from here
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				help.getItem(help.getItemCount() - 1).doClick();
			}
		});
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < 100 && labels.isEmpty(); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof DialogHelp && w.isShowing()) {
					for (Component c : ((DialogHelp) w).getContentPane().getComponents()) {
						labels.add(((JLabel) c).getText());
					}
					w.dispose();
				}
			}
		}
		assertTrue(labels.toString(), labels.contains(Language.getInstance().getMessages().getString("dialog_settings_version_app") + ' '
			+ version(com.app.ver.main(null))));
		assertTrue(labels.toString(), labels.contains(Language.getInstance().getMessages().getString("dialog_settings_version_lib") + ' '
			+ version(com.lib.ver.main(null))));
	}
}
