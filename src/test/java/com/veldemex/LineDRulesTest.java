/*
 * Runs a LineD exchange over TCP to a loopback ServerSocket whose accept thread answers as the
 * device. That thread reads each request frame, counts it in asked, and writes back whatever the
 * test's reply function returns; for null it writes nothing. poll imports settings holding one
 * device at 10.0.7, starts the line against the socket and returns that device's BlockInform.
 * Tests wait on the request counts, then check the stored parameter, the error and the status
 * shown in the menu.
 */
package com.veldemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvarex.Dalvarex;
import com.main.Menu;
import com.main.Settings;
import com.main.Show;
import com.selnedor.Devices;
import com.selnedor.device.BlockInform;
import com.xml.XmlParserSettings;
import com.zalroren.lang.Language;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the device jobs rest on: an error answer, no answer and an answer with a bad CRC, from
 * a device that answers each request as the test says. Requests are counted by parameter index
 * (-1 for a ping).
 */
public class LineDRulesTest {
	/**
	 * Passed as the replying device's own address in every answer package.
	 */
	private static final byte[] OWN = { 10, 0, 7 };
	/**
	 * A concurrent map, because the accept thread updates the counts while the test thread reads
	 * them.
	 */
	private final Map<Integer, Integer> asked = new ConcurrentHashMap<>();
	private ServerSocket server;
	private LineD line;
	/**
	 * Holds the broadcast setting as it was before the test, so tearDown can restore it after
	 * setUp turns it on.
	 */
	private boolean broadcast;

	@Before
	public void setUp() throws IOException {
		Language.initInstance("English");
		Settings.initInstance("English", "TETRA_Checker");
		Devices.initInstance();
		broadcast = Settings.isBroadcastAddress();
		Settings.broadcastAddressOn();
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
	}

	@After
	public void tearDown() throws IOException {
		// Stopping the line closes the connection, which ends the accept thread's read loop with
		// an IOException.
		line.onDestroy();
		server.close();
		XmlParserSettings.importXml("<Settings/>", false);
		if (broadcast) Settings.broadcastAddressOn(); else Settings.broadcastAddressOff();
	}

	private BlockInform poll(Function<byte[], byte[]> reply) {
		new Thread(() -> {
			try (Socket s = server.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				OutputStream out = s.getOutputStream();
				while (true) {
					byte[] frame = new byte[14];
					in.readFully(frame);
					// Bytes 8 and 9 hold the data length, low byte first. For example, 3 and 0
					// give 3, so the frame grows to 21 bytes and 7 more bytes are read in at
					// offset 14.
					int size = (frame[8] & 0xff) | (frame[9] & 0xff) << 8;
					if (size > 0) {
						frame = Arrays.copyOf(frame, 18 + size);
						in.readFully(frame, 14, size + 4);
					}
					// A frame with data is counted under its first data byte, the parameter index;
					// a frame without data counts under -1.
					asked.merge(size > 0 ? frame[14] & 0xff : -1, 1, Integer::sum);
					byte[] answer = reply.apply(frame);
					Thread.sleep(2); // a device takes a moment to answer
					if (answer != null) out.write(answer);
				}
			} catch (IOException | InterruptedException ex) {
				// the line was closed
			}
		}).start();
		XmlParserSettings.importXml("<Settings><Devices><Device><name>Fake</name><addr_a>10</addr_a><addr_b>0</addr_b>"
				+ "<addr_c>7</addr_c><status>1</status><exchange_id>0</exchange_id><measuring_information>222:true:true/"
				+ "</measuring_information><time_sync>false</time_sync></Device></Devices></Settings>", false);
		line = new LineD("Line");
		line.initSwop(2, 0, 300, 6, 6, 3, 0);
		line.startSwop("127.0.0.1", server.getLocalPort());
		return Devices.getInstance().get(0);
	}

	private static byte[] answer(byte[] request, int type, int dataType, byte... data) {
		// Bytes 3 to 5 of the request are copied into the answer beside OWN, so each answer
		// carries the address taken from its request.
		return Dalvarex.buildPackage(Arrays.copyOfRange(request, 3, 6), OWN, type, dataType, data.length,
				data.length == 0 ? null : data);
	}

	/** A ping is answered; a read of the status word (24) gets what the test gives. */
	private static Function<byte[], byte[]> statusAnswer(Function<byte[], byte[]> status) {
		// A 14-byte frame has no data and is answered as a ping. A request for any parameter other
		// than 24 gets no answer.
		return f -> f.length == 14 ? answer(f, 1, 0) : (f[14] == 24 ? status.apply(f) : null);
	}

	private int asked(int index) {
		return asked.getOrDefault(index, 0);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Checks every 20 ms for up to 20 seconds; if the time runs out, the test fails.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void errorAnswerStoresNothingAndKeepsTheDevice() throws Exception {
		BlockInform b = poll(statusAnswer(f -> answer(f, 3, 0, (byte) Dalvarex.errors.UNDEFINED_VAR)));
		// The ping count is taken after the second error answer. Had the device been dropped, it
		// would have been pinged again before the later reads.
		await(() -> asked(24) >= 2);
		int pings = asked(-1);
		await(() -> asked(24) >= 6);
		assertEquals("", b.getParameter(24));
		assertEquals(pings, asked(-1)); // never pinged again: the device was not dropped
		assertEquals(0, b.getError());
	}

	@Test
	public void badCrcIsDroppedAndAskedAgainUntilTheDeviceCountsAsLost() throws Exception {
		BlockInform b = poll(statusAnswer(f -> {
			byte[] a = answer(f, 7, 5, (byte) 24, (byte) 1, (byte) 0);
			// Flipping bits in the last byte spoils the CRC, while the rest of the answer stays
			// well formed.
			a[a.length - 1] ^= 0x55;
			return a;
		}));
		await(() -> asked(24) >= 1);
		int pings = asked(-1);
		await(() -> asked(-1) > pings); // dropped and pinged again
		// The device is pinged again only after at least three reads of 24 got bad answers.
		assertTrue(asked(24) >= 3);
		assertEquals("", b.getParameter(24));
	}

	@Test
	public void noAnswerShowsTheDeviceDoesNotRespond() throws Exception {
		BlockInform b = poll(f -> null);
		// With no answers at all, the device's read flag falls to 0, and at least three pings have
		// been sent by then.
		await(() -> b.getFlagRead() == 0);
		assertTrue(asked(-1) >= 3);
		Show show = new Show(0);
		// Show is built and updated on the event thread; the status text and colour end up in
		// Menu's static fields.
		SwingUtilities.invokeAndWait(() -> {
			show.getMenuRedactDevice();
			show.set(line.getStatusConnect());
		});
		assertEquals(Language.getInstance().getMessages().getString("show_no_answer"), Menu.status);
		assertEquals(Settings.YELLOW, Menu.statusColor);
	}
}
