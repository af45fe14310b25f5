/*
 * Stand-in for the traffic feed server (not reachable here): serves GET /feeds/rss/<name> from a
 * folder on 127.0.0.1 port 80, 404 when the file is missing. The hosts file beside this folder
 * points the feeds' host name at this machine.
 */
package feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {
	private static HttpServer server;
	private static volatile File folder;

	/** Serves the feeds in the given folder, starting the server on first use. */
	public static synchronized void serve(File feedFolder) throws IOException {
		folder = feedFolder;
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/feeds/rss/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					File feed = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
					byte[] body = feed.isFile() ? Files.readAllBytes(feed.toPath()) : new byte[0];
					exchange.getResponseHeaders().set("Content-Type", "application/rss+xml");
					exchange.sendResponseHeaders(feed.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
			});
			server.start();
		}
	}

	/** Stops serving, as when the host can't be reached; the next serve starts it again. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}
}
