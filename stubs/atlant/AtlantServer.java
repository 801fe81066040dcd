/*
 * A plain stand-in for the Atlant web server, for trying the program's com.talvovan calls on one
 * machine. It listens on 127.0.0.1 only and wants HTTP Basic authorization with its own login and
 * password (401 otherwise). It answers the time page (/time) from its own clock as
 * <data> with day, year, month, hour, minute, second and timezone, and takes the form POSTs of a
 * new point (/points.xml) and of point events (/points/ADDR/point_events.xml) with 200, printing
 * the fields and keeping the last form of each path.
 * Start: java -cp target/classes:target/test-classes atlant.AtlantServer PORT LOGIN PASSWORD
 */
package atlant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class AtlantServer {
	private final HttpServer server;
	private final String authorization;
	private final Map<String, Map<String, String>> forms = new LinkedHashMap<String, Map<String, String>>();

	private AtlantServer(int port, String login, String password) throws IOException {
		authorization = "Basic " + Base64.getEncoder().encodeToString(
				(login + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts the server; port 0 takes a free one. */
	public static AtlantServer start(int port, String login, String password) throws IOException {
		AtlantServer atlant = new AtlantServer(port, login, password);
		atlant.server.start();
		return atlant;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The fields of the last form POSTed to path, or null. */
	public synchronized Map<String, String> form(String path) {
		return forms.get(path);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				System.out.println(path + ": login refused");
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Atlant\"");
				ex.sendResponseHeaders(401, -1);
			} else if (path.equals("/time")) {
				ZonedDateTime now = ZonedDateTime.now();
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data><day>" + now.getDayOfMonth()
						+ "</day><year>" + now.getYear() + "</year><month>" + now.getMonthValue()
						+ "</month><hour>" + now.getHour() + "</hour><minute>" + now.getMinute()
						+ "</minute><second>" + now.getSecond() + "</second><timezone>"
						+ now.getOffset().getId() + "</timezone></data>\n";
				byte[] body = xml.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().add("Content-Type", "application/xml; charset=utf-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
			} else if ("POST".equals(ex.getRequestMethod())
					&& (path.equals("/points.xml") || path.matches("/points/[^/]+/point_events\\.xml"))) {
				Map<String, String> form = parseForm(ex.getRequestBody());
				for (Map.Entry<String, String> field : form.entrySet()) {
					System.out.println(path + ": " + field.getKey() + " = " + field.getValue());
				}
				synchronized (this) {
					forms.put(path, form);
				}
				ex.sendResponseHeaders(200, -1);
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : new String(bytes.toByteArray(), StandardCharsets.US_ASCII).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: atlant.AtlantServer PORT LOGIN PASSWORD");
			System.exit(2);
		}
		AtlantServer atlant = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Atlant stand-in on http://127.0.0.1:" + atlant.getPort() + " (login " + args[1] + ")");
	}
}
