/*
 * Runs the program's polling lines, Show's tables and status line, and the editing dialogs against
 * a simulated device served over TCP. Each test imports a one-device settings document through
 * start, whose InitSwop opens the exchange. The test then waits with await until the device's read
 * flag is 2, builds the device panel with Show and refreshes it on the Swing thread as the main
 * timer would. tearDown stops the lines, the device and any socat process and clears the settings,
 * so each test begins empty.
 */
package com.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.pelvarex.DynamicParametersTableModel;
import com.pelvarex.StaticParametersTableModel;
import com.selbenor.DialogDateTime;
import com.selbenor.Dialogs;
import com.selnedor.Devices;
import com.selnedor.EditDevice;
import com.selnedor.device.BlockInform;
import com.xml.XmlParserSettings;
import com.zalroren.lang.Language;
import device.TetraDevice;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The program's lines, tables and edits against the stand-in device of stubs/device. */
public class DeviceJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TetraDevice device;
	private Process socat;
	/**
	 * 10000 is the number of timer ticks before a lost line is reconnected; the no-device test
	 * swaps in 100 so it waits less.
	 */
	private InitSwop lines = new InitSwop(10000);
	/**
	 * setUp switches broadcast addressing on for every test, so the earlier value is kept here and
	 * restored in tearDown.
	 */
	private boolean broadcast;
	private Show show;
	private JPanel panel;

	@Before
	public void setUp() {
		// Language and Settings are set up for English first, since the tables and status texts
		// look up their messages.
		Language.initInstance("English");
		Settings.initInstance("English", "TETRA_Checker");
		Devices.initInstance();
		broadcast = Settings.isBroadcastAddress();
		Settings.broadcastAddressOn();
	}

	@After
	public void tearDown() throws Exception {
		// The lines are removed before the device stops; importing an empty Settings element
		// leaves no device or exchange for the next test.
		lines.delAll();
		if (device != null) device.stop();
		if (socat != null) socat.destroy();
		XmlParserSettings.importXml("<Settings/>", false);
		if (broadcast) Settings.broadcastAddressOn(); else Settings.broadcastAddressOff();
	}

	/** settings.xml with one device (address 10.0.addrC) on one exchange, imported and started. */
	private BlockInform start(String arg1, int arg2, int type, int addrC, boolean timeSync) {
		// arg1 and arg2 are host and port for connection type 2, and port path and baud rate for
		// type 1, as the Ethernet and serial tests pass them; addrC gives the address 10.0.addrC,
		// and time_sync decides whether the program sets the device clock.
		XmlParserSettings.importXml("<Settings><Devices><Device><name>Stand-in</name><addr_a>10</addr_a><addr_b>0</addr_b>"
				+ "<addr_c>" + addrC + "</addr_c><status>1</status><exchange_id>0</exchange_id>"
				+ "<measuring_information>222:true:true/</measuring_information><time_sync>" + timeSync + "</time_sync>"
				+ "</Device></Devices><Exchanges><Exchange><id>0</id><name>Line</name><arg1>" + arg1 + "</arg1>"
				+ "<arg2>" + arg2 + "</arg2><connection_type>" + type + "</connection_type><answer_timeout>300</answer_timeout>"
				+ "<full_cyrcle_timeout>6</full_cyrcle_timeout><short_cyrcle_timeout>6</short_cyrcle_timeout>"
				+ "<max_errors>3</max_errors><freeze_read_parameters>0</freeze_read_parameters></Exchange></Exchanges></Settings>", false);
		// init opens the lines for the imported exchange, so the polling of device 0 starts here.
		lines.init();
		return Devices.getInstance().get(0);
	}

	private BlockInform readOverEthernet() throws Exception {
		return readOverEthernet(TetraDevice.DATA_FILE);
	}

	/**
	 * Starts the device on a free port (0) with the given data file and connects over Ethernet to
	 * address 10.0.7. Once the first full read ends, it builds the edit panel on the Swing thread
	 * and refreshes once with line status 1.
	 */
	private BlockInform readOverEthernet(String dataFile) throws Exception {
		device = TetraDevice.start(0, dataFile);
		BlockInform b = start("127.0.0.1", device.getPort(), 2, 7, false);
		await(() -> b.getFlagRead() == 2);
		show = new Show(0);
		SwingUtilities.invokeAndWait(() -> panel = show.getMenuRedactDevice());
		refresh(1);
		return b;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms and fails after 20 seconds, so a read that never ends gives a
		// timed-out assertion instead of a hang.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** What the main timer does each second: Show.set with the first line's status. */
	private void refresh(int statusConnect) throws Exception {
		// invokeAndWait returns only after the refresh has run on the Swing thread, so the asserts
		// that follow see the updated tables.
		SwingUtilities.invokeAndWait(() -> show.set(statusConnect));
	}

	private void key(int code) throws Exception {
		// Calls the panel's key listener directly with a released event, without needing focus; F2
		// writes the new values and F3 rereads the device.
		SwingUtilities.invokeAndWait(() -> show.new HotKey().keyReleased(
				new KeyEvent(panel, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	private static <T extends Component> T find(Component c, Class<T> type, Class<?> model) {
		// Depth-first search for the first component of the type; when a model class is given,
		// only a table with that model matches, which tells the static table from the dynamic one.
		if (type.isInstance(c) && (model == null || model.isInstance(((JTable) c).getModel()))) return type.cast(c);
		if (c instanceof Container) for (Component child : ((Container) c).getComponents()) {
			T found = find(child, type, model);
			if (found != null) return found;
		}
		return null;
	}

	private String staticValue(String key) {
		// Finds the row whose first column equals the localised label of the key and returns its
		// second column, or null when no row has it.
		JTable t = find(panel, JTable.class, StaticParametersTableModel.class);
		for (int row = 0; row < t.getRowCount(); row++)
			if (Language.getInstance().getMessages().getString(key).equals(t.getValueAt(row, 0))) return (String) t.getValueAt(row, 1);
		return null;
	}

	@Test
	public void ethernetPollFillsTablesStatusLineAndIndicators() throws Exception {
		BlockInform b = readOverEthernet();
		await(() -> Devices.getInstance().getGlobalStatus() == 0);
		refresh(1);
		assertEquals(2, show.sizeMeasuringInformTable());
		assertEquals(3, show.sizeDynamicTable());
		assertEquals("17", staticValue("static_index_himera_technology_number"));
		assertEquals("BDMG-200", staticValue("static_index_himera_detect_block_name"));
		// The status line ends with the first measurement's unit and is green while the global
		// status is 0.
		assertTrue(Menu.status, Menu.status.endsWith(" uSv/h"));
		assertEquals(Settings.GREEN, Menu.statusColor);
		assertEquals("Detector failure", b.getStatus().getName(2));
		device.set("24", "0b0000000000000101"); // the detector fails: status bit 2, an alarm
		await(() -> Devices.getInstance().getGlobalStatus() == 2);
		refresh(1);
		assertEquals(Settings.RED, Menu.statusColor);
	}

	@Test
	public void deviceWithoutDynamicParametersIsReadToTheEnd() throws Exception {
		device = TetraDevice.start(0, TetraDevice.DATA_FILE);
		// Parameter 23 is set to 0 before the line starts, so the device offers no dynamic
		// parameters; the test passes once the read still reaches flag 2.
		device.set("23", "0");
		BlockInform b = start("127.0.0.1", device.getPort(), 2, 7, false);
		await(() -> b.getFlagRead() == 2);
	}

	@Test
	public void serialPortThroughSocatPty() throws Exception {
		boolean found = false;
		// The test is skipped rather than failed when no executable socat is found on PATH.
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) found |= new File(dir, "socat").canExecute();
		assumeTrue("socat is not installed", found);
		device = TetraDevice.start(0, TetraDevice.DATA_FILE);
		File link = new File(tmp.getRoot(), "ttyTETRA");
		// socat links a pseudo-terminal at the temporary path to the device's TCP port, so the
		// program opens it as a serial port at 9600 baud with connection type 1.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "tcp:127.0.0.1:" + device.getPort()).start();
		await(link::exists);
		BlockInform b = start(link.getPath(), 9600, 1, 7, false);
		await(() -> b.getFlagRead() == 2);
		assertEquals("2.5", b.getParameter(39));
		assertEquals("Low battery", b.getStatus().getName(1));
	}

	@Test
	public void noDeviceSaysSoAndTheLineIsReconnected() throws Exception {
		int port;
		// Binds a loopback port and closes it at once, leaving a port with no listener until the
		// device is started on it later.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		lines = new InitSwop(100); // reconnect after 100 ticks of the 1 ms timer rather than 10 000
		BlockInform b = start("127.0.0.1", port, 2, 7, false);
		show = new Show(0);
		SwingUtilities.invokeAndWait(() -> panel = show.getMenuRedactDevice());
		for (int round = 0; round < 2; round++) { // no device at the start, then the device switched off
			// getStatusConnect passes the line's status as the main timer would; with no device
			// listening, the status line shows the no-connection text in yellow.
			refresh(lines.getStatusConnect(0));
			assertEquals(Language.getInstance().getMessages().getString("show_no_connection"), Menu.status);
			assertEquals(Settings.YELLOW, Menu.statusColor);
			device = TetraDevice.start(port, TetraDevice.DATA_FILE);
			await(() -> {
				// Each poll calls check, so the line's timer ticks advance and it can reconnect to
				// the newly started device.
				lines.check();
				return b.getFlagRead() == 2 && Devices.getInstance().getGlobalStatus() == 0;
			});
			refresh(lines.getStatusConnect(0));
			assertEquals(Settings.GREEN, Menu.statusColor);
			device.stop();
			// Waits for line status 0 and read flag 0, so the next round starts from a lost
			// connection.
			await(() -> lines.getStatusConnect(0) == 0 && b.getFlagRead() == 0);
		}
	}

	@Test
	public void writeParametersF2() throws Exception {
		BlockInform b = readOverEthernet();
		JTable dynamic = find(panel, JTable.class, DynamicParametersTableModel.class);
		dynamic.getModel().setValueAt("2.75", 0, 0); // typed into the new-value column
		dynamic.getModel().setValueAt("South gate", 2, 0);
		key(KeyEvent.VK_F2);
		// Rows 0 and 2 of the dynamic table map to parameters 113 and 117; after F2 and a refresh,
		// the current-value column shows the written text and the new-value column is emptied.
		await(() -> b.getFlagRead() == 2 && "2.75".equals(b.getParameter(113)) && "South gate".equals(b.getParameter(117)));
		refresh(1);
		assertEquals("South gate", dynamic.getValueAt(2, 2));
		assertEquals("", dynamic.getValueAt(0, 0));
	}

	@Test
	public void valueForAnUnreadParameterIsNotWrittenToTheNextOne() throws Exception {
		File data = tmp.newFile("device.txt"); // the device holds no value 115 (second row)
		Files.write(data.toPath(), Files.readAllLines(new File(TetraDevice.DATA_FILE).toPath()).stream()
				.filter(line -> !line.startsWith("115 ")).collect(Collectors.toList()));
		readOverEthernet(data.getPath());
		JTable dynamic = find(panel, JTable.class, DynamicParametersTableModel.class);
		// Row 1's value belongs to parameter 115, which the device lacks; once row 2's value
		// reaches 117, the test checks that 115 was still not created.
		dynamic.getModel().setValueAt("0.5", 1, 0);
		dynamic.getModel().setValueAt("South gate", 2, 0);
		key(KeyEvent.VK_F2);
		await(() -> "South gate".equals(device.get("117")));
		assertEquals(null, device.get("115"));
	}

	@Test
	public void readDeviceF3() throws Exception {
		BlockInform b = readOverEthernet();
		device.set("27", "BDMG-300"); // another detector unit fitted
		key(KeyEvent.VK_F3);
		// F3 empties the static table at once, before the reread fills it again.
		assertEquals(0, show.sizeStaticTable());
		await(() -> b.getFlagRead() == 2 && "BDMG-300".equals(b.getParameter(27)));
		refresh(1);
		assertEquals("BDMG-300", staticValue("static_index_himera_detect_block_name"));
	}

	@Test
	public void staticRowColoursWithUnknownBatteryLevel() throws Exception {
		BlockInform b = readOverEthernet();
		device.set("26", "255"); // no information on the battery level
		key(KeyEvent.VK_F3);
		await(() -> b.getFlagRead() == 2 && "255".equals(b.getParameter(26)));
		refresh(1);
		// A battery level of 255 must leave the colour code of the last row at 1.
		assertEquals(Integer.valueOf(1), show.colColorStatic.get(show.sizeStaticTable() - 1)); // date and time, editable
	}

	@Test
	public void restartOneRestartAllAndDefaultMeasurement() throws Exception {
		BlockInform b = readOverEthernet();
		// Restarting the second measurement zeroes its value, parameter 39, while the first keeps
		// 0.125. The default action sets parameter 21 to 37, the second measurement's base, and
		// restarting all zeroes the first value too.
		show.onClickPopupMenuReastartMeasuringInform(1); // popup on the second row
		await(() -> "0".equals(b.getParameter(39)));
		assertEquals("0.125", b.getParameter(34));
		show.onClickPopupMenuSetDefaultMeasuringInform(1);
		await(() -> "37".equals(b.getParameter(21)));
		show.onClickPopupMenuReastart();
		await(() -> "0".equals(b.getParameter(34)));
	}

	@Test
	public void staticTableDialogs() throws Exception {
		Settings.broadcastAddressOff(); // without broadcast the address dialog checks the new address first
		BlockInform b = readOverEthernet();
		// These calls queue writes of the technological number, sound level, clock and language;
		// parameter 31 is read back as dd.MM.yyyy HH:mm from the yy.MM.dd.HH.mm.ss text given.
		EditDevice.EditStaticParameters.redactTechnologicalParameter(0, "1234", "42");
		EditDevice.EditStaticParameters.redactLevelVolume(0, 35);
		EditDevice.EditStaticParameters.redactDateTimeDevice(0, "23.02.01.03.04.00");
		EditDevice.EditStaticParameters.redactLanguage(0, "Русский");
		await(() -> b.getFlagRead() == 2 && "42".equals(b.getParameter(4)) && "35".equals(b.getParameter(14))
				&& "01.02.2023 03:04".equals(b.getParameter(31)) && "Русский".equals(b.getParameter(6).trim()));
		refresh(1);
		assertEquals("42", staticValue("static_index_himera_technology_number"));
		assertEquals("35", staticValue("static_index_himera_sound_level"));
		// The check finds no device at 10.0.9 and sets status 3; the change then moves the device
		// there, in the program and on the device.
		EditDevice.EditStaticParameters.checkAddressDevice(0, new int[] { 10, 0, 9 });
		await(() -> b.getStatic().getAddressStatus() == 3); // no answer there: the address is free
		EditDevice.EditStaticParameters.redactAddressDevice(0, new int[] { 10, 0, 9 });
		await(() -> b.getStatic().getNewAddresStatus() == 3);
		assertArrayEquals(new int[] { 10, 0, 9 }, b.getAddressInt());
		assertEquals("10.0.9", device.get("address"));
	}

	@Test
	public void enterConfirmsTheDateAndTimeDialog() throws Exception {
		readOverEthernet();
		// The dialog is opened with invokeLater, so this thread stays free to find the showing
		// DialogDateTime among the windows.
		SwingUtilities.invokeLater(() -> Dialogs.showDialogRedactDataTime(0));
		JRootPane[] root = new JRootPane[1];
		await(() -> {
			for (Window w : Window.getWindows()) if (w instanceof DialogDateTime && w.isShowing()) root[0] = ((JDialog) w).getRootPane();
			return root[0] != null;
		});
		// Enter is pressed and released on the dialog's root pane through the focus manager;
		// confirming writes today's date to the device clock as yy.MM.dd.
		for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) // Enter
			SwingUtilities.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(root[0],
					new KeyEvent(root[0], id, 0, 0, KeyEvent.VK_ENTER, '\n')));
		await(() -> device.get("31").startsWith(new SimpleDateFormat("yy.MM.dd").format(new Date())));
	}

	@Test
	public void dynamicPopupSaveClearLoad() throws Exception {
		readOverEthernet();
		// The rows come by reflection from Menu's private list, the same arrays the popup actions
		// change in place.
		Field f = Menu.class.getDeclaredField("listDynamicTable"); // the rows the popup menu passes
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		ArrayList<String[]> rows = (ArrayList<String[]>) f.get(show);
		File file = new File(tmp.getRoot(), "values.txt");
		// Saving writes the rows as XML holding the Location name; clearing empties the new-value
		// column; loading gives row 0 its current value back as the new value and row 2 North
		// gate.
		choose(file, () -> show.onClickSaveSettings(rows));
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<name>Location</name>"));
		rows.get(1)[0] = "5";
		show.onClearSettings(rows);
		assertEquals("", rows.get(1)[0]);
		choose(file, () -> show.onClickLoadSettings(rows));
		assertEquals(rows.get(0)[2], rows.get(0)[0]);
		assertEquals("North gate", rows.get(2)[0]);
	}

	@Test
	public void rightClickSelectsTheDynamicRow() throws Exception {
		readOverEthernet();
		JTable dynamic = find(panel, JTable.class, DynamicParametersTableModel.class);
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(panel);
			frame.pack();
			// The click is made before the frame is shown: a first MouseEvent made here while the
			// toolkit thread hands the new frame its first pointer event can deadlock the two.
			dynamic.setValueAt("5", 1, 0); // a new value typed before
			Rectangle cell = dynamic.getCellRect(1, 1, true);
			MouseEvent click = new MouseEvent(dynamic, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK,
					cell.x + 1, cell.y + 1, 1, true, MouseEvent.BUTTON3);
			frame.setVisible(true);
			dynamic.dispatchEvent(click);
		});
		// The right click selected row 1; the popup's third item, at index 2, clears the new
		// values, and the changed selection ends the edit, so row 1's new value reads empty.
		assertEquals(1, dynamic.getSelectedRow());
		SwingUtilities.invokeAndWait(() -> {
			// The popup's Clear new values, then a left click on another row ends the row's editing.
			((JMenuItem) ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponent(2)).doClick(0);
			dynamic.changeSelection(2, 0, false, false);
		});
		frame.dispose();
		assertEquals("", dynamic.getValueAt(1, 0));
	}

	/** Runs a file dialog of the program and picks the file in it, as the user would. */
	private static void choose(File file, Runnable dialog) throws Exception {
		// The file dialog blocks the Swing thread's action until closed, so this thread polls for
		// a showing JDialog holding a JFileChooser, selects the file and approves it until done
		// says the action has finished.
		boolean[] done = new boolean[1];
		SwingUtilities.invokeLater(() -> {
			dialog.run();
			done[0] = true;
		});
		await(() -> {
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = w.isShowing() && w instanceof JDialog ? find(w, JFileChooser.class, null) : null;
				// The selection and approval are queued on the Swing thread, which owns the
				// chooser.
				if (chooser != null) SwingUtilities.invokeLater(() -> {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				});
			}
			return done[0];
		});
	}

	@Test
	public void timeSynchronisation() throws Exception {
		device = TetraDevice.start(0, TetraDevice.DATA_FILE);
		BlockInform b = start("127.0.0.1", device.getPort(), 2, 7, true);
		Date now = new Date();
		// With time_sync on, the program sets the device clock: parameter 31 reads today as
		// dd.MM.yyyy, and the device holds it as yy.MM.dd.
		await(() -> b.getFlagRead() == 2 && b.getParameter(31).startsWith(new SimpleDateFormat("dd.MM.yyyy").format(now)));
		assertTrue(device.get("31").startsWith(new SimpleDateFormat("yy.MM.dd").format(now)));
	}
}
