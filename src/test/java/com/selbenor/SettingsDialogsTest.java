/*
 * Drives the parameters dialog and the archive settings dialog in-process. Each test fills private
 * fields by reflection and presses OK by its action command. It then reads back the values in
 * force, the XML settings file and the properties file. Other cases check that a bad device
 * address brings up a message and leaves the address unchanged, and that importing unfinished XML
 * keeps one device and one exchange in place.
 */
package com.selbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.debag.Path;
import com.main.Property;
import com.main.Settings;
import com.selnedor.Devices;
import com.xml.XmlParserSettings;
import com.zalroren.lang.Language;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Settings > Parameters and Settings > Archive, used as a user does.
 */
public class SettingsDialogsTest {

	@Before
	public void setUp() throws Exception {
		Settings.setLanguageCurrApp("English");
		Settings.broadcastAddressOn();
		Language.initInstance("English");
		Settings.initInstance("English", "TETRA_Checker");
		Devices.initInstance();
		// As at start: the properties file is made, the settings written with defaults and read.
		Property.loadProperty();
		// Each test starts from freshly written defaults, so values a previous test saved to the
		// settings file do not carry over.
		XmlParserSettings.write(XmlParserSettings.getDefAllSettings(), Path.getPathSettingsFile());
		XmlParserSettings.importXml(XmlParserSettings.read(Path.getPathSettingsFile()), false);
	}

	private static void click(Container root, String command) {
		for (Component c : root.getComponents()) {
			// Buttons are matched by action command, not by label, so the lookup does not depend
			// on the chosen language.
			if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand())) {
				((AbstractButton) c).doClick();
				// Returning stops the search at this level after the first match.
				return;
			}
			if (c instanceof Container) {
				click((Container) c, command);
			}
		}
	}

	private static Object field(Object dialog, String name) throws Exception {
		// getDeclaredField sees only the fields declared by the dialog's own class, not inherited
		// ones. setAccessible lets the test reach private fields.
		java.lang.reflect.Field f = dialog.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(dialog);
	}

	@Test
	public void parametersAreSavedAndLineReconnected() throws Exception {
		DialogSettings dialog = new DialogSettings(Settings.SPEED_SERIAL_PORT, Settings.LANG);
		// Switches the dialog to the Ethernet line, so that the host and port fields are the ones
		// read on OK.
		click(dialog, "EthernetButton");
		((JTextField) field(dialog, "textFieldHost")).setText("127.0.0.1");
		((JTextField) field(dialog, "textFieldPort")).setText("7001");
		((JTextField) field(dialog, "textFieldTimeout")).setText("700");
		((JComboBox<?>) field(dialog, "spinerLang")).setSelectedItem("English");
		click(dialog, "OK");

		// The connection edit flag is expected back at 0 once OK has applied the change.
		assertEquals(0, Settings.getFlagEditConnect());
		HashMap<String, String> swop = Settings.getSwop().get(0);
		// Connection type 2 goes with the Ethernet choice made above; arg1 and arg2 carry the host
		// and port typed in.
		assertEquals("2 127.0.0.1 7001 700", swop.get("connection_type") + ' ' + swop.get("arg1") + ' ' + swop.get("arg2") + ' ' + swop.get("answer_timeout"));
		String xml = XmlParserSettings.read(Path.getPathSettingsFile());
		assertTrue(xml, xml.contains("127.0.0.1") && xml.contains("7001") && xml.contains("700"));
		// The timeout is checked a third time, in the properties file reloaded from disk.
		assertEquals("700", Property.loadProperty().get(Property.KEY_TIMEOUT));
	}

	@Test
	public void parametersAreSavedWithoutSerialPorts() throws Exception {
		// Emptying the serial port list, as on a machine without ports, must not stop OK from
		// saving the timeout.
		DialogSettings dialog = new DialogSettings(Settings.SPEED_SERIAL_PORT, Settings.LANG); // the default line is serial
		((JComboBox<?>) field(dialog, "spinerSerialPort")).removeAllItems(); // as on a machine without serial ports
		((JTextField) field(dialog, "textFieldTimeout")).setText("800");
		click(dialog, "OK");
		assertEquals("800", Property.loadProperty().get(Property.KEY_TIMEOUT));
	}

	@Test
	public void badAddressIsRefusedWithMessage() throws Exception {
		final DialogSettings dialog = new DialogSettings(Settings.SPEED_SERIAL_PORT, Settings.LANG);
		click(dialog, "Adr2Button");
		for (String name : new String[] { "adrA", "adrB", "adrC" }) {
			((JTextField) field(dialog, name)).setText("1");
		}
		// The address before OK is kept, to show that the refused edit changed nothing.
		int[] before = Devices.getInstance().get(0).getAddressInt();
		// The message dialog is modal and would block the thread that clicks OK. So OK is pressed
		// later on the event thread, while this thread polls for the dialog and disposes it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				click(dialog, "OK");
			}
		});
		JOptionPane pane = null;
		for (int i = 0; i < 100 && pane == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				// Only a dialog whose first content component is a JOptionPane counts, so other
				// showing dialogs are passed over.
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					w.dispose();
				}
			}
		}
		assertEquals(Language.getInstance().getMessages().getString("dialog_redact_address_error_address"), pane.getMessage());
		assertEquals(before[0] + "." + before[1] + "." + before[2], Devices.getInstance().get(0).getAddressInt()[0] + "."
			+ Devices.getInstance().get(0).getAddressInt()[1] + "." + Devices.getInstance().get(0).getAddressInt()[2]);
	}

	@Test
	public void archiveSettingsAreInForceAndStored() throws Exception {
		DialogArchiveSettings dialog = new DialogArchiveSettings();
		((AbstractButton) field(dialog, "onOff")).setSelected(true);
		((JComboBox<?>) field(dialog, "intervalNorma")).setSelectedIndex(5);
		((JComboBox<?>) field(dialog, "intervalAllarm")).setSelectedIndex(1);
		((JTextArea) field(dialog, "path")).setText("/tmp/tetra_archive");
		click(dialog, "OK");

		com.velverex.Archive archive = Settings.getArchive();
		String inForce = archive.get("status") + ' ' + archive.get("normal_save_period") + ' ' + archive.get("alarm_save_period") + ' ' + archive.get("connection_path");
		// Selecting indexes 5 and 1 must yield entries 5 and 1 of INTERVAL_SEC, so the combo boxes
		// list the intervals in that array's order.
		assertEquals("true " + com.main.Archive.INTERVAL_SEC[5] + ' ' + com.main.Archive.INTERVAL_SEC[1] + " /tmp/tetra_archive", inForce);
		HashMap<String, String> stored = Property.loadArchiveProperty();
		assertEquals(inForce, stored.get(Property.KEY_FLAG_SAVE) + ' ' + stored.get(Property.KEY_INTERVAL_NORMA) + ' '
			+ stored.get(Property.KEY_INTERVAL_ALLARM) + ' ' + stored.get(Property.KEY_DIR_FOLDER));
	}

	@Test
	public void brokenSettingsTextKeepsDevicesAndExchanges() {
		// An unclosed document is imported. Both lists are expected to keep one entry each instead
		// of being emptied.
		XmlParserSettings.importXml("<Settings><Devices>", false);
		assertEquals(1, Devices.getInstance().size());
		assertEquals(1, Settings.getSwop().size());
	}
}
