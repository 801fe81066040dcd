/*
 * Exercises CheckConnect.ping and the Internet upload calls over HTTP against an AtlantServer that
 * starts for each test on a free port with a known login. Each test asserts the returned HTTP
 * status, the form fields the server received and the status stored in the shared Atlant settings.
 * Because those settings are global, startServer saves the synchronization flag and the status,
 * and stopServer restores them. Extra HttpServer instances answer with a chosen body. They cover
 * time pages with missing tags and an event added while a send is in progress.
 */
package com.talvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import atlant.AtlantServer;
import com.sun.net.httpserver.HttpServer;
import com.velverex.Atlant;
import com.velverex.SettingsApplication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Atlant web server calls against the stand-in server of stubs/atlant. */
public class AtlantCallsTest {
	private static final String HOST = "127.0.0.1";
	private static final String LOGIN = "operator";
	private static final String PASSWORD = "s3cret";
	private static final String EVENTS = "/points/0-0-0/point_events.xml";

	/**
	 * Started on port 0, so the system picks a free port, which is then read back as a string for
	 * the client calls.
	 */
	private AtlantServer server;
	private String port;
	private String savedSynchronization;
	/**
	 * Saved before each test, because the calls under test store their last HTTP status in the
	 * shared settings.
	 */
	private int savedStatus;

	@Before
	public void startServer() throws Exception {
		server = AtlantServer.start(0, LOGIN, PASSWORD);
		port = String.valueOf(server.getPort());
		savedSynchronization = SettingsApplication.getAtlant().get(Atlant.SYNCHRONIZATION);
		savedStatus = SettingsApplication.getAtlant().getStatusAtlant();
	}

	@After
	public void stopServer() {
		server.stop();
		SettingsApplication.getAtlant().set(Atlant.SYNCHRONIZATION, savedSynchronization);
		SettingsApplication.getAtlant().setStatusAtlant(savedStatus);
	}

	/**
	 * Builds one event for the device at address 1, 2, addrC; the posted point_id is expected as
	 * 1-2-addrC.
	 */
	private static Buffer event(int addrC, int status, String value) {
		Buffer buffer = new Buffer();
		buffer.setAddress(new int[] { 1, 2, addrC });
		buffer.setGlobalStatus(status);
		buffer.setName("Alarm");
		buffer.setValue(value);
		buffer.setMeasurements("mSv/h");
		buffer.setMistake("0.1");
		buffer.setDate("2024-05-06 07:08:09");
		return buffer;
	}

	private static List<Buffer> oneEvent() {
		// Wrapped in an ArrayList because sendMeasuringInformDevices removes sent events from the
		// list it is given, and Arrays.asList cannot shrink.
		return new ArrayList<Buffer>(Arrays.asList(event(3, 2, "12.5")));
	}

	/** A server that runs during, then answers every request with 200 and body. */
	private static HttpServer answering(String body, Runnable during) throws IOException {
		HttpServer other = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
		// during runs before the response is written, that is, while the client is still waiting
		// inside its call.
		other.createContext("/", ex -> {
			during.run();
			// body.length() counts chars. The bodies used here are ASCII, so it equals the UTF-8
			// byte count written next.
			ex.sendResponseHeaders(200, body.length());
			ex.getResponseBody().write(body.getBytes("UTF-8"));
			ex.close();
		});
		other.start();
		return other;
	}

	@Test
	public void pingReadsTheTimePage() {
		assertEquals(200, CheckConnect.ping(HOST, port, LOGIN, PASSWORD));
	}

	@Test
	public void pingReadsATimePageWithTagsMissingOrEmpty() throws Exception {
		// The page lacks some tags and has an empty year, yet ping is still expected to report
		// 200.
		HttpServer other = answering("<data><day>6</day><year></year></data>", () -> { });
		assertEquals(200, CheckConnect.ping(HOST, String.valueOf(other.getAddress().getPort()), LOGIN, PASSWORD));
		other.stop(0);
	}

	@Test
	public void createNewDevicePostsThePoint() throws Exception {
		new Internet(HOST, port, LOGIN, PASSWORD).createNewDevice(2, new int[] { 1, 2, 3 }, "Point 1",
				"TETRA", "222", "1.4", "2023-01-02", "2024-03-04",
				Arrays.asList("7"), Arrays.asList("Range"), Arrays.asList("10"));
		Map<String, String> form = server.form("/points.xml");
		assertEquals("1", form.get("point[addr_A]"));
		assertEquals("3", form.get("point[addr_C]"));
		assertEquals("Point 1", form.get("point[name]"));
		assertEquals("222", form.get("point[device_code]"));
		assertEquals("2024-03-04", form.get("point[device_date_check]"));
		assertEquals("Range", form.get("point_params[7][name]"));
		assertEquals("10", form.get("point_params[7][value]"));
		assertEquals(200, SettingsApplication.getAtlant().getStatusAtlant());
	}

	@Test
	public void createNewDeviceWithoutReadDataPostsOnlyAddressAndName() throws Exception {
		new Internet(HOST, port, LOGIN, PASSWORD).createNewDevice(1, new int[] { 4, 5, 6 }, "Point 2",
				"TETRA", "222", "1.4", "", "", null, null, null);
		Map<String, String> form = server.form("/points.xml");
		assertEquals("Point 2", form.get("point[name]"));
		// With no read data and empty dates, the form holds just four fields, the name among them.
		assertEquals(4, form.size());
	}

	@Test
	public void sendMeasuringInformDevicesPostsEventsAndEmptiesTheList() {
		// Synchronization is switched on for this test; stopServer puts the saved value back.
		SettingsApplication.getAtlant().set(Atlant.SYNCHRONIZATION, "true");
		List<Buffer> events = new ArrayList<Buffer>(Arrays.asList(event(3, 2, "12.5"), event(4, 1, "0.3")));
		assertEquals(200, new Internet(HOST, port, LOGIN, PASSWORD).sendMeasuringInformDevices(events));
		// After a 200 answer, every event that was sent has been removed from the list.
		assertEquals(0, events.size());
		Map<String, String> form = server.form(EVENTS);
		assertEquals("1-2-3", form.get("point_events[0][point_id]"));
		assertEquals("2", form.get("point_events[0][priority]"));
		assertEquals("Alarm", form.get("point_events[0][name]"));
		assertEquals("12.5", form.get("point_events[0][value]"));
		assertEquals("mSv/h", form.get("point_events[0][measurements]"));
		assertEquals("0.1", form.get("point_events[0][measure_mistake]"));
		assertEquals("2024-05-06 07:08:09", form.get("point_events[0][date_event]"));
		assertEquals("1-2-4", form.get("point_events[1][point_id]"));
		assertEquals("1", form.get("point_events[1][priority]"));
		assertEquals("0.3", form.get("point_events[1][value]"));
		assertEquals(200, SettingsApplication.getAtlant().getStatusAtlant());
	}

	@Test
	public void eventAddedWhileSendingIsKept() throws Exception {
		List<Buffer> events = oneEvent();
		// A second event is added while the client waits for the answer. Afterwards only the sent
		// event is gone and the new one remains.
		HttpServer other = answering("ok", () -> {
			synchronized (events) {
				events.add(event(4, 1, "0.3"));
			}
		});
		String otherPort = String.valueOf(other.getAddress().getPort());
		assertEquals(200, new Internet(HOST, otherPort, LOGIN, PASSWORD).sendMeasuringInformDevices(events));
		other.stop(0);
		assertEquals(1, events.size());
		assertEquals("0.3", events.get(0).getValue());
	}

	@Test
	public void refusedLoginKeepsTheEvents() {
		// A refused login gives 0 from ping but the real 401 from the upload, which keeps the
		// events and posts nothing.
		assertEquals(0, CheckConnect.ping(HOST, port, LOGIN, "wrong"));
		List<Buffer> events = oneEvent();
		assertEquals(401, new Internet(HOST, port, LOGIN, "wrong").sendMeasuringInformDevices(events));
		assertEquals(1, events.size());
		assertNull(server.form(EVENTS));
		assertEquals(401, SettingsApplication.getAtlant().getStatusAtlant());
	}

	@Test
	public void unreachableServerGivesZeroAndKeepsTheEvents() {
		// With the server stopped, the port refuses connections, so both calls report 0 and the
		// stored status becomes 0.
		server.stop();
		assertEquals(0, CheckConnect.ping(HOST, port, LOGIN, PASSWORD));
		List<Buffer> events = oneEvent();
		assertEquals(0, new Internet(HOST, port, LOGIN, PASSWORD).sendMeasuringInformDevices(events));
		assertFalse(events.isEmpty());
		assertEquals(0, SettingsApplication.getAtlant().getStatusAtlant());
	}
}
