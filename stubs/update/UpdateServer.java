package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A plain stand-in for the vendor's update server: serves the version file
 * /soft/app_checker/app_checker.xml on 127.0.0.1:PORT with the version given on the command line.
 * The program reaches it unchanged through the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT); a proxied request carries the absolute URL,
 * whose path HttpServer routes like any other.
 * Start: java -cp target/test-classes update.UpdateServer PORT VERSION [DATE], e.g. 8089 1.2.0 2027-01-15
 */
public class UpdateServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : "2027-01-15");
		System.out.println("Update server stand-in on 127.0.0.1:" + server.getAddress().getPort() + ", version " + args[1]);
	}

	/** Starts serving; port 0 takes a free port. Stop it with stop(0). */
	public static HttpServer start(int port, String version, String date) throws IOException {
		String[] v = version.split("\\.");
		final byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<app_checker><major>" + v[0] + "</major><minor>"
			+ v[1] + "</minor><build>" + v[2] + "</build><date>" + date + "</date></app_checker>\n").getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/soft/app_checker/app_checker.xml", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}
}
